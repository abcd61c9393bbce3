package com.evnorix.calcy.gamestats.serverdata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArcServerConfigTest {
    @Test
    public void prettyJsonIsIndentedOverLines() {
        ArcServerConfig config = (ArcServerConfig) ArcServerConfig.Companion.getDefaults().get(0);
        assertEquals("{\"g\":-1,\"rr\":0.875,\"arcC\":0.96}", config.toJson(false));
        assertEquals("{\n    \"g\": -1,\n    \"rr\": 0.875,\n    \"arcC\": 0.96\n}", config.toJson(true));
    }
}
