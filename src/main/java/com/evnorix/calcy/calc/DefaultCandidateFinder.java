/*
 * Always-enabled finder that hands the whole search to PvpStatCalculator.buildCombinations.
 */
package com.evnorix.calcy.calc;

import app.util.DoubleInterval;

import java.util.List;

public final class DefaultCandidateFinder implements CandidateFinder {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List findCandidates(double cpCap, int attack, int defense, int stamina, DoubleInterval minMaxLevels, int maxRank) {
        // Ignores cpCap, fixes the first three arguments at zero, and passes the remaining five
        // arguments on in order.
        return PvpStatCalculator.instance.buildCombinations(0, 0, 0, attack, defense, stamina, minMaxLevels, maxRank);
    }
}
