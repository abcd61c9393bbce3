/*
 * Read-only view of a move's values, with separate getters for its PvP variants, plus its id,
 * name, type and form.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

import java.util.List;

public interface MoveInfo {
    String getAbbreviation();

    int getPvpEnergy();

    int getForm();

    int getPower();

    List getPvpBuffs();

    int getPvpPower();

    double getPvpDuration();

    double getDuration();

    int getId();

    String getName();

    Type getType();

    int getEnergy();

    int getDamageWindowStartMs();
}
