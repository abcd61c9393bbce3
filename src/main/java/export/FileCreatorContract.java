package export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Asks the system for a new document to write (ACTION_CREATE_DOCUMENT). The request code given
 * with the request comes back with the chosen uri, so one launcher serves every export.
 */
public final class FileCreatorContract extends ActivityResultContract<FileCreatorContract.Request, FilePickerContract.Result> {

    private static int requestCode;

    public static void launch(ActivityResultLauncher<Request> launcher, String fileName, String mimeType, int requestCode) {
        launcher.launch(new Request(fileName, mimeType, requestCode));
    }

    @Override
    public Intent createIntent(Context context, Request request) {
        requestCode = request.requestCode;
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(request.mimeType)
                .putExtra(Intent.EXTRA_TITLE, request.fileName);
    }

    @Override
    public FilePickerContract.Result parseResult(int resultCode, Intent intent) {
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        return new FilePickerContract.Result(requestCode, uri);
    }

    public static final class Request {
        final String fileName;
        final String mimeType;
        final int requestCode;

        public Request(String fileName, String mimeType, int requestCode) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.requestCode = requestCode;
        }
    }
}
