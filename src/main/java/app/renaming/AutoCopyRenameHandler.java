/*
 * Copies the formatted rename text for a history item to the clipboard, either automatically when
 * the stored auto-copy preference is on or when a caller asks for it. copyIfEnabled reads the
 * preference and passes a forced call to copyRenameToClipboard. That method formats the item and
 * skips a forced repeat of the same text within five seconds while the injected check returns
 * true; otherwise it writes the text through clipboardAccess. lastRenameText and lastRenameTime
 * are the state that the duplicate check reads and that successful copies update.
 */
package app.renaming;

import app.device.PlatformCheck;
import evnorix.calcy.R;
import app.ui.MessageSink2;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.util.AppLog;
import app.util.TextFormatter;
import app.util.datetime.ClockProvider;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.renaming.RenamingFormatter;

import kotlin.reflect.KProperty;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class AutoCopyRenameHandler {
    private final PlatformCheck clipboardAccess;
    private final RenamingFormatter renamingHandler;
    private final ResourceProvider resources;
    private final Function0 permaCapActiveCheck;
    private final BooleanPreference autoCopyRenames;
    private String lastRenameText;
    private long lastRenameTime;

    public AutoCopyRenameHandler(ObservablePrefs preferences, PlatformCheck clipboardAccess, RenamingFormatter renamingHandler, ResourceProvider resources, Function0 isPermaCapActive) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(clipboardAccess, "clipboardAccess");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(isPermaCapActive, "isPermaCapActive");

        this.clipboardAccess = clipboardAccess;
        this.renamingHandler = renamingHandler;
        this.resources = resources;
        this.permaCapActiveCheck = isPermaCapActive;

        // Defaults to true when the key has never been stored, and is read through the delegated
        // property in properties[0].
        autoCopyRenames = new BooleanPreference(preferences, "pref_renaming_autocopy", true, null, 8, null);
        lastRenameText = "";
        // Set 5000 ms behind zero so that, for any clock reading of at least zero, the first check
        // sees an elapsed time of at least 5000 and cannot skip.
        lastRenameTime = -5000L;
    }

    private final boolean isAutoCopyEnabled() {
        return (Boolean) this.autoCopyRenames.getValue(this, AutoCopyRenameHandler.properties[0]);
    }

    public final void copyIfEnabled(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (isAutoCopyEnabled()) {
            // Automatic copies pass force=true, which turns on the duplicate skip and turns off
            // the user message, and they pass no sink.
            copyRenameToClipboard(item, true, null);
        }
    }

    public final void copyRenameToClipboard(HistoryItem item, boolean force, MessageSink2 sink) {
        Intrinsics.checkNotNullParameter(item, "item");

        // Only non-forced calls report back through the sink; forced calls stay silent even when a
        // sink is given.
        boolean notify = !force;
        String name = this.renamingHandler.formatItem(item);
        ClockProvider clock = ClockProvider.INSTANCE;
        long timeSinceLastRename = clock.nowMillis() - lastRenameTime;
        // Skips only when all four conditions hold: the call is forced, the check returns true,
        // less than 5000 ms have passed, and the text is the same. Example: a copy at t=10000
        // followed by the same forced text at t=13000 gives 3000 < 5000, so nothing is copied and
        // the time is refreshed to 13000. A third identical call at t=17000 is then still skipped.
        if (force && ((Boolean) permaCapActiveCheck.invoke()).booleanValue() && timeSinceLastRename < 5000 && Intrinsics.areEqual(name, lastRenameText)) {
            AppLog.INSTANCE.logVerbose(logTag, "Rename equals last rename, don't copy again");
            lastRenameTime = clock.nowMillis();
            return;
        }

        // The state is updated only when this returns true; on false nothing changes, so a later
        // identical text is not treated as a duplicate.
        boolean success = clipboardAccess.matches("CalcyIV rename", name);
        if (success) {
            lastRenameText = name;
            lastRenameTime = clock.nowMillis();

            if (notify && sink != null) {
                // TextFormatter fills the name into the copied-message resource string before it
                // is logged to the sink.
                sink.logMessage(TextFormatter.INSTANCE.format(resources.getString(R.string.rename_copied_message), name));
            }
        }
    }


    static final KProperty[] properties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AutoCopyRenameHandler.class, "autoCopyRenames", "getAutoCopyRenames()Z", 0))
    };
    public static final Companion Companion = new Companion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(AutoCopyRenameHandler.class).getSimpleName();

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
