package com.evnorix.calcy.gamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.gamestats.GameStatsOpenHelper;

/** The shipped game data reaches GameStats as GlobalState builds it at start-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameStatsLoadTest {

    @After
    public void clear() {
        ShippedGameStats.clear();
    }

    @Test
    public void loadsTheShippedDatabaseIntoGameStats() {
        Application app = RuntimeEnvironment.getApplication();
        GameStats gameStats = ShippedGameStats.load();

        assertTrue(app.getDatabasePath("gamestats-mpp.db").exists());
        MonsterStats venusaur = gameStats.getMonster(3, 0);
        assertEquals("Venusaur", venusaur.getName());
        assertEquals(198, venusaur.getAttack());
        assertEquals(189, venusaur.getDefense());
        assertEquals(190, venusaur.getStamina());
        assertEquals(Type.GRASS, venusaur.getPrimaryType());
        assertEquals(Type.POISON, venusaur.getSecondaryType());
        MonsterStats ivysaur = gameStats.getMonster(2, 0);
        assertEquals(3, ivysaur.getEvolutions().get(0).getForm().getId());
        Move frenzyPlant = gameStats.getMove(10);
        assertEquals("Frenzy Plant", frenzyPlant.getName());
        assertTrue(venusaur.hasMoveFromPool(frenzyPlant));
        assertTrue(gameStats.getMonster(184, 0).hasLearnedMove(gameStats.getMove(2)));
        assertEquals("Mega Venusaur", gameStats.getMonster(3, 1).getName());
        assertEquals(552, gameStats.getLazyMonster().getId());
        assertEquals(1131, gameStats.getDefaultMonster().getMonster().getId());
    }

    @Test
    public void aLocalDbThatBreaksTheLoadersRulesIsResetToTheShippedOne() {
        Application app = RuntimeEnvironment.getApplication();
        new GameStatsOpenHelper(app, "gamestats-mpp.db").close();
        // every monster needs moves: Snorlax's are gone, as after a broken update
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath("gamestats-mpp.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        assertEquals(4, sql.delete("MonsterMoves", "monsterId = ?", new String[]{"552"}));
        sql.close();

        GameStats gameStats = ShippedGameStats.load();

        assertEquals(4, gameStats.getMonster(552, 0).getAllMoves().size());
    }
}
