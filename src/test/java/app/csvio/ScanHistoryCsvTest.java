package app.csvio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import app.resources.ResourceProvider;
import app.ui.ProgressDialogs;
import app.ui.ProgressSink;
import app.util.TextFormatter;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.ScanHistoryStorageTest;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;

import evnorix.calcy.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The CSV import's format rules: the other app's format is told by its columns; files without the required columns are refused. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryCsvTest {

    @Test
    public void importsTheOtherFormatByItsColumnsAndRefusesFilesWithoutTheRequiredOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressSink progress = ProgressDialogs.asProgressSink(new ProgressDialog(activity));
        GlobalState state = ScanHistoryStorageTest.state();
        ScanHistory history = state.getScanHistory();
        ScanHistoryCsv csv = new ScanHistoryCsv(state.getGameStats(), state.getCombinationStorage(), state.getRenamer(),
                state.getStatsPreferences(), state.getCalculator());
        MonsterStats snorlax = state.getGameStats().getFamily(143).getPrimaryForm();
        int cp = CpCalculator.INSTANCE.calculateCpForMonster(snorlax, 15, 14, 13, 20.0);
        int hp = IvSpread.Companion.computeHp(snorlax.getStamina(), 13, MonsterRules.INSTANCE.getCpMultiplier(20.0));

        String pg = "Pokemon Number,Name,Form,CP,HP,Level Min,Level Max,Quick Move,Shadow/Purified,Weight,Atk IV,Def IV,Sta IV\n"
                + "143,Snorlax,," + cp + "," + hp + ",20,20,,0,,15,14,13\n"
                + "143,Snorlax,," + (cp + 500) + "," + hp + ",20,20,,0,,15,14,13\n" // two rows whose IVs don't fit their CP
                + "143,Snorlax,," + (cp + 600) + "," + hp + ",20,20,,0,,15,14,13\n"
                + "9999,Nobody,,100,50,20,20,,0,,1,2,3"; // no such species
        ScanHistoryCsv.ImportResult result = csv.importScanHistory(pg.getBytes(StandardCharsets.UTF_8), history, progress);
        assertNotNull(result);
        assertEquals(1, history.getItemCount());
        // the summary the import dialog shows: each message with its count, one a line
        String summary = result.buildSummary(state.getResources());
        assertEquals(activity.getString(R.string.imported_items, 1) + "\n\n" + activity.getString(R.string.invalid_items, 2)
                + "\n" + activity.getString(R.string.failed_lines, 1), summary);
        assertTrue(summary, summary.split("\n")[2].contains("2"));
        HistoryItem item = history.getItems().get(0);
        assertEquals(snorlax.getName(), item.getSpecies().getName());
        assertEquals(cp + "/" + hp + "/20.0", item.getCp() + "/" + item.getHp() + "/" + item.getLevel());
        assertTrue(item.getStatsMax() >= 0.0);

        String neither = "Nr,Name,CP\n143,Snorlax," + cp;
        assertNull(csv.importScanHistory(neither.getBytes(StandardCharsets.UTF_8), history, progress));
        assertNull(csv.importScanHistory(new byte[0], history, progress));
        assertEquals(1, history.getItemCount());

        // the app's own format: a row with unique IVs keeps them; the file's final line end is no failed line
        MonsterStats marill = state.getGameStats().getFamily(183).getPrimaryForm();
        String own = "Ancestor?,Nr,Name,Level,possibleLevels,CP,HP,\u00d8ATT IV,\u00d8DEF IV,\u00d8HP IV,Unique?\n0,183,Marill,20,20.0,"
                + CpCalculator.INSTANCE.calculateCpForMonster(marill, 7, 11, 14, 20.0) + ","
                + IvSpread.Companion.computeHp(marill.getStamina(), 14, MonsterRules.INSTANCE.getCpMultiplier(20.0)) + ",7,11,14,1\nnot a row\n";
        result = csv.importScanHistory(own.getBytes(StandardCharsets.UTF_8), history, progress);
        assertEquals(new IvCombination(7, 11, 14), ((HistoryItem) result.getValidItems().get(0)).getIvCombination());
        ResourceProvider resources = state.getResources();
        assertTrue(result.buildSummary(resources).contains(TextFormatter.INSTANCE.format(resources.getString(R.string.failed_lines), 1)));
    }
}
