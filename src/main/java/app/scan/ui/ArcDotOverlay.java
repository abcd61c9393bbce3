/*
 * Places a small dot overlay on the level arc, at the point ArcScanner computes for a power-up
 * level. Positions come in scan-config coordinates. toScreenCoords scales them by the factors for
 * the display size, which is captured once at construction. drawDot centres the view on the
 * result. It calls show() only while the manager is a HotButtonController with one of its panels
 * up; otherwise it repositions without changing visibility. drawArcForLevels reduces a LevelSet to
 * one level, or hides the dot, before calling drawArcForLevel.
 */
package app.scan.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import app.bitmap.pixels.DoublePoint;
import app.bitmap.pixels.IntPair;
import app.core.HotButtonController;
import app.device.DisplayHelper;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.NumberFormatter;

import appraisal.LevelSet;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.image.analysis.ArcScanner;
import com.evnorix.calcy.image.analysis.ScanConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.OverlayManager;
import overlay.TextOverlay;

import evnorix.calcy.R;

public final class ArcDotOverlay extends TextOverlay {


    /**
     * Constant false, so the warn-level trace logs in the draw methods never run.
     */
    private static final boolean debug = false;
    public static final ArcDotOverlayCompanion Companion = new ArcDotOverlayCompanion(null);
    private static final String tag;
    /**
     * Display size read once in the constructor and never refreshed; it drives both the scale
     * factors and the dot size.
     */
    private final IntPair dimensions;
    private final ScanConfig scanConfig;
    private final GameStats gameStats;

    static {
        String name = Reflection.getOrCreateKotlinClass(ArcDotOverlay.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    public ArcDotOverlay(Context context, ScanConfig scanConfiguration, OverlayManager manager, GameStats gameStats) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanConfiguration, "scanConfiguration");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.scanConfig = scanConfiguration;
        this.gameStats = gameStats;
        this.dimensions = DisplayHelper.INSTANCE.getDisplaySize(context);
        getView().setBackgroundResource(R.drawable.ic_arc_dot_no_fill);
        // The view is getDotRadius() pixels square, which is why drawDot offsets by half of that
        // value to centre it.
        setHeight(getDotRadius());
        setWidth(getDotRadius());
        WindowManager.LayoutParams params = getLayoutParams();
        // LEFT | TOP makes the setPosition values offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.setManager(manager);
        ArcScanner.ArcConfig arcConfig = scanConfiguration.getArcConfig();
        // Without an arc config, the dot is sized but not positioned or shown here.
        if (arcConfig != null) {
            drawDot(arcConfig.getStartPoint());
        }
    }

    private final void drawDot(DoublePoint doublePoint) {
        double[] screenCenter = this.toScreenCoords(doublePoint.getX(), doublePoint.getY());
        double scaledDotRadius = (double)this.getDotRadius() / 2.0d;
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag, "Drawing dot at: " + doublePoint.formatTwoDecimals() + ", real screen coords: " + NumberFormatter.INSTANCE.roundAll(screenCenter, 2) + " scaledDotRadius " + scaledDotRadius);
        }
        // This computes centre − half + 1, truncated; for example, centre 100.3 with a 21 px dot
        // (half 10.5) gives 100.3 − 10 + 0.5 = 90.8, so 90.
        this.setPosition((int)(screenCenter[0] - (scaledDotRadius - 0.5d) + 0.5d), (int)(screenCenter[1] - (scaledDotRadius - 0.5d) + 0.5d));
        // Only managers that are HotButtonController can trigger show(); any other manager leaves
        // visibility as it was.
        HotButtonController dialogManager = getManager() instanceof HotButtonController ? (HotButtonController) getManager() : null;
        if (dialogManager != null && (
                dialogManager.isBottomToastShowing()
                        || dialogManager.isSideToastShowing()
                        || (dialogManager.getScanController() != null && dialogManager.getScanController().isAnyOverlayShowing())
                        || dialogManager.isPreviewShowing()
                        || dialogManager.isArenaHistoryShowing()
                        || dialogManager.isMonsterResultShowing())
        ) {
            this.show();
        }

    }

    private final double[] toScreenCoords(double scaledX, double scaledY) {
        // Per-axis factors for the stored display size; for example, a factor of 1.5 maps a scaled
        // x of 200 to 300.
        double[] scaleFactors = scanConfig.scaleFactors(this.dimensions.getFirst(), this.dimensions.getSecond());
        return new double[]{scaledX * scaleFactors[0], scaledY * scaleFactors[1]};
    }

    public final void drawArcForLevel(double powerUp, int trainerLevel, boolean ownedByAlly) {
        if (debug) {
            AppLog.INSTANCE.logWarn(tag, "Drawing Arc Dot for level.");
        }
        // A power-up of -1.0 hides the dot instead of drawing it.
        if (powerUp == -1.0d) {
            this.hide();
        } else {
            ArcScanner.ArcConfig arcConfig = scanConfig.getArcConfig();
            // With no arc config, nothing happens and the dot keeps its previous place and
            // visibility.
            if (arcConfig != null) {
                DoublePoint localStartPoint = ArcScanner.INSTANCE.arcPointForLevel(powerUp, arcConfig, trainerLevel, ownedByAlly, scanConfig.getArcTrainerLevelConfig(gameStats));
                drawDot(localStartPoint);
            }
        }
    }

    public final void drawArcForLevels(LevelSet levelSet, int trainerLevel, boolean uniqueOnly) {
        if (debug) {
            AppLog.INSTANCE.logWarn(tag, "Drawing Arc Dot for levels");
        }

        // Throws at once on a null level set.
        Intrinsics.checkNotNull(levelSet);
        // The dot hides only when the arc check fails and uniqueOnly is set; with uniqueOnly
        // false, an invalid arc is still drawn.
        if (!levelSet.isArcValid(trainerLevel, this.scanConfig.getArcTrainerLevelConfig(this.gameStats)) && uniqueOnly) {
            this.hide();
            if (debug) {
                AppLog.INSTANCE.logWarn(tag, "Arc Dot not unique");
            }
        } else {
            boolean ownedByAlly = levelSet.isBuddy();
            DoubleInterval levelRange = levelSet.getRange();
            // Both branches draw at the range minimum; a multi-level range only adds a debug log.
            if (levelRange.isSinglePoint()) {
                this.drawArcForLevel(levelRange.getMin(), trainerLevel, ownedByAlly);
            } else {
                AppLog.INSTANCE.logDebug(tag, "Arc Dot for multiple levels not correctly displayed yet.");
                this.drawArcForLevel(levelRange.getMin(), trainerLevel, ownedByAlly);
            }
        }
    }

    public final int getDotRadius() {
        // Scales a fixed design size by the stored display width, so the dot grows with wider
        // screens.
        return DisplayHelper.INSTANCE.scaleDesignPixels(this.dimensions.getFirst(), 21);
    }

    public static final class ArcDotOverlayCompanion {
        private ArcDotOverlayCompanion() {
        }

        public /* synthetic */ ArcDotOverlayCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
