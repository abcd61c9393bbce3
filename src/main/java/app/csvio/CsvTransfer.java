/*
 * Moves scan history and app preferences between the app and a file given by URI, in both
 * directions, using the runExport and runImport helpers of ExportImportBase. Each public method
 * passes one of these helpers three functions: one that does the work on an output stream or on
 * read bytes, one for failure and one for success, and the last two end in the caller's Callback.
 * Scan history goes through the single ScanHistoryCsv built in the constructor, and its progress
 * dialog is closed by the handlers. Preference transfer uses PreferenceBackup and shows no dialog.
 */
package app.csvio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceBackup;
import app.trainer.TrainerSettings;
import app.ui.ProgressDialogs;
import app.util.AppLog;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.history.csv.PvpRankOptions;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;

import fileio.ExportImportBase;

import evnorix.calcy.R;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.FileOutputStream;
import java.io.IOException;

public final class CsvTransfer extends ExportImportBase {

    /**
     * Built once in the constructor and shared by every history export and import made through
     * this instance.
     */
    @NotNull
    private final ScanHistoryCsv parser;

    /**
     * Holds the simple Kotlin class name, "CsvTransfer", which is the log tag for the import log
     * lines here and in ImportResultHandler.
     */
    @NotNull
    private final String tag;

    /**
     * Kept as well as being passed to the parser, because preference import needs it to build its
     * interceptor in PrefsRestoreParser.
     */
    @NotNull
    private final RenamingFormatter renamingHandler;

    public CsvTransfer(
            @NotNull Activity activity,
            @NotNull GameStats gameStats,
            @NotNull CombinationCache combinationStorage,
            @NotNull RenamingFormatter renamingHandler,
            @NotNull TrainerSettings playerProfile,
            @NotNull CandidateFinder pvpRankCalculator
    ) {
        super(activity);
        // These checks run after super(activity), so a null activity reaches the base constructor
        // before it is rejected here.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");

        this.renamingHandler = renamingHandler;
        this.tag = Reflection.getOrCreateKotlinClass(CsvTransfer.class).getSimpleName();
        this.parser = new ScanHistoryCsv(
            gameStats,
            combinationStorage,
            renamingHandler,
            playerProfile,
            pvpRankCalculator
        );
    }

    /**
     * These static accessors give the handler classes in this package access to private fields:
     * ImportResultHandler reads tagOf and PrefsRestoreParser reads renamingHandlerOf.
     */
    public static final ScanHistoryCsv parserOf(CsvTransfer csvTransfer) {
        return csvTransfer.parser;
    }

    public static final RenamingFormatter renamingHandlerOf(CsvTransfer csvTransfer) {
        return csvTransfer.renamingHandler;
    }

    public static final String tagOf(CsvTransfer csvTransfer) {
        return csvTransfer.tag;
    }

    /**
     * Writes scanHistory as CSV to uri. The callback gets either onSuccess with the ExportResult
     * or onError, and the progress dialog is dismissed in both cases.
     */
    public final void exportHistory(
            @NotNull ScanHistory scanHistory,
            @NotNull PvpRankOptions pvpRankOptions,
            @Nullable Uri uri,
            @NotNull ExportImportBase.Callback callback
    ) {
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(pvpRankOptions, "pvpRankOptions");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Each export gets its own dialog, which is set up here but shown only once the export
        // function starts running.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.csv_export);
        progressDialog.setMessage(getActivity().getString(R.string.csv_export_progress_message));
        progressDialog.setProgress(0);

        runExport(
                uri,
                new Function1<FileOutputStream, ScanHistoryCsv.ExportResult>() {
                    @NotNull
                    public final ScanHistoryCsv.ExportResult invoke(
                            @NotNull FileOutputStream fileOutputStream
                    ) {
                        Intrinsics.checkNotNullParameter(fileOutputStream, "fileOutputStream");
                        // show is posted through BackgroundExecutor rather than called directly,
                        // so the dialog appears only once an output stream exists and the work has
                        // begun.
                        BackgroundExecutor.INSTANCE.post(() -> progressDialog.show());

                        // The parser builds the whole CSV in memory and reports progress into the
                        // dialog before any byte is written.
                        ScanHistoryCsv.ExportResult result = parser.exportScanHistory(
                                pvpRankOptions,
                                scanHistory,
                                ProgressDialogs.asProgressSink(progressDialog)
                        );

                        try {
                            // Function1.invoke cannot declare IOException, so a write failure is
                            // rethrown unchanged through sneakyThrow rather than wrapped.
                            fileOutputStream.write(result.getBytes());
                        } catch (IOException e) {
                            throw sneakyThrow(e);
                        }
                        // The result is returned so DismissDialogOnResult can pass it to
                        // onSuccess.
                        return result;
                    }
                },
                new DismissDialogOnError(progressDialog, callback),
                new DismissDialogOnResult(progressDialog, callback)
        );
    }

    /**
     * Reads CSV bytes from uri into scanHistory. A null ImportResult is reported as onError.
     */
    public final void importHistory(
            @Nullable Uri uri,
            @NotNull ScanHistory scanHistory,
            @NotNull ExportImportBase.Callback callback
    ) {
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(callback, "callback");

        AppLog.INSTANCE.logVerbose(tag, "******************* CSV IMPORT *******************");
        AppLog.INSTANCE.logVerbose(tag, "Received result intent for CSV import.");

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.csv_import);
        progressDialog.setMessage(getActivity().getString(R.string.csv_import_progress_message));
        progressDialog.setProgress(0);
        // Unlike the export dialog, this one cannot be cancelled, so only
        // DismissDialogOnImportError or ImportResultHandler close it.
        progressDialog.setCancelable(false);

        runImport(
                uri,
                new Function1<byte[], ScanHistoryCsv.ImportResult>() {
                    @NotNull
                    public final ScanHistoryCsv.ImportResult invoke(@NotNull byte[] bytes) {
                        Intrinsics.checkNotNullParameter(bytes, "bytes");

                        // The URI is concatenated into the message only when logging is on, so
                        // nothing is built otherwise.
                        if (AppLog.INSTANCE.shouldLog()) {
                             AppLog.INSTANCE.logVerbose(tag, "Starting CSV import for URI: " + uri);
                        }

                        BackgroundExecutor.INSTANCE.post(() -> progressDialog.show());

                        // The parser fills scanHistory from the bytes, and its ImportResult
                        // becomes the input of ImportResultHandler.
                        return parser.importScanHistory(
                                bytes,
                                scanHistory,
                                ProgressDialogs.asProgressSink(progressDialog)
                        );
                    }
                },
                new DismissDialogOnImportError(progressDialog, callback),
                new ImportResultHandler(progressDialog, this, callback)
        );
    }

    /**
     * Preference export shows no dialog. PrefsBackupWriter writes the backup, and
     * PrefsRestoreHandler reports a BackupData of size -1 as onError.
     */
    public final void exportPreferences(
            @NotNull ObservablePrefs preferences,
            @Nullable Uri uri,
            @Nullable PreferenceBackup.KeyFilter keyFilter,
            @NotNull ExportImportBase.Callback callback
    ) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(callback, "callback");
        runExport(
                uri,
                new PrefsBackupWriter(preferences, keyFilter),
                new ExportErrorCallback(callback),
                new PrefsRestoreHandler(callback)
        );
    }

    /**
     * Preference import restores through PrefsRestoreParser and gets this instance so it can reach
     * the renaming formatter. It reports the RestoreReport through ImportSuccessCallback.
     */
    public final void importPreferences(
            @Nullable Uri uri,
            @NotNull ObservablePrefs preferences,
            @Nullable PreferenceBackup.KeyFilter keyFilter,
            @NotNull ExportImportBase.Callback callback
    ) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(callback, "callback");
        runImport(
                uri,
                new PrefsRestoreParser(preferences, this, keyFilter),
                new ImportErrorCallback(callback),
                new ImportSuccessCallback(callback)
        );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T throws the throwable as it is. The RuntimeException return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
