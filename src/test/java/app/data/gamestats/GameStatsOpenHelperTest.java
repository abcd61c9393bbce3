package app.data.gamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** The shipped game data: copied from the assets, opened through sqldelight, updated and reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameStatsOpenHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private GameStatsOpenHelper db;

    @After
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    private static Monster byId(List<Monster> monsters, int id) {
        for (Monster monster : monsters) {
            if (monster.getId() == id) {
                return monster;
            }
        }
        return null;
    }

    @Test
    public void opensTheShippedGameData() {
        db = new GameStatsOpenHelper(context, "gamestats-mpp.db");

        assertTrue(context.getDatabasePath("gamestats-mpp.db").exists());
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("gamestats-mpp.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(16, file.getVersion());
        file.close();
        assertEquals(1700000000000L, db.getTimestamp());
        Monster mewtwo = byId(db.getMonsters(), 1131);
        assertEquals(300, mewtwo.getBaseAtt());
        assertEquals(182, mewtwo.getBaseDef());
        assertEquals(214, mewtwo.getBaseSta());
        assertEquals("Mewtwo", mewtwo.getNameEN());
        // moves are numbered 0..N-1 in id order, as the loader resolves them by position
        List<Move> moves = db.getMoves();
        for (int i = 0; i < moves.size(); i++) {
            assertEquals(i, moves.get(i).getId());
        }
    }

    @Test
    public void writesAnUpdateAndResetsToTheShippedData() {
        db = new GameStatsOpenHelper(context, "gamestats-mpp.db");
        Monster bulbasaur = byId(db.getMonsters(), 1);
        Monster changed = new Monster(1, 126, 111, 128, 0, 0.875, 1, 1, 12, 4, 0, 0.2, 0.1, 3.9, 1, 0.7, 6.9, null, null,
                true, "Bulbasaur", "Bisasam", "Bulbasaur", "Bulbizarre", "Bulbasaur", "Fushigidane", "Isanghaessi",
                "Bulbasaur", "Bulbasaur", "Bulbasaur");

        db.migrate(statsDb -> {
            db.insertMonsters(Collections.singletonList(changed));
            return Unit.INSTANCE;
        });
        db.setTimestamp(1800000000000L);

        assertEquals(126, byId(db.getMonsters(), 1).getBaseAtt());
        assertEquals(1800000000000L, db.getTimestamp());

        db.recreate();
        assertEquals(bulbasaur.getBaseAtt(), byId(db.getMonsters(), 1).getBaseAtt());
        assertEquals(1700000000000L, db.getTimestamp());
        assertFalse(db.getMonsters().isEmpty());
    }
}
