/*
 * Draws debug markings onto screenshots so the scan regions held by a ScanConfig can be checked by
 * eye. overlayCircles crops the screenshot to the configured screenshot rect, draws the red guide
 * outlines through drawGuideLines, and then places blue dots along the level arc for the trainer
 * level computed from cp. drawGuides draws the same outlines directly onto an uncropped bitmap,
 * and drawBitmapAt pastes one bitmap onto another. Every method draws through an android Canvas
 * wrapped around the target bitmap, so the pixels change in place.
 */
package com.evnorix.calcy.image.analysis;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.DoublePoint;
import app.bitmap.pixels.Rect2;
import app.scan2.CanvasUtils;
import app.util.AppLog;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScreenOverlay {

    private static final String tag = Reflection.getOrCreateKotlinClass(ScreenOverlay.class).getSimpleName();

    public static final ScreenOverlay instance = new ScreenOverlay();

    private ScreenOverlay() {
    }

    /**
     * Strokes red outlines for the HP bar line, the grey line and each configured region (CP,
     * candy, evolve box, HP, dust, white box, gender, move slots). Positions are taken unchanged
     * from scanConfig, so they must already be in the canvas's coordinate space.
     */
    private final void drawGuideLines(Canvas canvas, ScanConfig scanConfig) {

        // Draw useful debug lines onto the image
        Paint squarePaint = new Paint();

        int color = ColorConverter.INSTANCE.packRgb(255, 0, 0);
        squarePaint.setColor(color);
        squarePaint.setStyle(Paint.Style.STROKE);

        // Both horizontal lines run from x 0 to screenshot rect width minus 1. For a 1080 px wide
        // rect that is 0 to 1079, which spans the full crop.
        canvas.drawLine(0, scanConfig.getHpBarY(), scanConfig.getScreenshotRect().getWidth() - 1f, scanConfig.getHpBarY(), squarePaint);
        canvas.drawLine(0, scanConfig.getGreyLineY(), scanConfig.getScreenshotRect().getWidth() - 1f, scanConfig.getGreyLineY(), squarePaint);

        CanvasUtils.drawRect(canvas, scanConfig.getCpRect(), squarePaint);
        int dustStart = scanConfig.getGreyLineY();
        // The candy rect is computed with greyLineY as its start y; the remaining arguments keep
        // their default values.
        Rect2 candyRect = ScanConfig.computeCandyRect$default(scanConfig, dustStart, false, null, 0, 14, null);
        CanvasUtils.drawRect(canvas, candyRect, squarePaint);
        CanvasUtils.drawRect(canvas, scanConfig.computeEvoBoxRect(), squarePaint);


        CanvasUtils.drawRect(canvas, scanConfig.getHpRect(), squarePaint);

        // When no dust box is configured, the dust rect is computed from a top of 0.
        int guidanceFirstBoxTop = 0;
        ScreenAutoConfigurator.FirstBoxConfig firstBoxConfig = scanConfig.getDustBox();
        if (firstBoxConfig != null) {
            guidanceFirstBoxTop = firstBoxConfig.getTop();
        }
        Rect2 dustRect = scanConfig.getDustRect(guidanceFirstBoxTop);
        CanvasUtils.drawRect(canvas, dustRect, squarePaint);


        CanvasUtils.drawRect(canvas, scanConfig.getWhiteBox(), squarePaint);
        CanvasUtils.drawRect(canvas, scanConfig.getGenderRect(), squarePaint);




        // Only the rects for move index 0 are drawn. With no move config, null is passed straight
        // to drawRect.
        ScreenAutoConfigurator.MoveConfig moveConfig = scanConfig.getMoveConfig();
        CanvasUtils.drawRect(canvas, moveConfig != null ? moveConfig.getFirstRect(0) : null, squarePaint);
        ScreenAutoConfigurator.MoveConfig moveConfig2 = scanConfig.getMoveConfig();
        CanvasUtils.drawRect(canvas, moveConfig2 != null ? moveConfig2.getSecondRect(0) : null, squarePaint);

    }

    /**
     * If no screenshot rect is configured, the input is returned untouched. Otherwise the crop is
     * returned with the guides plus one blue dot of radius 2 for each index below levelIndex. If
     * there is no arc config, only the guides are drawn.
     */
    public final BitmapSurface overlayCircles(BitmapSurface bmp, ScanConfig scanConfig, int cp, GameStats gameStats) {

        Intrinsics.checkNotNullParameter(bmp, "bmp");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");


        if (scanConfig.getScreenshotRect().isEmpty()) {
            AppLog.INSTANCE.logErrorNow(tag, "ScreenshotRect not yet configured");
            return bmp;
        }
        BitmapSurface croppedBmp = bmp.crop(scanConfig.getScreenshotRect());
        Canvas canvas = new Canvas(croppedBmp.getBitmap());
        drawGuideLines(canvas, scanConfig);

        Paint squarePaint = new Paint();
        int color = ColorConverter.INSTANCE.packRgb(0, 0, 255);
        squarePaint.setColor(color);
        squarePaint.setStyle(Paint.Style.FILL);

        // compute level
        ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig = scanConfig.getArcTrainerLevelConfig(gameStats);
        int arcValue = arcTrainerLevelConfig.arcValueAt(cp, false);
        double arcLevelDouble = arcTrainerLevelConfig.arcAsDouble(cp, false);
        // levelIndex is the loop bound below. For example, levelIndex 3 draws dots for ranks 0, 1
        // and 2, while 0 or a negative value draws none.
        int levelIndex = MonsterRules.INSTANCE.levelToIndex(arcLevelDouble);

        ArcScanner.ArcConfig arcConfig = scanConfig.getArcConfig();
        if (arcConfig != null) {
            for (int rank = 0; rank < levelIndex; rank++) {
                DoublePoint center = ArcScanner.INSTANCE.arcPointForTrainerLevel(rank, arcValue, arcConfig, false);
                // Arc points are drawn as given on the cropped canvas, so arcPointForTrainerLevel
                // must return coordinates relative to the screenshot rect.
                canvas.drawCircle((float) center.getX(), (float) center.getY(), 2.0f, squarePaint);
            }
        }

        return croppedBmp;
    }

    /**
     * Draws small onto dst with its top left corner at (left, top) using a default Paint. dst is
     * changed in place and nothing is returned.
     */
    public final void drawBitmapAt(BitmapSurface dst, BitmapSurface small, int left, int top) {
        Intrinsics.checkNotNullParameter(dst, "dst");
        Intrinsics.checkNotNullParameter(small, "small");

        Canvas canvas = new Canvas(dst.getBitmap());

        Paint squarePaint = new Paint();
        canvas.drawBitmap(small.getBitmap(), left, top, squarePaint);
    }

    /**
     * Unlike overlayCircles, this does not crop first. The guides therefore land at scanConfig
     * positions measured from the top left of bmp itself.
     */
    public final void drawGuides(BitmapSurface bmp, ScanConfig scanConfig) {
        Intrinsics.checkNotNullParameter(bmp, "bmp");
        Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");

        Canvas canvas = new Canvas(bmp.getBitmap());
        drawGuideLines(canvas, scanConfig);
    }

}
