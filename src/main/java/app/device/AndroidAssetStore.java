/*
 * Reads packaged app assets through an AssetManager, taken either directly or from a Context. list
 * returns the names under a path, readText decodes a whole asset as UTF-8, and copyAsset streams
 * one into a TFile; each stream it opens is closed on both success and failure.
 */
package app.device;

import android.content.Context;
import android.content.res.AssetManager;

import app.util.FileUtilKt;
import app.util.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

public final class AndroidAssetStore implements AssetStore {
    public static final Companion Companion = new Companion();
    private final AssetManager assetManager;
    private static final String TAG;

    static {
        // The tag carries the interface's name, not this class's.
        String name = Reflection.getOrCreateKotlinClass(AssetStore.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public AndroidAssetStore(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public List list(final String path) throws IOException {
        String[] strs = this.assetManager.list(path);
        // A null array from the AssetManager becomes an empty list, so list never returns null.
        List list = strs != null ? ArraysKt.toList(strs) : null;
        if (list == null) {
            list = CollectionsKt.emptyList();
        }

        return list;
    }

    @Override
    public String readText(final String assetPath) {
        try {
            InputStream inputStream = this.assetManager.open(assetPath);
            String text;
            // The nested closeFinally calls close the reader and then the stream, passing along
            // any error already thrown so that a failure while closing does not hide it.
            try {
                InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
                try {
                    text = TextStreamsKt.readText(reader);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(reader, e);
                    throw e;
                }
                CloseableKt.closeFinally(reader, (Throwable) null);
            } catch (Throwable e) {
                CloseableKt.closeFinally(inputStream, e);
                throw e;
            }
            CloseableKt.closeFinally(inputStream, (Throwable) null);

            return text;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    public void copyAsset(final String assetPath, final TFile destination) throws IOException {
        // Unlike readText, any failure here, including a missing asset, is thrown to the caller.
        InputStream inputStream = this.assetManager.open(assetPath);

        try {
            FileUtilKt.copyStreamTo(inputStream, destination);
        } catch (Throwable e) {
            CloseableKt.closeFinally(inputStream, e);
            throw e;
        }

        CloseableKt.closeFinally(inputStream, (Throwable) null);
    }

    public AndroidAssetStore(final Context context) {
        this(context.getAssets());
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
