/*
 * Import function for preferences. Given the bytes from runImport, it restores them into the
 * preferences through a new PreferenceBackup, applying keyFilter and an interceptor. It returns
 * the RestoreReport that ImportSuccessCallback passes on.
 */
package app.csvio;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceBackup;
import app.prefs.sync.PreferenceBackup.ImportInterceptor;
import app.prefs.sync.PreferenceBackup.KeyFilter;
import app.prefs.sync.PreferenceBackup.RestoreReport;
import app.ui2.ContextUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PrefsRestoreParser
extends Lambda implements Function1 {
    final ObservablePrefs preferences;
    final CsvTransfer csvTransfer;
    final KeyFilter keyFilter;

    PrefsRestoreParser(ObservablePrefs preferences,
            CsvTransfer csvTransfer, KeyFilter keyFilter) {
        super(1);
        this.preferences = preferences;
        this.csvTransfer = csvTransfer;
        this.keyFilter = keyFilter;
    }

    @NotNull
    public final RestoreReport invoke(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        PreferenceBackup backup = new PreferenceBackup(preferences);
        // The interceptor is built from the owning CsvTransfer's renaming formatter, which is read
        // through renamingHandlerOf because the field is private, with true passed as the second
        // argument.
        ImportInterceptor interceptor = ContextUtils.Companion
                .createInterceptor(CsvTransfer.renamingHandlerOf(csvTransfer),true);
        return backup.restoreFromBytes(keyFilter, bytes, interceptor);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((byte[]) o);
    }
}
