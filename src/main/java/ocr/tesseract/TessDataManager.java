/*
 * Prepares device storage for Tesseract language data. The constructor normalizes the data path,
 * then prepareStorage creates the tessdata subfolder, optionally empties it, and copies the
 * matching files out of the app's tessdata assets. All of this happens inside the constructor, so
 * by the time getDataPath and getTessDataLang are read (as TessBaseApiImpl does for its init), the
 * files are in place or their failures have been logged. Copy failures are swallowed for each file
 * or for the whole listing, so a missing language file shows up only later, in the engine.
 */
package ocr.tesseract;

import app.device.AssetStore;
import app.util.AppLog;
import app.util.TFile;
import app.util.TFileExtKt;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Reflection;

// handle tessdata language files handling
public final class TessDataManager {
    public static final TessDataManagerCompanion Companion = new TessDataManagerCompanion();
    private final String tessDataLang;
    private final String dataPath;
    private final String tessDataPath;
    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(TessDataManager.class).getSimpleName());

    public TessDataManager(String _dataPath, AssetStore assets, String tessDataLang, boolean clearFirst) {
        this.tessDataLang = tessDataLang;
        // A trailing slash makes tessdata a child folder: "ocr" becomes "ocr/", and tessDataPath
        // becomes "ocr/tessdata".
        if (!_dataPath.endsWith("/")) {
            _dataPath = _dataPath + "/";
        }
        this.dataPath = _dataPath;
        this.tessDataPath = _dataPath + "tessdata";
        prepareStorage(clearFirst, assets);
    }

    private final void clearDirectory(String path) {
        AppLog log = AppLog.INSTANCE;
        File[] files = new TFile(path).listFiles();
        // listFiles yields null when the path is not a readable directory, so this throws
        // NullPointerException; prepareStorage does not catch it, so it escapes the constructor.
        Objects.requireNonNull(files);
        for (File file : files) {
            if (file.delete()) {
                log.logVerboseNow(TAG, "Deleted " + file.getName() + " from device storage");
            } else {
                log.logErrorNow(TAG, "Couldn't delete " + file.getName() + " from device storage");
            }
        }
    }

    private final void copyAssetFile(String assetDir, String assetFileName, String targetPath, AssetStore assetStore) throws IOException {
        AppLog log = AppLog.INSTANCE;
        TFile tFile = new TFile(targetPath);
        // Existing targets are never overwritten, so changed asset contents reach the device only
        // when clearFirst empties the folder first.
        if (!tFile.exists()) {
            assetStore.copyAsset(assetDir + "/" + assetFileName, tFile);
            log.logVerboseNow(TAG, "Copied " + assetFileName + " to device storage");
            return;
        }
        log.logVerbose(TAG, tFile.getPath() + " already exists");
    }

    // Copies every asset whose three-letter prefix matches the configured language
    private final void copyAssetsForLang(String assetDir, AssetStore assetStore, String tessDataLang) {
        AppLog log = AppLog.INSTANCE;
        try {
            List<String> list = assetStore.list(assetDir);
            log.logVerbose(TAG, "tessdata in assets: " + String.join(", ", list));
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String filename = it.next();
                if (filename.length() < 3) {
                    continue;
                }
                // Matching is by prefix of the configured code: with "rusM00", any asset whose
                // name starts with "rus" is copied. Names shorter than three characters are
                // skipped above, so substring cannot throw.
                String languageCode = filename.substring(0, 3);
                if (tessDataLang.startsWith(languageCode)) {
                    try {
                        copyAssetFile(assetDir, filename, tessDataPath + "/" + filename, assetStore);
                    } catch (Exception e) {
                        log.logDebugNow(TAG, "Unable to copy " + filename + " to device storage " + e);
                    }
                }
            }
        } catch (Exception e) {
            // A failure to list the assets stops copying.
            log.logDebugNow(TAG, "Unable to copy files to device storage " + e);
        }
    }

    private final void createDirectory(String path) {
        TFile tFile = new TFile(path);
        TFileExtKt.ensureDirectory(tFile);
    }

    private final void prepareStorage(boolean clearFirst, AssetStore assetStore) {
        AppLog log = AppLog.INSTANCE;
        try {
            createDirectory(tessDataPath);
        } catch (Exception e) {
            log.logDebug(TAG, "prepare directory failed " + e.getMessage());
        }
        if (clearFirst) {
            clearDirectory(tessDataPath);
        }
        copyAssetsForLang("tessdata", assetStore, tessDataLang);
    }

    public final String getDataPath() {
        return dataPath;
    }

    public final String getTessDataLang() {
        return tessDataLang;
    }

    public static final class TessDataManagerCompanion {
        private TessDataManagerCompanion() {
        }
    }
}
