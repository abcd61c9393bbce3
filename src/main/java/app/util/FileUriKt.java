/*
 * Converts a TFile into a content URI through androidx FileProvider. The fixed authority string
 * must match a provider declared in the app manifest, or getUriForFile throws.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileUriKt {
    public static final Uri toContentUri(TFile tFile, Context context) {
        Intrinsics.checkNotNullParameter(tFile, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Uri uri = FileProvider.getUriForFile(context, "evnorix.calcy", tFile);
        Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(...)");
        return uri;
    }
}
