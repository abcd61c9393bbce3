/*
 * Converts the contents of an ObservablePrefs store to and from a line-based text backup, one
 * preference per line. Export walks the stored keys, optionally narrowed by a KeyFilter, finds
 * each value's type by probing typed getters, and joins the formatted lines into bytes. Restore
 * splits the text into lines and passes each through importLine. importLine resolves the key, type
 * and value through the nested BackupLineCodec, applies the filter and an optional
 * ImportInterceptor, and writes the typed value back. The returned report lists the lines that
 * were written and the lines that failed, each with its ImportStatus.
 */
package app.prefs.sync;

import app.prefs.ObservablePrefs;
import app.prefs.Preferences;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

public final class PreferenceBackup {
    /**
     * A single stateless codec that every line is parsed and formatted through; it is built with
     * the marker overload because its no-argument constructor is private.
     */
    public static final BackupLineCodec Companion = new BackupLineCodec(null);

    /**
     * Simple class name, used as the log tag both here and by the codec's type parser.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(PreferenceBackup.class).getSimpleName();
    private final ObservablePrefs preferences;

    public PreferenceBackup(ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
    }

    public static final String getTag() {
        return TAG;
    }

    // Type codes: 0 = int, 1 = long, 2 = boolean, 3 = string, 4 = float, -1 = unknown.
    private final int detectType(String key) {
        // A key absent from the store gives -1 before any getter is tried.
        if (!preferences.contains(key)) {
            return -1;
        }
        // Each typed getter is tried in turn and the first one that does not throw decides the
        // code, so string is probed first, then float, long, int and boolean.
        try {
            preferences.getStringOrNull(key);
            return 3;
        } catch (Exception notString) {
            try {
                preferences.getFloatOrNull(key);
                return 4;
            } catch (Exception notFloat) {
                try {
                    preferences.getLongOrNull(key);
                    return 1;
                } catch (Exception notLong) {
                    try {
                        preferences.getIntOrNull(key);
                        return 0;
                    } catch (Exception notInt) {
                        try {
                            preferences.getBooleanOrNull(key);
                            return 2;
                        } catch (Exception notBoolean) {
                            return -1;
                        }
                    }
                }
            }
        }
    }

    // Lines have the form type:key="value" or key="value".
    private final ImportStatus importLine(KeyFilter filter, ImportInterceptor interceptor, String line, ObservablePrefs prefs) {
        // A line without '=' is rejected before any parsing, so it is counted as INVALID_FORMAT
        // rather than ERROR.
        if (!StringsKt.contains(line, "=", false)) {
            AppLog.INSTANCE.logErrorNow(TAG, "Line does not contain \"=\": " + line);
            return ImportStatus.INVALID_FORMAT;
        }
        String key;
        int type;
        // With a colon, the key is the text between the first ':' and the first '='; for example
        // long:count="5" gives key count and type 1 from the prefix.
        if (StringsKt.contains(line, ":", false)) {
            try {
                CharSequence text = line.substring(StringsKt.indexOf(line, ":", 0, false) + 1,
                        StringsKt.indexOf(line, "=", 0, false));
                Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                key = text.toString().trim();
                type = BackupLineCodec.access$parseTypeInfo(Companion, line);
            } catch (Exception e) {
                AppLog.INSTANCE.logErrorNow(TAG, "Exception while reading preference line=[" + line + "]: " + e);
                return ImportStatus.ERROR;
            }
        } else {
            // Without a colon there is no type prefix, so the key is everything before the first
            // '=' and the type comes from the key name alone: two known keys map to boolean, any
            // other key to string.
            CharSequence text = line.substring(0, StringsKt.indexOf(line, "=", 0, false));
            Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            key = text.toString().trim();
            type = BackupLineCodec.access$guessTypeFromKey(Companion, key);
        }
        // The filter sees the trimmed key, and a rejected key is skipped before its value is read
        // or written.
        if (filter != null && !filter.accept(key)) {
            AppLog.INSTANCE.logErrorNow(TAG, "Skipping key '" + key + "' due to blacklist");
            return ImportStatus.SKIPPED_BY_FILTER;
        }
        // An unknown or missing prefix falls back to the type of the value already stored under
        // the key; if the key is not stored yet, this stays -1 and the switch below returns
        // INVALID_FORMAT.
        if (type == -1) {
            AppLog.INSTANCE.logErrorNow(TAG, "Could not parse type info from '" + line + "' - checking for type by preference key");
            type = detectType(key);
        }
        // The value is the text between the first =" and the last quote, trimmed; for example
        // name="a b" gives a b.
        String value = BackupLineCodec.access$parseValue(Companion, line);
        // The interceptor only runs for keys it claims and receives the resolved type; when it
        // returns true the line counts as restored and the typed write is skipped, otherwise the
        // switch still writes the value.
        if (interceptor != null && interceptor.handles(key) && interceptor.interceptImport(key, value, type, prefs)) {
            return ImportStatus.OK;
        }
        ImportStatus status;
        try {
            switch (type) {
                // Numeric parsing happens inside the try, so a value such as abc for an integer
                // key throws before putInt and is reported as ERROR, leaving the stored entry
                // unchanged.
                case 0:
                    prefs.putInt(key, Integer.parseInt(value));
                    status = ImportStatus.OK;
                    break;
                case 1:
                    prefs.putLong(key, Long.parseLong(value));
                    status = ImportStatus.OK;
                    break;
                case 2:
                    // Boolean.parseBoolean never throws; any text other than true, ignoring case,
                    // is stored as false.
                    prefs.putBoolean(key, Boolean.parseBoolean(value));
                    status = ImportStatus.OK;
                    break;
                case 3:
                    prefs.putString(key, value);
                    status = ImportStatus.OK;
                    break;
                case 4:
                    prefs.putFloat(key, Float.parseFloat(value));
                    status = ImportStatus.OK;
                    break;
                default:
                    AppLog.INSTANCE.logErrorNow(TAG, "No type specified for preference key " + key);
                    status = ImportStatus.INVALID_FORMAT;
                    break;
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not import preference value from line=[" + line + "]: " + e);
            e.printStackTrace();
            status = ImportStatus.ERROR;
        }
        return status;
    }

    /**
     * With no filter every stored key is exported; otherwise only the keys the filter accepts, in
     * the order keys() yields them.
     */
    public final BackupData exportBackup(KeyFilter filter) {
        Collection keys;
        if (filter == null) {
            keys = CollectionsKt.toList(preferences.keys());
        } else {
            Iterable allKeys = preferences.keys();
            keys = new ArrayList();
            for (Object key : allKeys) {
                if (filter.accept((String) key)) {
                    keys.add(key);
                }
            }
        }
        ArrayList lines;
        try {
            lines = new ArrayList();
            for (String key : (Iterable<String>) keys) {
                String line;
                try {
                    // For example, a long 5 stored under count becomes long:count="5". A key whose
                    // type cannot be detected is written with a ? prefix and the text null, which
                    // restore later treats as an unknown type.
                    int detectedType = detectType(key);
                    BackupLineCodec backupLineCodec = Companion;
                    line = BackupLineCodec.access$typeName(backupLineCodec, detectedType) + ":" + key + "=\""
                            + BackupLineCodec.access$formatValue(backupLineCodec,
                                    BackupLineCodec.access$readValue(backupLineCodec, preferences, key, detectedType))
                            + "\"";
                } catch (Exception exception) {
                    // A failing key is logged and left out, so the remaining keys are still
                    // exported.
                    AppLog.INSTANCE.logDebugNow(TAG, "Could not export preference for key \"" + key + "\"");
                    exception.printStackTrace();
                    line = null;
                }
                if (line != null) {
                    lines.add(line);
                }
            }
        } catch (Exception exception) {
            // A failure outside the per-key handling discards the whole export and returns the
            // shared empty backup instead of a partial one.
            exception.printStackTrace();
            return BackupData.Companion.emptyBackup();
        }
        // Lines are joined with a single newline and no trailing separator, then encoded as UTF-8.
        // The size is the number of lines written, which can be lower than the number of keys.
        byte[] data = StringsKt.encodeToByteArray(CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null));
        return new BackupData(data, lines.size());
    }

    public final RestoreReport restoreFromText(KeyFilter filter, String backupContents, ImportInterceptor importInterceptor) {
        Intrinsics.checkNotNullParameter(backupContents, "backupContents");
        // Splitting is on \n alone; blank lines are ignored and appear in neither list of the
        // report.
        List lines = StringsKt.split(backupContents, new String[]{"\n"}, false, 0);
        List restoredLines = new ArrayList();
        List failedLines = new ArrayList();
        for (String line : (List<String>) lines) {
            if (!StringsKt.isBlank(line)) {
                // Lines are imported one by one in file order and each is written to the store as
                // it is parsed, so a failure in one line does not undo earlier ones.
                ImportStatus status = importLine(filter, importInterceptor, line, preferences);
                if (status == ImportStatus.OK) {
                    restoredLines.add(line);
                    continue;
                }
                // Failed lines keep their status, so callers can tell filtered keys from malformed
                // or unparsable ones.
                failedLines.add(TuplesKt.to(line, status));
            }
        }
        return new RestoreReport(restoredLines, failedLines);
    }

    public final RestoreReport restoreFromBytes(KeyFilter filter, byte[] bytes, ImportInterceptor handler) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        // The bytes are decoded as UTF-8, the same encoding exportBackup produces.
        return restoreFromText(filter, StringsKt.decodeToString(bytes), handler);
    }

    /**
     * Holds the encoded backup bytes together with the number of lines they contain.
     */
    public static final class BackupData {
        public static final Companion Companion = new Companion(null);
        /**
         * A single shared zero-length instance, handed out by emptyBackup when export fails.
         */
        private static final BackupData EMPTY = new BackupData(new byte[0], 0);
        private final byte[] data;
        private final int size;

        public BackupData(byte[] data, int size) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
            this.size = size;
        }

        public static final BackupData access$getEMPTY$cp() {
            return EMPTY;
        }

        public final int getSize() {
            return size;
        }

        public final byte[] getData() {
            return data;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final BackupData emptyBackup() {
                return BackupData.access$getEMPTY$cp();
            }

            private Companion() {
            }
        }
    }

    /**
     * Stateless helpers for the backup line format; PreferenceBackup reaches the private methods
     * through the static access$ bridges.
     */
    public static final class BackupLineCodec {
        public BackupLineCodec(DefaultConstructorMarker marker) {
            this();
        }

        public static final String access$parseValue(BackupLineCodec codec, String line) {
            return codec.parseValue(line);
        }

        public static final Object access$readValue(BackupLineCodec codec, Preferences prefs, String key, int type) {
            return codec.readValue(prefs, key, type);
        }

        public static final int access$parseTypeInfo(BackupLineCodec codec, String line) {
            return codec.parseTypeInfo(line);
        }

        public static final int access$guessTypeFromKey(BackupLineCodec codec, String key) {
            return codec.guessTypeFromKey(key);
        }

        public static final String access$typeName(BackupLineCodec codec, int type) {
            return codec.typeName(type);
        }

        public static final String access$formatValue(BackupLineCodec codec, Object value) {
            return codec.formatValue(value);
        }

        private final String parseValue(String line) {
            String result;
            try {
                // The start skips the two characters of =" and the end is the last quote in the
                // line, so quotes inside the value stay part of it.
                CharSequence text = line.substring(StringsKt.indexOf(line, "=\"", 0, false) + 2,
                        StringsKt.lastIndexOf(line, '"', StringsKt.getLastIndex(line), false));
                Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                return text.toString().trim();
            } catch (Exception e) {
                // When the bounds are out of range, for instance with no closing quote, the
                // exception is printed and an empty value is returned.
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        private final Object readValue(Preferences prefs, String key, int type) {
            // Reads the value with the getter that matches the type code; any code outside 0 to 4
            // gives null.
            return type != 0 ? type != 1 ? type != 2 ? type != 3 ? type != 4 ? null : prefs.getFloatOrNull(key)
                    : prefs.getStringOrNull(key) : prefs.getBooleanOrNull(key) : prefs.getLongOrNull(key) : prefs.getIntOrNull(key);
        }

        private final int parseTypeInfo(String line) {
            if (!StringsKt.contains(line, ":", false)) {
                AppLog.INSTANCE.logErrorNow(PreferenceBackup.getTag(), "Line does not contain type info");
                return -1;
            }
            // The type prefix is everything before the first colon, lowercased with Locale.ROOT so
            // Long and LONG both match; the int type is spelled integer, matching typeName.
            String prefix = line.substring(0, StringsKt.indexOf(line, ':', 0, false));
            Intrinsics.checkNotNullExpressionValue(prefix, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String typeName = prefix.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(typeName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            switch (typeName) {
                case "string":
                    return 3;
                case "long":
                    return 1;
                case "boolean":
                    return 2;
                case "float":
                    return 4;
                case "integer":
                    return 0;
                default:
                    break;
            }
            return -1;
        }

        private final int guessTypeFromKey(String key) {
            // pref_renaming_autocopy and pref_rename_show_all_blocks are treated as boolean (2);
            // every other untyped key is treated as string (3).
            return !Intrinsics.areEqual(key, "pref_renaming_autocopy") && !Intrinsics.areEqual(key, "pref_rename_show_all_blocks") ? 3 : 2;
        }

        private final String typeName(int type) {
            // The inverse of parseTypeInfo for codes 0 to 4; any other code, such as -1 from
            // detectType, yields ?.
            return type != 0 ? type != 1 ? type != 2 ? type != 3 ? type != 4 ? "?" : "float" : "string" : "boolean" : "long"
                    : "integer";
        }

        private final String formatValue(Object value) {
            // String.valueOf turns a null read into the text null.
            return String.valueOf(value);
        }

        private BackupLineCodec() {
        }
    }

    /**
     * Returns true to keep a key; it is applied to stored keys on export and to parsed keys on
     * import.
     */
    public interface KeyFilter {
        boolean accept(String key);
    }

    /**
     * The outcome of one imported line; only OK lines go into the report's restored list.
     */
    public enum ImportStatus {
        OK,
        INVALID_FORMAT,
        ERROR,
        SKIPPED_BY_FILTER;

        private static final EnumEntries<ImportStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * The result of a restore: the lines that were written, and each failed line paired with its
     * ImportStatus.
     */
    public static final class RestoreReport {
        public static final Companion Companion = new Companion(null);
        private static final BackupData EMPTY_BACKUP = new BackupData(new byte[0], 0);
        private final List restoredLines;
        private final List failedLines;

        public RestoreReport(List restoredLines, List failedLines) {
            Intrinsics.checkNotNullParameter(restoredLines, "restoredLines");
            Intrinsics.checkNotNullParameter(failedLines, "failedLines");
            this.restoredLines = restoredLines;
            this.failedLines = failedLines;
        }

        public final List getFailedLines() {
            return failedLines;
        }

        public final List getRestoredLines() {
            return restoredLines;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            private Companion() {
            }
        }
    }

    /**
     * Lets callers take over the import of chosen keys.
     */
    public static interface ImportInterceptor {
        boolean handles(String key);

        /**
         * Returning true marks the line as handled and stops the default write; false lets the
         * default typed write proceed.
         */
        boolean interceptImport(String key, String value, int type, ObservablePrefs prefs);
    }
}
