/*
 * Kotlin extension functions for TFile. Most of them take the receiver's absolute path and hand it
 * to the matching TFile.Companion operation, so they inherit its log-and-return-false error
 * handling. The delete and list helpers build name filters as Function1 lambdas and pass them to
 * listTFiles. deleteFilteredOlderThan compares each entry's modification time with a cutoff.
 */
package app.util;

import java.util.List;
import app.util.datetime.Timestamp;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public abstract class TFileExtKt {
    public static final boolean appendText(TFile tFile, String string) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(string, "string");
        TFile.Companion companion = TFile.Companion;
        String absolutePath = tFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return companion.appendText(string, absolutePath);
    }

    public static final boolean copyToPath(TFile tFile, String destinationPath, boolean overwrite) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(destinationPath, "destinationPath");
        TFile.Companion companion = TFile.Companion;
        String absolutePath = tFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return companion.copyFile(absolutePath, destinationPath, overwrite);
    }

    public static boolean copyToDefault(TFile tFile, TFile destination, boolean overwrite, int mask, Object marker) {
        // Kotlin default-argument bridge. Bit 2 in mask means the caller omitted overwrite, so it
        // becomes false; other bits and marker are ignored. Example: mask 2 with overwrite true
        // still copies with overwrite false.
        return copyTo(tFile, destination, (mask & 2) != 0 ? false : overwrite);
    }

    public static final void deleteFilteredOlderThan(TFile tFile, Function1 nameFilter, long maxAgeMillis) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        // A non-directory is only logged. listTFiles then yields an empty list, so nothing is
        // deleted.
        if (!tFile.isDirectory()) {
            AppLog.INSTANCE.logDebugNow("TFile", "Trying to delete files from non-directory path");
        }
        List<TFile> filesList = tFile.listTFiles(nameFilter);
        AppLog.INSTANCE.logVerbose("TFile", "Files matching nameFilter: " + filesList.size());
        // Example: with now at 10000 ms and maxAgeMillis 3000, the cutoff is 7000. An entry
        // modified at 7000 is deleted and one at 7001 is kept.
        long deleteAnyOlderThan = Timestamp.Companion.now().getMillis() - maxAgeMillis;
        for (TFile file : filesList) {
            if (deleteAnyOlderThan >= file.lastModified()) {
                // The result of delete is ignored, so a failed delete goes unreported. This
                // includes subdirectories, which delete only when empty.
                file.delete();
            }
        }
    }

    public static final boolean ensureDirectory(TFile tFile) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        // Returns true for any existing path, even a regular file that is not a directory.
        if (tFile.exists()) {
            return true;
        }
        // mkdirs also creates missing parents and returns false if the full chain could not be
        // created.
        boolean isDirectoryAvailable = tFile.mkdirs();
        if (!isDirectoryAvailable) {
            AppLog.INSTANCE.logDebugNow("TFile", "ERROR: Creation of directory " + tFile.getAbsolutePath() + " failed.");
        } else {
            AppLog.INSTANCE.logInfoNow("TFile", "Created directory " + tFile.getAbsolutePath());
        }
        return isDirectoryAvailable;
    }

    public static final String readText(TFile tFile) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        TFile.Companion companion = TFile.Companion;
        String absolutePath = tFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return companion.readText(absolutePath);
    }

    public static final boolean writeBytes(TFile tFile, byte[] bytes) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        TFile.Companion companion = TFile.Companion;
        String absolutePath = tFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return companion.writeBytes(bytes, absolutePath);
    }

    public static final boolean writeText(TFile tFile, String content) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(content, "content");
        // encodeToByteArray uses UTF-8, matching appendText and readText.
        return writeBytes(tFile, StringsKt.encodeToByteArray(content));
    }

    /**
     * TFile.Companion.appendText uses this to create a file that does not exist yet.
     */
    public static final boolean writeTextToPath(String text, String filePath) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        return TFile.Companion.writeBytes(StringsKt.encodeToByteArray(text), filePath);
    }

    public static final TFile resolveChild(TFile tFile, String name) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        // Joins the receiver's path and the name, keeping a relative receiver relative.
        return new TFile(tFile, name);
    }

    public static final boolean copyTo(TFile tFile, TFile destination, boolean overwrite) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        String absolutePath = destination.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
        return copyToPath(tFile, absolutePath, overwrite);
    }

    public static final void deleteOlderThan(TFile tFile, String extension, long maxAgeMillis) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        // Without an extension every entry in the directory, subdirectories included, is checked
        // against the age cutoff.
        if (extension == null) {
            deleteFilteredOlderThan(tFile, null, maxAgeMillis);
        } else {
            final class SuffixFilter extends Lambda implements Function1 {
                SuffixFilter() {
                    super(1);
                }

                public final Boolean matches(String name) {
                    // Case-sensitive suffix test that includes the dot. With "log", "a.log"
                    // matches, while "a.LOG" and "alog" do not.
                    return Boolean.valueOf(name != null && StringsKt.endsWith(name, "." + extension, false));
                }

                @Override
                public Object invoke(Object name) {
                    return matches((String) name);
                }
            }
            deleteFilteredOlderThan(tFile, new SuffixFilter(), maxAgeMillis);
        }
    }

    public static final List listByExtension(TFile tFile, final String extension) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(extension, "extension");
        final class ExtensionFilter extends Lambda implements Function1 {
            ExtensionFilter() {
                super(1);
            }

            public final Boolean matches(String name) {
                // substringAfterLast returns the whole name when there is no dot. So "a.tar.gz"
                // yields "gz", and "readme" matches the extension "readme". The comparison is
                // case-sensitive.
                return Boolean.valueOf(Intrinsics.areEqual(name != null ? StringsKt.substringAfterLast(name, ".", name) : null, extension));
            }

            @Override
            public Object invoke(Object name) {
                return matches((String) name);
            }
        }
        return tFile.listTFiles(new ExtensionFilter());
    }
}
