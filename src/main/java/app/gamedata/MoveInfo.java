package app.gamedata;

import com.evnorix.calcy.gamestats.Type;

import java.util.List;

/**
 * Read-only view of a move's attributes. Implementations supply every value.
 */
public interface MoveInfo {
    String getLabel();

    int getPower();

    int getEnergy();

    int getTurns();

    List getEffects();

    int getCritChance();

    double getDps();

    double getDuration();

    int getId();

    String getName();

    Type getType();

    int getEnergyGain();

    int getStaminaCost();
}
