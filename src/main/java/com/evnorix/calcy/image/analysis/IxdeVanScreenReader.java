/*
 * Reads the gym badge screen: how full the progress bar is and which medal colour sits below it.
 * readIxdeVan first checks the screen size and the bar coordinates, asking Autoconfig for them
 * when the passed array is unusable. It then scans one row of pixels for progress and empty
 * colours, and after that scans a column below the bar, where each quick colour match is confirmed
 * through matchBadgeScore. All positions are scaled from a 720 x 1280 reference, and every failure
 * returns the default unsuccessful result.
 */
package com.evnorix.calcy.image.analysis;

import app.config.AppSettings;
import app.ixdevan.IxdeVanStats;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorUtil;
import app.scan2.ImageProcessor;
import app.util.AppLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


/**
 * Reads gym badge screens.
 */
public final class IxdeVanScreenReader {
    /**
     * Stateless shared singleton; only the log tag is static state.
     */
    public static final IxdeVanScreenReader INSTANCE = new IxdeVanScreenReader();

    private IxdeVanScreenReader() {
    }

    private static final String TAG;

    static {
        String name = Reflection.getOrCreateKotlinClass(IxdeVanScreenReader.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    /**
     * Confirms a medal colour around the point; the caller accepts a ratio above 0.9. The fourth
     * argument is 9*scale+y+1, capped at maxY, and the sixth is 12*scale+1; for example, scale 1.5
     * and y 400 give 414 and 19.
     */
    public final double matchBadgeScore(BitmapSurface screen, int x, int y, double scale, int maxY, int color) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        return ColorUtil.INSTANCE.getCircleDiscColorRatio(screen, x, 1, Math.min((int) (9 * scale) + y + 1, maxY), 2, (int) (12.0 * scale) + 1, color, 5);
    }

    /**
     * Reads the fill of the progress bar and the medal color below it. ixdeVanProgressBar_[0] is
     * used as the bar's row. Returns the unsuccessful default result when the screen is too small
     * or the bar cannot be found.
     */
    public final IxdeVanScanResult readIxdeVan(BitmapSurface screen, ScanConfig scanConfig, int[] ixdeVanProgressBar_, ImageProcessor imageProcessor) {
        // Working copy: a re-fetch assigns a fresh array here, so the caller's array is never
        // replaced or filled.
        int[] ixdeVanProgressBar = ixdeVanProgressBar_;
        Intrinsics.checkNotNullParameter(screen, "screen");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(ixdeVanProgressBar_, "ixdeVanProgressBar_");
        Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
        AppLog log = AppLog.INSTANCE;
        String tag = TAG;
        log.logVerbose(tag, "****Processing IxdeVan Screen******");
        IxdeVanScanResult safeResult = new IxdeVanScanResult();
        if (ScreenAnalysisKt.isScreenTooSmall(screen)) {
            log.logDebugNow(tag, "Received screenshot is empty / too small");
            return safeResult;
        }
        // Fewer than three entries, or -1 in the first one, triggers the re-fetch; if Autoconfig
        // fails, the default result is returned.
        if (ixdeVanProgressBar_.length < 3 || ixdeVanProgressBar_[0] == -1) {
            log.logDebugNow(tag, "Processing gym badge screen started without valid gym badge bar coordinates, try to re-fetch them");
            ixdeVanProgressBar = new int[3];
            if (!Autoconfig.INSTANCE.findIxdeVanProgressBar(screen, scanConfig, ixdeVanProgressBar, imageProcessor)) {
                return safeResult;
            }
        }

        // all coordinates at -2 mark a gold badge without progress bar
        if (ixdeVanProgressBar[0] == -2 && ixdeVanProgressBar[1] == -2 && ixdeVanProgressBar[2] == -2) {
            log.logVerbose(tag, "This seems to be a gold badge");
            return new IxdeVanScanResult(1.0, 0.0, 3, true);
        }

        // The crop height serves both as the vertical scale base and as the cap for every y used
        // below.
        int maxY = ScreenAnalysisKt.getCropHeight(screen, scanConfig);
        // scale factors relative to a 720 x 1280 reference screen
        double xScale = screen.getWidth() / 720.0;
        double yScale = maxY / 1280.0;
        // Example: width 1080 gives xScale 1.5, so the bar row is scanned from x 300 to 674 and
        // medals are sought at x 540.
        int badgeX = (int) (360 * xScale);
        int endX = (int) (450 * xScale);
        int stripEnd = -1;
        int stripStart = -1;
        int progress = 0;
        int notProgess = 0;

        // Progress-colour pixels (tolerance 10) count as progress, and the first one sets
        // stripStart. Empty-colour pixels (tolerance 15) count as not progress, even before any
        // progress is seen. Once progress exists, pixels near the colour segment between the two
        // also count as not progress. Any other pixel is skipped, and the first skipped one after
        // progress sets stripEnd, which is only logged.
        for (int x = (int) (200 * xScale); x < endX; ++x) {
            ColorUtil colors = ColorUtil.INSTANCE;
            int barY = ixdeVanProgressBar[0];
            AppSettings settings = AppSettings.INSTANCE;
            if (colors.isPixelSimilarToColor(screen, x, barY, settings.getProgressColor(), 10)) {
                ++progress;
                stripStart = stripStart == -1 ? x : stripStart;
            } else {
                if (colors.isPixelSimilarToColor(screen, x, ixdeVanProgressBar[0], settings.getEmptyColor(), 15)) {
                    AppLog endLog = AppLog.INSTANCE;
                    if (endLog.shouldLog() && notProgess == 0) {
                        endLog.logVerbose(TAG, "End of gym badge progress at x = " + x);
                    }
                } else if (progress <= 0 || !colors.isColorNearSegment(screen.getPixel(x, ixdeVanProgressBar[0]), settings.getProgressColor(), settings.getEmptyColor(), 10, 1.0)) {
                    if (progress > 0 && stripEnd == -1) {
                        stripEnd = x;
                    }
                    continue;
                }
                ++notProgess;
            }
        }

        // Skipped pixels are not counted, so the bar length is the number of classified pixels;
        // for example, 150 progress plus 50 empty gives a fill of 0.75.
        int stripLength = progress + notProgess;
        AppLog readingLog = AppLog.INSTANCE;
        if (readingLog.shouldLog()) {
            readingLog.logVerbose(TAG, "Gym badge reading: " + progress + "/ " + stripLength + "(" + stripStart + "- " + stripEnd + ")");
        }

        // No classified pixel means no bar was seen, so the default result is returned.
        if (stripLength == 0) {
            return safeResult;
        }
        double barProgress = (double) progress / (double) stripLength;
        // Example: yScale 1.5 and bar row 300 give a search from y 525 to 900 in steps of 7; both
        // ends are capped at maxY.
        int startY = Math.min(ixdeVanProgressBar[0] + (int) (150 * yScale), maxY);
        int endY = Math.min((int) (250 * yScale) + startY, maxY);
        int step = Math.max(1, (int) (5 * yScale));
        int yScore = -1;

        // scan below the bar for the medal color: 0 bronze, 1 silver, 2 gold, 3 platinum
        for (int y = startY; y < endY - step; y += step) {
            int pixel = screen.getPixel(badgeX, y);
            ColorUtil colors = ColorUtil.INSTANCE;
            AppSettings settings = AppSettings.INSTANCE;
            if (colors.isColorSimilar(pixel, settings.getBronzeColor(), 5) || colors.isColorSimilar(pixel, settings.getSilverColor(), 5) || colors.isColorSimilar(pixel, settings.getGoldColor(), 5) || colors.isColorSimilar(pixel, settings.getPlatinumColor(), 5)) {
                if (matchBadgeScore(screen, badgeX, y, yScale, maxY, settings.getBronzeColor()) > 0.9) {
                    yScore = 0;
                } else if (matchBadgeScore(screen, badgeX, y, yScale, maxY, settings.getSilverColor()) > 0.9) {
                    yScore = 1;
                } else if (matchBadgeScore(screen, badgeX, y, yScale, maxY, settings.getGoldColor()) > 0.9) {
                    yScore = 2;
                } else if (matchBadgeScore(screen, badgeX, y, yScale, maxY, settings.getPlatinumColor()) > 0.9) {
                    yScore = 3;
                }
            }
        }

        // Only medals 0 to 2 use a threshold: one pixel's share of that threshold, such as
        // 1000/200 = 5.0; platinum or no medal gives 0.
        double accuracy = yScore >= 0 && yScore < 3 ? (1.0 / (double) stripLength) * IxdeVanStats.Companion.getThresholds()[yScore] : 0.0;
        AppLog levelLog = AppLog.INSTANCE;
        if (levelLog.shouldLog()) {
            levelLog.logVerbose(TAG, "badge level: " + yScore);
        }

        // Success is true even when no medal was found, which leaves medal at -1.
        return new IxdeVanScanResult(barProgress, accuracy, yScore, true);
    }

    /**
     * The no-argument constructor builds the unsuccessful default with -1 in every number.
     */
    public static final class IxdeVanScanResult extends ScreenshotAnalyzer.AnalysisResult {
        public IxdeVanScanResult(double barProgress, double accuracy, int medal, boolean success) {
            super(success, null);
            this.barProgress = barProgress;
            this.accuracy = accuracy;
            this.medal = medal;
        }

        public IxdeVanScanResult() {
            this(-1.0, -1.0, -1, false);
        }

        private final double barProgress;
        private final double accuracy;
        private final int medal;

        public final double getAccuracy() {
            return this.accuracy;
        }

        public final double getBarProgress() {
            return this.barProgress;
        }

        public final int getMedal() {
            return this.medal;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof IxdeVanScanResult)) {
                return false;
            } else {
                // Compares all three numbers and the success flag, to match hashCode.
                return this.barProgress == ((IxdeVanScanResult)other).barProgress && this.accuracy == ((IxdeVanScanResult)other).accuracy && this.medal == ((IxdeVanScanResult)other).medal && this.isSuccessful() == ((IxdeVanScanResult)other).isSuccessful();
            }
        }

        @Override
        public int hashCode() {
            return ((Double.hashCode(this.barProgress) * 31 + Double.hashCode(this.accuracy)) * 31 + this.medal) * 31 + Boolean.hashCode(this.isSuccessful());
        }

        @Override
        public String toString() {
            return "IxdeVanScanResult(barProgress=" + this.barProgress + ", accuracy=" + this.accuracy + ", medal=" + this.medal + ", success=" + this.isSuccessful() + ')';
        }
    }
}
