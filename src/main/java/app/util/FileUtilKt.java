/*
 * Copies a file by chaining helpers. copyFile opens a buffered stream on the source, copyStreamTo
 * reads the whole stream into memory, writeBytes opens the destination, and writeBytesTo writes
 * the bytes. Each stream is closed with Kotlin's closeFinally. Any close failure is attached as
 * suppressed to the exception already in flight, or thrown if there is none. sneakyThrow lets
 * checked I/O exceptions escape from methods that do not declare them.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileUtilKt {
    public static final void copyFile(File file, File destination) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        try {
            if (!file.exists()) {
                // A missing source is logged and the method returns without throwing, so callers
                // cannot tell that no copy took place.
                AppLog.INSTANCE.logDebugNow("FileUtil", "Source file does not exist");
                return;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            Throwable fileFailure = null;
            try {
                BufferedInputStream bis = new BufferedInputStream(fileInputStream);
                Throwable bufferedFailure = null;
                try {
                    // The entire source is read into a byte array before writing, so the file size
                    // sets the memory needed.
                    copyStreamTo(bis, destination);
                    AppLog.INSTANCE.logVerbose("FileUtil", "Copied " + file.getAbsolutePath() + " to " + destination.getAbsolutePath() + " (" + file.length() + " B)");
                } catch (Throwable e) {
                    bufferedFailure = e;
                    throw e;
                } finally {
                    // Closing the buffered stream also closes the underlying file stream; the
                    // outer closeFinally then closes it a second time.
                    CloseableKt.closeFinally(bis, bufferedFailure);
                }
            } catch (Throwable e) {
                fileFailure = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(fileInputStream, fileFailure);
            }
        } catch (Throwable undeclared) {
            // Rethrows the original exception unwrapped, including a checked IOException, even
            // though the signature declares none.
            throw sneakyThrow(undeclared);
        }
    }

    public static final void copyStreamTo(InputStream inputStream, File destination) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(inputStream, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        writeBytes(ByteStreamsKt.readBytes(inputStream), destination);
    }

    public static final void writeBytes(byte[] bytes, File file) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        Intrinsics.checkNotNullParameter(file, "file");
        // Creates the file or truncates it, and throws FileNotFoundException when it cannot be
        // opened, for example because the parent directory is missing.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        Throwable failure = null;
        try {
            writeBytesTo(bytes, fileOutputStream);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(fileOutputStream, failure);
        }
    }

    public static final void writeBytesTo(byte[] bytes, FileOutputStream fileOutputStream) {
        try {
            Intrinsics.checkNotNullParameter(bytes, "<this>");
            Intrinsics.checkNotNullParameter(fileOutputStream, "fileOutputStream");
            fileOutputStream.write(bytes);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static final TFile toTFile(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        // The TFile(File) constructor stores the absolute path.
        return new TFile(file);
    }

    // Rethrows checked exceptions without declaring them, as Kotlin callers expect.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes the cast unchecked at runtime, so the exception passes
        // through unchanged. The return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
