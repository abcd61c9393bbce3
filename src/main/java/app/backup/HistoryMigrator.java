package app.backup;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppLog;
import app.util.FileUtilKt;
import app.util.TFile;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HistoryMigrator {
    public static final HistoryMigrator INSTANCE = new HistoryMigrator();
    private static final String logTag = Reflection.getOrCreateKotlinClass(HistoryMigrator.class).getSimpleName();

    private HistoryMigrator() {

    }

    /**
     * This runs its copy once per preferences store. After the flag is written, later calls return
     * right away.
     */
    public final void migrateHistory(Context context, SharedPreferences preferences, TFile newDirectory, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(newDirectory, "newDirectory");
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        final String FLAG_HISTORY_STORED_EXTERNALLY = "flag_history_stored_externally";
        // The check reads false by default, so a fresh install with no flag still attempts the
        // copy.
        if (preferences.getBoolean(FLAG_HISTORY_STORED_EXTERNALLY, false)) {
            AppLog.INSTANCE.logVerboseNow(logTag, "History already migrated to external storage");
            return;
        }

        // check whether there is a history file in internal storage.
        File internalHistory = new File(context.getFilesDir(), fileName);
        if (internalHistory.exists()) {
            AppLog.INSTANCE.logVerboseNow(logTag, "Found internal history file: " + internalHistory.getPath());
            File externalHistory = new File(newDirectory, fileName);
            // The internal file is copied, not moved, and stays in place. If copyFile throws, the
            // flag is never written and the next call tries again.
            FileUtilKt.copyFile(internalHistory, externalHistory);
            AppLog.INSTANCE.logVerboseNow(logTag, "Copied internal history file to " + externalHistory.getAbsolutePath());
        } else {
            AppLog.INSTANCE.logVerboseNow(logTag, "Could not find internal history file.");
        }

        // The flag is written even when no internal file was found, so a missing file is never
        // searched for again. apply() updates memory at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FLAG_HISTORY_STORED_EXTERNALLY, true);
        editor.apply();
    }
}
