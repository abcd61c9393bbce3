package fileio;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;

/**
 * Base of the file exports and imports picked by the user through a document Uri. The writer or
 * parser runs on a background thread; its result or error is handed on on the UI thread.
 */
public abstract class ExportImportBase {

    /**
     * Told once how an export or import ended.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError();
    }

    private final Activity activity;

    public ExportImportBase(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * Opens uri for writing (truncated) and hands the stream to writer.
     */
    protected final <T> void runExport(Uri uri, Function1<? super FileOutputStream, ? extends T> writer,
            Function1<? super Exception, ?> onError, Function1<? super T, ?> onResult) {
        new Thread(() -> {
            try {
                if (uri == null) {
                    throw new FileNotFoundException("No file chosen");
                }
                T result;
                try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "wt");
                     FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
                    result = writer.invoke(out);
                    out.flush();
                }
                activity.runOnUiThread(() -> onResult.invoke(result));
            } catch (Exception e) {
                activity.runOnUiThread(() -> onError.invoke(e));
            }
        }, "export").start();
    }

    /**
     * Reads all bytes behind uri and hands them to parser.
     */
    protected final <T> void runImport(Uri uri, Function1<? super byte[], ? extends T> parser,
            Function1<? super Exception, ?> onError, Function1<? super T, ?> onResult) {
        new Thread(() -> {
            try {
                if (uri == null) {
                    throw new FileNotFoundException("No file chosen");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new FileNotFoundException(uri.toString());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                T result = parser.invoke(bytes.toByteArray());
                activity.runOnUiThread(() -> onResult.invoke(result));
            } catch (Exception e) {
                activity.runOnUiThread(() -> onError.invoke(e));
            }
        }, "import").start();
    }
}
