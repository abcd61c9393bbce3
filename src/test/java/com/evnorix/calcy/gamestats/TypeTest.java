package com.evnorix.calcy.gamestats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeTest {
    @Test
    public void matrixHoldsTheTypeChartWithTheServerMultipliers() {
        double[][] m = Type.Companion.createMatrix(1.6, 0.625, 0.390625);
        assertEquals(1.6, m[Type.FIRE.getIndex()][Type.GRASS.getIndex()], 0);
        assertEquals(0.625, m[Type.GRASS.getIndex()][Type.FIRE.getIndex()], 0);
        assertEquals(0.390625, m[Type.GHOST.getIndex()][Type.NORMAL.getIndex()], 0);
        assertEquals(1.0, m[Type.NORMAL.getIndex()][Type.WATER.getIndex()], 0);
        assertEquals(1.0, m[Type.FIRE.getIndex()][Type.NONE.getIndex()], 0);
    }

    @Test
    public void monsterAndMoveNumberingsDiffer() {
        assertEquals(Type.FIRE, Type.Companion.fromId(10));
        assertEquals(Type.FIRE, Type.Companion.fromCode(9));
        assertEquals(Type.NONE, Type.Companion.fromId(0));
        assertEquals(Type.UNKNOWN, Type.Companion.fromCode(18));
    }
}
