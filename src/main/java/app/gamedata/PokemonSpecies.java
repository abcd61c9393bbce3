package app.gamedata;

import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;

import java.util.List;

/**
 * One monster form as stored in the Monsters table, with its move pools and temporary evolutions.
 * MonsterStats wraps it, and a MonsterVariant's values take precedence over the defaults here.
 * Move pools, as MonsterShadow and the moves screen read them: standard = current fast moves,
 * special = current charged moves, default = elite TM fast moves, legacy = elite TM charged
 * moves, elite pool = legacy fast moves, common = legacy charged moves; fast and charged = all of
 * each kind.
 */
public interface PokemonSpecies {
    int getId();

    String getName();

    /** The dex number. */
    int getGeneration();

    int getDefaultAttack();

    int getDefaultDefense();

    int getDefaultStamina();

    Type getDefaultPrimaryType();

    Type getDefaultSecondaryType();

    int getDefaultRaidTierId();

    int getMonsterClass();

    double getCatchRate();

    double getFleeRate();

    double getCameraDistance();

    double getDexHeight();

    /** The dex weight. */
    double getDexWeight();

    /** The largest height, if known. */
    Double getMaxHeight();

    /** The smallest height, if known. */
    Double getMinHeight();

    float getGenderlessRatio();

    float getMaleRatio();

    ShadowSettings getShadowSettings();

    /** Whether the form is released in the game. */
    boolean isReleased();

    List<MonsterVariant> getTemporaryEvolutions();

    List<Move> getMoves();

    List<Move> getAllMoves();

    List<Move> getStandardMoves();

    List<Move> getFastMoves();

    List<Move> getChargedMoves();

    List<Move> getSpecialMoves();

    List<Move> getDefaultMoves();

    List<Move> getElitePool();

    List<Move> getCommonMoves();

    List<Move> getLegacyMoves();
}
