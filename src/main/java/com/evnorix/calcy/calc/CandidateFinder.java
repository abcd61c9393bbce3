/*
 * Contract for a switchable search that returns an untyped candidate list within given limits.
 */
package com.evnorix.calcy.calc;

import app.util.DoubleInterval;

import java.util.List;

public interface CandidateFinder {

    boolean isEnabled();

    List findCandidates(double cpCap, int maxRank, int maxAtk, int maxDef, DoubleInterval minMaxLevels, int limit);
}
