/*
 * Holds a caller-supplied map of entries together with a storage directory, an image file accessor
 * and a temporary flag. A normal store makes sure its storage directory exists as soon as it is
 * built. The companion's createTemporary instead builds a temporary store with a new empty
 * LinkedHashMap, a directory named "temp" and an empty ImageFileAccess implementation, so the
 * directory step is skipped.
 */
package com.evnorix.calcy.gamestats;

import app.bitmap.pixels.ImageFileAccess;
import app.util.TFile;
import app.util.TFileExtKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GameStatsStore {
    private static final String TAG;
    public static final Companion Companion;
    /**
     * Kept exactly as passed in; the constructor reports a null value under the parameter name
     * "data", not "entries".
     */
    private final Map entries;
    private final ImageFileAccess imageFileAccess;
    private final boolean isTemporary;
    private final TFile storageDirectory;

    public final boolean isTemporary() {
        return isTemporary;
    }


    static {
        String tag = Reflection.getOrCreateKotlinClass(GameStatsStore.class).getSimpleName();
        // Kotlin reflection's getSimpleName may return null, so the check turns that case into an
        // immediate failure during class initialisation.
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    public GameStatsStore(Map entries, TFile storageDirectory, ImageFileAccess imageFileAccess, boolean isTemporary) {
        Intrinsics.checkNotNullParameter(entries, "data");
        Intrinsics.checkNotNullParameter(storageDirectory, "storageDirectory");
        Intrinsics.checkNotNullParameter(imageFileAccess, "imageFileAccess");
        this.entries = entries;
        this.storageDirectory = storageDirectory;
        this.imageFileAccess = imageFileAccess;
        this.isTemporary = isTemporary;
        // Only non-temporary stores touch the file system here, so a temporary store's directory
        // path never has to exist.
        if (!isTemporary) {
            TFileExtKt.ensureDirectory(storageDirectory);
        }
    }


    static {
        Companion = new GameStatsStore.Companion();
    }

    public static final class Companion {
        private Companion() {}

        public final GameStatsStore createTemporary() {
            return new GameStatsStore(new LinkedHashMap(), new TFile("temp"), (ImageFileAccess)(new ImageFileAccess() {
            }), true);
        }
    }
}
