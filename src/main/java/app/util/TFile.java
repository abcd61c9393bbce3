/*
 * A java.io.File subclass whose navigation methods return TFile instead of File. Only the
 * File-copying constructor converts to an absolute path; the other constructors keep the path as
 * given. The Companion holds path-based file operations that mostly report failure as a logged
 * false instead of an exception. readText and copyFile are the exceptions, since they can throw
 * from the library or from FileUtilKt. className serves as the log tag for those operations.
 */
package app.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

public final class TFile extends File {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in the static block to the Kotlin simple class name and exposed through getClassName().
     */
    private static final String className;
    private static final String SEPARATOR = "/";

    public TFile(File javaFile) {
        super(javaFile.getAbsolutePath());
    }

    public static final String getClassName() {
        return className;
    }

    /**
     * The directory argument is ignored, so filters see only the entry name. They must return a
     * Boolean, or the cast throws ClassCastException.
     */
    private static final boolean matchesFilter(Function1 nameFilter, File file, String name) {
        return ((Boolean) nameFilter.invoke(name)).booleanValue();
    }

    @Override
    public TFile getParentFile() {
        // This is null for a root or parentless path, in which case null is returned.
        File parentFile = super.getParentFile();
        if (parentFile == null) {
            return null;
        }
        Intrinsics.checkNotNullExpressionValue(parentFile, "getParentFile(...)");
        return new TFile(parentFile);
    }

    public final List listTFiles(final Function1 nameFilter) {
        File[] listFiles;
        // A null filter lists every entry, including subdirectories.
        if (nameFilter == null) {
            listFiles = super.listFiles();
        } else {
            listFiles = super.listFiles(new FilenameFilter() {
                @Override
                public final boolean accept(File file, String name) {
                    return TFile.matchesFilter(nameFilter, file, name);
                }
            });
        }
        List arrayList;
        // File.listFiles returns null when this path is not a directory or cannot be read. That
        // case becomes an empty list, so callers cannot tell it apart from an empty directory.
        if (listFiles != null) {
            arrayList = new ArrayList(listFiles.length);
            for (File file : listFiles) {
                Intrinsics.checkNotNull(file);
                arrayList.add(new TFile(file));
            }
        } else {
            arrayList = CollectionsKt.emptyList();
        }
        return arrayList;
    }

    public final boolean moveTo(TFile destination) {
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Relies on File.renameTo, which reports failure only through its boolean and can fail
        // when the destination is on another filesystem.
        return super.renameTo(destination);
    }

    public TFile(String path) {
        super(path);
    }

    public TFile(File parent, String fileName) {
        super(parent, fileName);
    }

    public TFile(TFile parent, String fileName) {
        super(parent, fileName);
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean appendText(String text, String filePath) {
            Intrinsics.checkNotNullParameter(text, "<this>");
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            // A new file goes through writeTextToPath, which creates it. An existing file is
            // opened in append mode so its content is kept.
            if (!Companion.fileExists(filePath)) {
                return TFileExtKt.writeTextToPath(text, filePath);
            }
            File file = new File(filePath);
            boolean result = true;
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                // The text is encoded as UTF-8, the same encoding readText uses.
                byte[] bytes = text.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                fos.write(bytes);
                fos.close();
            } catch (Exception ex) {
                // The log message includes the full text being appended.
                AppLog.INSTANCE.logDebugNow(TFile.getClassName(), "Error appending [" + text + "] to [" + filePath + "]");
                ex.printStackTrace();
                result = false;
            }
            return result;
        }

        public final boolean copyFile(String sourcePath, String targetPath, boolean overwrite) {
            Intrinsics.checkNotNullParameter(sourcePath, "sourcePath");
            Intrinsics.checkNotNullParameter(targetPath, "targetPath");
            File fin = new File(sourcePath);
            File fout = new File(targetPath);
            // With overwrite false, an existing target is left untouched and false is returned.
            if (!overwrite && fout.exists()) {
                AppLog.INSTANCE.logDebug(TFile.getClassName(), targetPath + " already exists");
                return false;
            }
            // From here the result is true. A missing source is only logged inside
            // FileUtilKt.copyFile, and I/O failures propagate as exceptions instead of a false
            // return.
            FileUtilKt.copyFile(fin, fout);
            return true;
        }

        public final boolean fileExists(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            return new File(path).exists();
        }

        public final String readText(String filePath) {
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            // Reads the whole file into memory and throws when it is missing or unreadable.
            return FilesKt.readText(new File(filePath), Charsets.UTF_8);
        }

        public final boolean writeBytes(byte[] bytes, String filePath) {
            Intrinsics.checkNotNullParameter(bytes, "<this>");
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            TFile file = new TFile(filePath);
            if (!file.exists()) {
                try {
                    // createNewFile returns false when the file appeared in the meantime or could
                    // not be created. The IOException path covers cases such as a missing parent
                    // directory.
                    if (!file.createNewFile()) {
                        AppLog.INSTANCE.logDebug(TFile.getClassName(), "Could not create " + file.getAbsolutePath());
                        return false;
                    }
                } catch (IOException ioex) {
                    AppLog.INSTANCE.logDebug(TFile.getClassName(), "Exception trying to create " + file.getAbsolutePath() + ":");
                    ioex.printStackTrace();
                    return false;
                }
            }
            boolean result = true;
            try {
                // Opening without append truncates the file, so the bytes replace any previous
                // content.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            } catch (IOException e) {
                // This message is logged for any IOException, including failed writes, not only
                // for missing files.
                AppLog.INSTANCE.logDebug(TFile.getClassName(), "File not found at " + file.getAbsolutePath());
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        /**
         * Used only by the static Companion field initializer.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(TFile.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        className = simpleName;
    }
}
