package export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Asks the system for an existing document to read (ACTION_OPEN_DOCUMENT). The request code given
 * with the request comes back with the chosen uri, so one launcher serves every import.
 */
public final class FilePickerContract extends ActivityResultContract<FilePickerContract.Request, FilePickerContract.Result> {

    private static int requestCode;

    public static void launch(ActivityResultLauncher<Request> launcher, String mimeType, boolean openable, int requestCode) {
        launcher.launch(new Request(mimeType, openable, requestCode));
    }

    @Override
    public Intent createIntent(Context context, Request request) {
        requestCode = request.requestCode;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType(request.mimeType);
        if (request.openable) {
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        return intent;
    }

    @Override
    public Result parseResult(int resultCode, Intent intent) {
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        return new Result(requestCode, uri);
    }

    public static final class Request {
        final String mimeType;
        final boolean openable;
        final int requestCode;

        public Request(String mimeType, boolean openable, int requestCode) {
            this.mimeType = mimeType;
            this.openable = openable;
            this.requestCode = requestCode;
        }
    }

    /** The request code of the launch and the chosen document, null when cancelled. */
    public static final class Result {
        private final int requestCode;
        private final Uri uri;

        public Result(int requestCode, Uri uri) {
            this.requestCode = requestCode;
            this.uri = uri;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
