/*
 * Gates debug image output behind the app's logging switch and, for most methods, a debug build
 * too, then hands bitmaps to the two abstract writers that subclasses supply: saveImage for
 * prefix-named saves and writeImage where a file is produced. The only state is lastScreen.
 * setLastScreen stores a guide-annotated copy of a screen there, drawOnLastScreen paints onto it,
 * and saveLastScreen writes it out. Those last two expect setLastScreen to have run first under
 * the same gate. saveForResult filters analysis results by type before saving a screenshot.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.TFile;

import com.evnorix.calcy.helper.GameLanguage;

import java.util.Objects;

public abstract class DebugBitmapSaver  {
    /**
     * Stays null until setLastScreen runs while logging is on in a debug build; drawOnLastScreen
     * and saveLastScreen throw NullPointerException from requireNonNull while it is still null.
     */
    private BitmapSurface lastScreen;

    /**
     * Saves the bitmap with the given file prefix.
     */
    public abstract void saveImage(BitmapSurface bitmap, String filePrefix);

    /**
     * Writes the bitmap with the given file prefix and returns the resulting file.
     */
    public abstract TFile writeImage(BitmapSurface bitmap, String filePrefix);



    public final void saveRaidBossMerged(BitmapSurface bmpRaidBossMerged) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            saveImage(bmpRaidBossMerged, "raid_merged");
        }
    }

    public final void saveRaidBossBitmaps(BitmapSurface[] raidBossReadingBmps) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            String t = "Raid Debug";
            AppLog.INSTANCE.logVerbose(t, "raidBoss: save " + raidBossReadingBmps.length + " bitmaps on ios with 'raid_0' ... ");
            int i = 0;
            for (BitmapSurface bitmap :raidBossReadingBmps) {
                // Prefixes follow array order, so three bitmaps are saved as "raid_0", "raid_1"
                // and "raid_2".
                saveImage(bitmap, "raid_" + i);
                i++;
            }
        }
    }

    public final void saveDebugBitmap(BitmapSurface bmp, String postfix) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            writeImage(bmp, postfix);
        }
    }

    public final void saveDebugBitmapRegion(BitmapSurface bmp, Rect2 rect, String postfix) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            // The crop happens only inside the gate, so no cropped bitmap is made when debug
            // output is off.
            BitmapSurface croppedBmp = bmp.crop(rect);
            writeImage(croppedBmp, postfix);
        }
    }

    public final void drawOnLastScreen(BitmapSurface mBufferBmp, int x, int y) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            ScreenOverlay comicOverlay = ScreenOverlay.instance;
            BitmapSurface bitmapSurface = this.lastScreen;
            Objects.requireNonNull(bitmapSurface);
            comicOverlay.drawBitmapAt(bitmapSurface, mBufferBmp, x, y);
        }
    }

    public final void setLastScreen(BitmapSurface screen, ScanConfig scanConfig) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            // Guides are drawn onto this copy, which becomes lastScreen, rather than onto the
            // passed screen.
            BitmapSurface screentmp = screen.copy(true);
            this.lastScreen = screentmp;
            ScreenOverlay comicOverlay = ScreenOverlay.instance;
            Objects.requireNonNull(screentmp);
            comicOverlay.drawGuides(screentmp, scanConfig);
        }
    }

    public final boolean isLogging() {
        return AppLog.INSTANCE.isLogging();
    }

    public final void saveLastScreen(String postfix) {
        if (isLogging() && BuildConfig.INSTANCE.isDebug()) {
            BitmapSurface bitmapSurface = this.lastScreen;
            Objects.requireNonNull(bitmapSurface);
            saveDebugBitmap(bitmapSurface, postfix);
        }
    }

    /**
     * Checks only the logging switch, not the debug build, unlike the gated helpers above.
     */
    public final void saveIfLogging(BitmapSurface bmp) {
        if (isLogging()) {
            saveImage(bmp, "");
        }
    }

    public final void saveForResult(BitmapSurface bmp, ScreenshotAnalyzer.AnalysisResult result) {
        // Types are tested in order and the first match decides. Because the AutoConfigResult test
        // comes before the SuccessResult and RaidBossScanResult tests, an auto-config result is
        // judged only by its screen type. Types not listed here fall through to the final save.
        if (result instanceof ScreenshotAnalyzer.AnalysisResult.FailedResult) {
            return;
        }
        if (result instanceof ScreenshotAnalyzer.AnalysisResult.UnsuccessfulResult) {
            return;
        }
        if (result instanceof ScreenshotAnalyzer.AnalysisResult.ConfigResult) {
            return;
        }
        if (result instanceof ScreenAutoConfigurator.AutoConfigResult) {
            // An auto-config result is saved only when the detected screen type is something other
            // than Unknown, NotFound or RaidBoss.
            AnalysisResult type = ((ScreenAutoConfigurator.AutoConfigResult) result).getScreenType();
            if (type instanceof AnalysisResult.Unknown) {
                return;
            }
            if (type instanceof AnalysisResult.NotFound) {
                return;
            }
            if (type instanceof AnalysisResult.RaidBoss) {
                return;
            }
            saveIfLogging(bmp);
            return;
        }
        if (result instanceof ScreenshotAnalyzer.AnalysisResult.SuccessResult) {
            return;
        }
        if (result instanceof ScreenScanner.RaidBossScanResult) {
            return;
        }
        saveIfLogging(bmp);
    }


    /**
     * Needs only logging, not a debug build.
     */
    public final void saveFirstScreen(BitmapSurface firstScreen, int displayIndex, GameLanguage gameStatsLanguage, String postfix) {
        if (!isLogging()) {
            return;
        }
        // Indices outside 1..100 are written as "0". For example, index 5 with postfix "scan" gives
        // "scan_5_" followed by the language.
        writeImage(firstScreen, postfix + "_" + ((1 > displayIndex || displayIndex >= 101) ? "0" : String.valueOf(displayIndex)) + "_" + gameStatsLanguage.toString());
    }
}
