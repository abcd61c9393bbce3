package com.evnorix.calcy.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class League2Test {
    @Test
    public void cupIdsLeadBackToLeaguesAndTheirCaps() {
        assertEquals(500, League2.Companion.of(3).getCpCap());
        assertEquals(1500, League2.Companion.of(League2.GREAT.id()).getCpCap());
        assertEquals(2500, League2.Companion.of(League2.ULTRA.id()).getCpCap());
        assertEquals(League2.MASTER, League2.Companion.of(League2.MASTER.id()));
    }
}
