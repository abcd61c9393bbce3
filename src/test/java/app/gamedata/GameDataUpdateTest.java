package app.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShippedGameStats;
import com.evnorix.calcy.network.ServerResponseGameData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db2.GameStatsLoader;
import app.server.AdSessionTracker;
import kotlinx.serialization.json.Json;

/** A served game-data update (get_data_updates_4) is written into the game db and GameStats reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameDataUpdateTest {

    private GameStatsUpdateHandler handler;

    @After
    public void close() {
        if (handler != null) {
            handler.close();
        }
        ShippedGameStats.clear();
    }

    static ServerResponseGameData served(String name) throws Exception {
        try (InputStream in = GameDataUpdateTest.class.getResourceAsStream("/gamedata/" + name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return (ServerResponseGameData) Json.Default.decodeFromString(ServerResponseGameData.Companion.serializer(), text);
        }
    }

    /** The handler as CalcyAppManager sets it up. */
    static GameStatsUpdateHandler handler(GlobalState state) {
        Application app = RuntimeEnvironment.getApplication();
        return new GameStatsUpdateHandler(new GameStatsLoader(), GlobalState.Companion.getDatabase(app), state.getGameStats(),
                state.getSettings(), state.getKeyValueStore(), state.getResources(), 342170,
                AdSessionTracker.Companion.getOrCreate(app));
    }

    @Test
    public void writesTheServedUpdateAndReloadsGameStats() throws Exception {
        GlobalState state = ShippedGameStats.state();
        GameStats gameStats = state.getGameStats();
        handler = handler(state);
        ServerResponseGameData update = served("get_data_updates_4.json");
        assertTrue(handler.isPokemonStatsUpdateNeeded(0, 999999, update.getTimestamp()));

        handler.expectDataUpdate();
        handler.onDataUpdatesReceived(update);

        assertEquals(1800000000000L, handler.getLastUpdateTime());
        MonsterStats azurill = gameStats.getMonster(298, 0);
        assertEquals("Azurill", azurill.getName());
        assertEquals(36, azurill.getAttack());
        assertEquals(183, azurill.getEvolutions().get(0).getForm().getId());
        assertEquals("Splash", gameStats.getMove(21).getName());
        assertTrue(azurill.getFastMoves().contains(gameStats.getMove(21)));
        assertEquals(184, gameStats.getMonster(183, 0).getEvolutions().get(0).getForm().getId());
    }

    @Test
    public void appliesOnlyEntriesForThisVersionNewerThanTheDbAndReplacesAMonstersMoves() throws Exception {
        GlobalState state = ShippedGameStats.state();
        GameStats gameStats = state.getGameStats();
        handler = handler(state);
        Move tackle = gameStats.getMove(2);
        assertTrue(gameStats.getMonster(184, 0).hasLearnedMove(tackle));

        handler.expectDataUpdate();
        handler.onDataUpdatesReceived(served("get_data_updates_4-filtered.json"));

        // Azumarill's moves are the served ones: its legacy Tackle and its Ice Beam are gone
        List<String> moves = new ArrayList<>();
        for (Move move : gameStats.getMonster(184, 0).getAllMoves()) {
            moves.add(move.getName());
        }
        Collections.sort(moves);
        assertEquals(Arrays.asList("Bubble", "Hydro Pump", "Play Rough"), moves);
        // Mewtwo's entry is for app versions up to 1, Snorlax's is older than the shipped data
        assertEquals(300, gameStats.getMonster(1131, 0).getAttack());
        assertEquals(190, gameStats.getMonster(552, 0).getAttack());
        assertEquals(1800000000000L, handler.getLastUpdateTime());
    }
}
