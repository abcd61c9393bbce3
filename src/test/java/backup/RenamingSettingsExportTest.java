package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.prefs.PrefsStore;
import app.prefs.sync.PreferenceBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings export/import: the renaming export carries only the renaming keys, with their types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenamingSettingsExportTest {

    @Test
    public void renamingSettingsRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore from = new PrefsStore(context.getSharedPreferences("from", 0), true);
        from.putString("pref_rename_scheme", "{N} {IV}");
        from.putBoolean("pref_renaming_dps", true);
        from.putInt("pref_renaming_pvp_filter_mode", 2);
        from.putBoolean("pref_autostart", false);

        PreferenceBackup.BackupData data = new PreferenceBackup(from).exportBackup(BackupFiles.renamingKeyFilter());
        assertEquals(3, data.getSize());

        PrefsStore to = new PrefsStore(context.getSharedPreferences("to", 0), true);
        PreferenceBackup.RestoreReport report = new PreferenceBackup(to)
                .restoreFromBytes(BackupFiles.renamingKeyFilter(), data.getData(), null);
        assertEquals(3, report.getRestoredLines().size());
        assertEquals("{N} {IV}", to.getStringOrNull("pref_rename_scheme"));
        assertEquals(Boolean.TRUE, to.getBooleanOrNull("pref_renaming_dps"));
        assertEquals(Integer.valueOf(2), to.getIntOrNull("pref_renaming_pvp_filter_mode"));
        assertFalse(to.contains("pref_autostart"));
    }
}
