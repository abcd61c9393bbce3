package app.csvio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.gamedata.IvCombination;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ItemRelations;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStorageTest;
import com.evnorix.calcy.features.history.csv.PvpRankOptions;
import com.evnorix.calcy.gamestats.GameStats;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import fileio.ExportImportBase;

/** CSV export of the scan history (fixed, PvP rank and trailing columns; ancestors after their item) and import back. */
@RunWith(RobolectricTestRunner.class)
public class CsvTransferTest {

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 2000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ref.get());
        return ref.get();
    }

    static <T> ExportImportBase.Callback<T> into(AtomicReference<Object> ref) {
        return new ExportImportBase.Callback<T>() {
            @Override public void onSuccess(T result) { ref.set(result); }
            @Override public void onError() { ref.set("error"); }
        };
    }

    static List<String> describe(List<HistoryItem> items) {
        List<String> out = new ArrayList<>();
        for (HistoryItem item : items) {
            out.add(item.getSpecies().getName() + " " + item.getCp() + "/" + item.getHp() + " " + item.getFastMove() + " ancestors " + item.getAncestors().size());
        }
        java.util.Collections.sort(out); // the CSV scan date holds whole seconds: same-second items may swap
        return out;
    }

    @Test
    public void exportsTheHistoryAndImportsTheSameItemsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        GameStats gameStats = state.getGameStats();
        int mega = gameStats.getFamily(3).getPrimaryForm().getTempEvos().get(0).getTempEvo();
        List<HistoryItem> seeds = new ArrayList<>();
        for (int[] idAndTempEvo : new int[][] {{3, 0}, {1, 0}, {3, mega}}) { // Venusaur, Bulbasaur, the temp evo (mega) form
            seeds.add(new HistoryItem(gameStats.getMonsterShadow(idAndTempEvo[0], idAndTempEvo[1]), 20.0,
                    new IvCombination(15, 14, 14), state.getCombinationStorage()));
        }
        ItemRelations.INSTANCE.hasAncestor(seeds.get(0), seeds.get(1).copyWithFlag(false));
        ScanHistory.addAllItems$default(history, seeds, null, 2, null);
        List<String> before = describe(history.getItems());
        CsvTransfer transfer = new CsvTransfer(activity, gameStats, state.getCombinationStorage(), state.getRenamer(),
                state.getStatsPreferences(), state.getCalculator());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "history.csv");
        Uri uri = Uri.fromFile(file);

        AtomicReference<Object> exported = new AtomicReference<>();
        transfer.exportHistory(history, new PvpRankOptions(false, true, false), uri, into(exported));
        assertEquals(ScanHistoryCsv.ExportResult.class, await(exported).getClass());
        List<String> rows = Files.readAllLines(file.toPath());
        String[] header = rows.get(0).split(",");
        assertEquals(23 + 3 + 16, header.length);
        assertEquals("GL Evo", header[23]);
        assertEquals(before.size() + 1 + 1, rows.size());
        int ancestorRow = 1 + history.getItems().indexOf(seeds.get(0)) + 1;
        assertEquals("1", rows.get(ancestorRow).split(",")[0]);

        history.clear();
        AtomicReference<Object> imported = new AtomicReference<>();
        transfer.importHistory(uri, history, into(imported));
        assertEquals(ScanHistoryCsv.ImportResult.class, await(imported).getClass());
        assertEquals(before, describe(history.getItems()));
    }

    @Test
    public void importsTheCsvPickedWhileTheActivityWasRecreated() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        GameStats gameStats = state.getGameStats();
        List<HistoryItem> seeds = new ArrayList<>();
        for (int id : new int[] {1, 3}) {
            seeds.add(new HistoryItem(gameStats.getMonsterShadow(id, 0), 20.0, new IvCombination(15, 14, 14), state.getCombinationStorage()));
        }
        ScanHistory.addAllItems$default(history, seeds, null, 2, null);
        List<String> before = describe(history.getItems());
        CsvTransfer transfer = new CsvTransfer(activity, gameStats, state.getCombinationStorage(), state.getRenamer(),
                state.getStatsPreferences(), state.getCalculator());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.csv");
        AtomicReference<Object> exported = new AtomicReference<>();
        transfer.exportHistory(history, new PvpRankOptions(false, false, false), Uri.fromFile(file), into(exported));
        assertEquals(ScanHistoryCsv.ExportResult.class, await(exported).getClass());
        history.clear();

        // The menu's CSV import opens the document picker; the screen turns while it is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startCsvImport();
        ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        ShellRun.waitUntil(() -> history.getItemCount() >= before.size(), 20000);
        assertEquals(before, describe(history.getItems()));
    }
}
