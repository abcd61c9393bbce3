package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A validated setting drops invalid values, stores valid ones and follows changes made elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidatedIntPreferenceTest {

    @Test
    public void invalidValuesAreDroppedAndOutsideChangesReload() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication().getSharedPreferences("p", 0), true);
        List<Object> changes = new ArrayList<>();
        ValidatedIntPreference mode = new ValidatedIntPreference(prefs, "pref_scan_mode", 0,
                v -> (Integer) v >= 0 && (Integer) v <= 2, true,
                v -> { changes.add(v); return Unit.INSTANCE; });

        mode.storeValue(5);
        assertEquals(0, mode.getCurrentValue());
        assertFalse(prefs.contains("pref_scan_mode"));

        mode.storeValue(2);
        assertEquals(2, prefs.getInt("pref_scan_mode", -1));

        prefs.putInt("pref_scan_mode", 1);
        assertEquals(1, mode.getCurrentValue());
        assertEquals(Arrays.asList(2, 1), changes);
    }
}
