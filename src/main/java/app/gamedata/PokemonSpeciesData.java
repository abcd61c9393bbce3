package app.gamedata;

import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * PokemonSpecies from one Monsters row, its MonsterMoves (current), MonsterEliteTmMoves and
 * MonsterLegacyMoves rows and its temporary evolutions.
 */
public final class PokemonSpeciesData implements PokemonSpecies {
    private final int id;
    private final String name;
    private final int baseAttack;
    private final int baseDefense;
    private final int baseStamina;
    private final float genderlessRatio;
    private final float maleRatio;
    private final int number;
    private final ShadowSettings shadowSettings;
    private final Type primaryType;
    private final Type secondaryType;
    private final int monsterClass;
    private final double catchRate;
    private final double fleeRate;
    private final double cameraDistance;
    private final int raidTierId;
    private final double dexWeight;
    private final double dexHeight;
    private final Double minHeight;
    private final Double maxHeight;
    private final boolean released;
    private final List<Move> currentMoves;
    private final List<Move> eliteMoves;
    private final List<Move> legacyMoves;
    private final List<MonsterVariant> temporaryEvolutions;

    public PokemonSpeciesData(int id, String name, int baseAttack, int baseDefense, int baseStamina, float genderlessRatio,
            float maleRatio, int number, ShadowSettings shadowSettings, Type primaryType, Type secondaryType, int monsterClass,
            double catchRate, double fleeRate, double cameraDistance, int raidTierId, double dexWeight, double dexHeight,
            Double minHeight, Double maxHeight, boolean released, List<Move> currentMoves, List<Move> eliteMoves,
            List<Move> legacyMoves, List<MonsterVariant> temporaryEvolutions) {
        this.id = id;
        this.name = name;
        this.baseAttack = baseAttack;
        this.baseDefense = baseDefense;
        this.baseStamina = baseStamina;
        this.genderlessRatio = genderlessRatio;
        this.maleRatio = maleRatio;
        this.number = number;
        this.shadowSettings = shadowSettings;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.monsterClass = monsterClass;
        this.catchRate = catchRate;
        this.fleeRate = fleeRate;
        this.cameraDistance = cameraDistance;
        this.raidTierId = raidTierId;
        this.dexWeight = dexWeight;
        this.dexHeight = dexHeight;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.released = released;
        this.currentMoves = currentMoves;
        this.eliteMoves = eliteMoves;
        this.legacyMoves = legacyMoves;
        this.temporaryEvolutions = temporaryEvolutions;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getGeneration() {
        return this.number;
    }

    @Override
    public int getDefaultAttack() {
        return this.baseAttack;
    }

    @Override
    public int getDefaultDefense() {
        return this.baseDefense;
    }

    @Override
    public int getDefaultStamina() {
        return this.baseStamina;
    }

    @Override
    public Type getDefaultPrimaryType() {
        return this.primaryType;
    }

    @Override
    public Type getDefaultSecondaryType() {
        return this.secondaryType;
    }

    @Override
    public int getDefaultRaidTierId() {
        return this.raidTierId;
    }

    @Override
    public int getMonsterClass() {
        return this.monsterClass;
    }

    @Override
    public double getCatchRate() {
        return this.catchRate;
    }

    @Override
    public double getFleeRate() {
        return this.fleeRate;
    }

    @Override
    public double getCameraDistance() {
        return this.cameraDistance;
    }

    @Override
    public double getDexHeight() {
        return this.dexHeight;
    }

    @Override
    public double getDexWeight() {
        return this.dexWeight;
    }

    @Override
    public Double getMaxHeight() {
        return this.maxHeight;
    }

    @Override
    public Double getMinHeight() {
        return this.minHeight;
    }

    @Override
    public float getGenderlessRatio() {
        return this.genderlessRatio;
    }

    @Override
    public float getMaleRatio() {
        return this.maleRatio;
    }

    @Override
    public ShadowSettings getShadowSettings() {
        return this.shadowSettings;
    }

    @Override
    public boolean isReleased() {
        return this.released;
    }

    @Override
    public List<MonsterVariant> getTemporaryEvolutions() {
        return this.temporaryEvolutions;
    }

    @Override
    public List<Move> getMoves() {
        return this.currentMoves;
    }

    @Override
    public List<Move> getAllMoves() {
        LinkedHashSet<Move> all = new LinkedHashSet<>(this.currentMoves);
        all.addAll(this.eliteMoves);
        all.addAll(this.legacyMoves);
        return new ArrayList<>(all);
    }

    @Override
    public List<Move> getStandardMoves() {
        return select(this.currentMoves, true);
    }

    @Override
    public List<Move> getFastMoves() {
        return select(getAllMoves(), true);
    }

    @Override
    public List<Move> getChargedMoves() {
        return select(getAllMoves(), false);
    }

    @Override
    public List<Move> getSpecialMoves() {
        return select(this.currentMoves, false);
    }

    @Override
    public List<Move> getDefaultMoves() {
        return select(this.eliteMoves, true);
    }

    @Override
    public List<Move> getElitePool() {
        return select(this.legacyMoves, true);
    }

    @Override
    public List<Move> getCommonMoves() {
        return select(this.legacyMoves, false);
    }

    @Override
    public List<Move> getLegacyMoves() {
        return select(this.eliteMoves, false);
    }

    private static List<Move> select(List<Move> moves, boolean fast) {
        List<Move> selected = new ArrayList<>();
        for (Move move : moves) {
            if (move.isFastMove() == fast) {
                selected.add(move);
            }
        }
        return selected;
    }

    @Override
    public String toString() {
        return "PokemonSpeciesData(id=" + this.id + ", name=" + this.name + ", number=" + this.number + ")";
    }
}
