/*
 * Stores debug images and log files in a "debug" folder under the app's internal files directory,
 * set up once in the constructor. writeImage saves a bitmap as a PNG named from the current time
 * and a postfix, while saveImage does nothing. collectAnalysisScreenshots takes the newest
 * media-projection PNG and, given a scan configuration, also attaches a copy with circles drawn
 * over it, saved through writeImage. clearOldScreenshots, createDebugLogFile and listScreenshots
 * work on the same folder. Files made by writeImage and createTempDebugFile are marked for
 * deletion when the JVM exits.
 */
package app.welcome;

import android.content.Context;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.BitmapUtils;
import app.util.AppLog;
import app.util.TFile;
import app.util.TFileExtKt;
import app.util.datetime.DateConversions;
import app.util.datetime.DateFormatExtensions;
import app.util.datetime.DateFormatter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.image.analysis.DebugBitmapSaver;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenOverlay;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DebugScreenshotStore extends DebugBitmapSaver {
    private TFile debugDirectory;

    public DebugScreenshotStore(@NotNull Context context) {
        TFile dir = new TFile(context.getFilesDir(), "debug");
        TFileExtKt.ensureDirectory(dir);
        this.debugDirectory = dir;
    }

    @Nullable
    private TFile findLatestScreenshot() {
        // Only names that contain "mediaprojection" (the match is case-sensitive) and end in
        // ".png" are listed, so files from writeImage count only if their name contains that word.
        List<TFile> pngs = this.debugDirectory.listTFiles(MediaProjectionPngFilter.INSTANCE);
        AppLog.INSTANCE.logVerbose(TAG, "Found " + pngs.size() + " debug screenshots");
        TFile latest = null;
        // Ties keep the earlier listed file, because replacement needs a strictly newer time:
        // times 5, 9, 9 select the second file. An empty list returns null.
        if (!pngs.isEmpty()) {
            latest = pngs.get(0);
            for (TFile file : pngs) {
                String path = file.getPath();
                AppLog.INSTANCE.logVerbose(TAG, path);
                long lastModified = file.lastModified();
                if (lastModified > latest.lastModified()) {
                    latest = file;
                }
            }
        }

        return latest;
    }

    @Override
    public void saveImage(@NotNull BitmapSurface bmp, @NotNull String postfix) {
        // Does nothing here
    }

    @Nullable
    @Override
    public TFile writeImage(@NotNull BitmapSurface bmp, @NotNull String postfix) {
        DateFormatter dateFormatter = DateFormatExtensions.getFileNameFormatter(DateFormatter.Companion);
        Date time = Calendar.getInstance().getTime();
        String dateString = dateFormatter.format(DateConversions.getToTDate(time));
        // The name has the form date_postfix.png, e.g. "<date>_coordinates.png". Two calls that
        // format to the same date string with the same postfix target the same file.
        String fileName = String.format(Locale.GERMANY, "%s_%s.png", Arrays.copyOf(new Object[]{dateString, postfix}, 2));
        TFile file = new TFile(this.debugDirectory, fileName);
        file.deleteOnExit();
        return BitmapUtils.INSTANCE.saveAsPng(bmp.getBitmap(), file);
    }

    public final void clearOldScreenshots(boolean keepRecent) {
        // Without keepRecent the limit passed is 0 ms; with it, 12 × 3,600,000 = 43,200,000 ms.
        // Only the png extension is passed, and any failure is logged rather than thrown.
        long minDuration = 0L;
        if (keepRecent) {
            long msPerHour = 3600L * 1000L;
            minDuration = 12L * msPerHour;
        }

        try {
            TFileExtKt.deleteOlderThan(this.debugDirectory, "png", minDuration);
        } catch (Exception e) {
            AppLog.INSTANCE.logErrorNow(TAG, "Could not clear debug directory");
            e.printStackTrace();
        }

    }

    public final TFile createTempDebugFile(@NotNull String prefix, @NotNull String suffix) throws IOException {
        // File.createTempFile inserts generated characters between prefix and suffix, so repeated
        // calls with the same arguments yield distinct files in the debug folder.
        File file = File.createTempFile(prefix, suffix, this.debugDirectory);
        TFile tfile = new TFile(file);
        tfile.deleteOnExit();
        return tfile;
    }

    public final TFile createDebugLogFile() {
        TFile logFile = null;
        try {
            logFile = createTempDebugFile("debug", ".log");
        } catch (IOException e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Error creating temp file:");
            e.printStackTrace();
            // Callers get null when the temp file cannot be created, and no log is written.
            return null;
        }

        String logContents = AppLog.INSTANCE.getLogContents();
        // Writes the log contents (the logcat dump) as text.
        TFileExtKt.writeText(logFile, logContents);
        return logFile;
    }

    public final List<TFile> listScreenshots() {
        // Unlike findLatestScreenshot, this lists every PNG, including overlays written by
        // writeImage.
        return TFileExtKt.listByExtension(this.debugDirectory, "png");
    }

    public final List<TFile> collectAnalysisScreenshots(ScanConfig scanConfig, int index, GameStats gameStats) {
        List<TFile> attachments = new ArrayList<>();
        TFile latest = findLatestScreenshot();
        // Without a screenshot a new empty list is returned and the scan configuration is ignored.
        if (latest == null) {
            return new ArrayList<>();
        } else {
            attachments.add(latest);
            if (scanConfig != null) {
                BitmapSurface bmp = BitmapUtils.INSTANCE.loadBitmap(latest);
                // The overlay is drawn on a copy of the loaded bitmap. If writing it returns null,
                // only the original screenshot is attached.
                BitmapSurface copy = bmp.copy(true);
                BitmapSurface result = ScreenOverlay.instance.overlayCircles(copy, scanConfig, index, gameStats);
                TFile coordinates = writeImage(result, "coordinates");
                if (coordinates != null) {
                    attachments.add(coordinates);
                }
            }

            return attachments;
        }
    }

    public static final DebugScreenshotStoreCompanion Companion = new DebugScreenshotStoreCompanion(null);
    public static final class DebugScreenshotStoreCompanion {
        private DebugScreenshotStoreCompanion() {
        }

        public DebugScreenshotStoreCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final String TAG;

    static {
        String simpleName = DebugScreenshotStore.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * This predicate is given to listTFiles. invoke casts its argument to String, so it is applied
     * to file names, and a null name counts as no match.
     */
    static final class MediaProjectionPngFilter extends Lambda implements Function1 {
        public static final MediaProjectionPngFilter INSTANCE = new MediaProjectionPngFilter();

        MediaProjectionPngFilter() {
            super(1);
        }

        @NotNull
        public final Boolean isMediaProjectionPng(@Nullable String name) {
            return name != null && StringsKt.contains(name, "mediaprojection", false) && StringsKt.endsWith(name, ".png", false);
        }

        @Override
        public Object invoke(Object value) {
            return this.isMediaProjectionPng((String)value);
        }
    }
}
