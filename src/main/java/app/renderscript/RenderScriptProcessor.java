/*
 * Routes each image filter and pixel-counting request either to RenderScript kernels in
 * RenderScriptFilters, which share one context, one custom preprocessing script and one blur
 * intrinsic, or to CPU routines in ImagePreprocessor. The constructor builds those three objects;
 * if that throws RSRuntimeException they stay null and a persisted load-failure flag records it.
 * Each operation picks its route through a readiness predicate: plain readiness, readiness plus
 * the blur intrinsic, or readiness plus the user's partial opt-out preference, which the
 * preference listener keeps current. refresh() tears the objects down and marks the instance
 * cleaned up, which changes how reportException treats invalid-state errors.
 */
package app.renderscript;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.renderscript.BaseObj;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.preference.PreferenceManager;

import app.bitmap.pixels.BitmapPixels;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.ImagePreprocessor;
import app.config.AppSettings;
import app.core.PreprocessingScript;
import app.scan2.ImageProcessor;
import app.server.SessionEvents;
import app.util.AppLog;

import com.googlecode.tesseract.android.TessImageProcessorBitmapAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * Registers itself as the preference listener in the constructor, so the partial opt-out setting
 * can change while the instance is alive.
 */
public final class RenderScriptProcessor implements SharedPreferences.OnSharedPreferenceChangeListener, ImageProcessor {

    public static final Companion Companion = new Companion(null);

    /**
     * Resolved once through Kotlin reflection to the class's simple name and used as the tag for
     * every log line here.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(RenderScriptProcessor.class).getSimpleName();

    /**
     * Receives the RenderScript load failure in the constructor and every invalid-state exception
     * passed to reportException.
     */
    private final SessionEvents analytics;

    /**
     * These three fields are null after a failed load and after refresh; the readiness predicates
     * test them, so clearing them alone sends every call to the CPU route.
     */
    private RenderScript renderScript;
    private PreprocessingScript preprocessingScript;
    private ScriptIntrinsicBlur blurScript;

    /**
     * Seeded from the preference at construction and updated by onSharedPreferenceChanged; only
     * the methods gated by isRenderScriptEnabled (eraseRegion, preprocessMoveNames, invertRegion,
     * whitenMax) honour it.
     */
    private boolean partlyOptedOut;
    /**
     * Mirrors the persisted "pref_renderscript_load" value so the constructor writes the
     * preference only when the outcome differs from the previous start.
     */
    private boolean renderScriptLoadFailed;
    /**
     * Set by refresh; until then reportException rethrows invalid-state errors instead of
     * swallowing them.
     */
    private boolean cleanedUp = false;

    public RenderScriptProcessor(Context context, SessionEvents analytics) {
        this.analytics = analytics;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener is registered before the initial read, so a change made right after
        // construction is not missed.
        preferences.registerOnSharedPreferenceChangeListener(this);
        partlyOptedOut = preferences.getBoolean("pref_renderscript_partly_opt_out", false);

        // The previous run's outcome is needed below: a successful load clears it and a failed
        // load sets it only if it was clear.
        renderScriptLoadFailed = preferences.getBoolean("pref_renderscript_load", false);

        try {
            AppLog l = AppLog.INSTANCE;

            // Each of the three loads gets its own start time, so a slow step can be told apart in
            // the timing log.
            long t1 = l.currentTime();
            renderScript = RenderScript.create(context);
            l.logTiming(TAG, "Loading base RenderScript took: ", t1);
            long t2 = l.currentTime();
            preprocessingScript = new PreprocessingScript(renderScript);
            l.logTiming(TAG, "Loading image RenderScript took: ", t2);
            long t3 = l.currentTime();
            // The blur intrinsic is created for pixels of four unsigned 8-bit channels on the same
            // context as the custom script.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            l.logTiming(TAG, "Loading ScriptIntrinsicBlur took: ", t3);

            if (renderScriptLoadFailed) {
                // Flag previously set, but RenderScript loaded -> reset
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // The write happens only when the stored flag was true, so a normal start does not
                // touch preferences.
                renderScriptLoadFailed = false;
                editor.putBoolean("pref_renderscript_load", false);
                editor.apply();
            }
        } catch (RSRuntimeException ex) {
            AppLog.INSTANCE.logDebug(TAG, "Exception while initializing RenderScript: " + ex.getMessage());
            this.analytics.markFirstRun();
            // The failure is reported with its stack trace before the objects are dropped.
            this.analytics.reportWithTrace("RenderScript loading", ex, false);
            // A context created before the failure is destroyed and all objects are dropped, so
            // the readiness checks all report false and every method uses the CPU fallback.
            if (renderScript != null) {
                renderScript.destroy();
            }
            renderScript = null;
            preprocessingScript = null;
            blurScript = null;

            // Guarding on the stored flag means repeated failures across starts write the
            // preference only once.
            if (!renderScriptLoadFailed) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                renderScriptLoadFailed = true;
                editor.putBoolean("pref_renderscript_load", true);
                editor.apply();
            }
        }
    }

    /**
     * Copies the array so the caller's array keeps its original entries, then replaces only
     * element 0 with a mutable copy; entries from index 1 on still refer to the caller's surfaces.
     * An empty array would fail at index 0, which is why both callers reject length 0 before
     * reaching this.
     */
    private final BitmapSurface[] copyMutable(BitmapSurface[] bmps) {
        bmps = (BitmapSurface[]) Arrays.copyOf(bmps, bmps.length);
        bmps[0] = bmps[0].copy(true);
        return bmps;
    }

    /**
     * Requires the blur intrinsic on top of base readiness, because the unsharp mask needs it; the
     * partial opt-out is not consulted.
     */
    private final boolean isUnsharpReady() {
        return isRenderScriptReady() && blurScript != null;
    }

    private final boolean isBlurReady() {
        // Seems to be same as unsharpMask
        return isRenderScriptReady() && blurScript != null;
    }

    /**
     * Base readiness checks only the context and the custom script; the blur intrinsic is checked
     * separately by the two blur predicates.
     */
    private final boolean isRenderScriptReady() {
        return renderScript != null && preprocessingScript != null;
    }
    /**
     * Used by the four methods that must fall back to the CPU when the user partly opted out, even
     * with RenderScript loaded.
     */
    private final boolean isRenderScriptEnabled() {
        return isRenderScriptReady() && !partlyOptedOut;
    }

    @Override
    public BitmapSurface dilateRegion(BitmapSurface src, int captureHeight, int x, int y, boolean isDebug) {
        BitmapSurface result;
        if (!isUnsharpReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "preprocess unsharpMaskWhite: Renderscript not loaded, probably deactivated");
            BitmapSurface mutableBmp = isDebug ? src.copy(true) : src;
            ImagePreprocessor.INSTANCE.whiteTextFilter(mutableBmp, captureHeight, x, y);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.applyUnsharpMaskWhiteText(src.getBitmap(), captureHeight, x, y, this.renderScript, this.preprocessingScript, this.blurScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public BitmapSurface fillRegion(BitmapSurface src, int captureHeight, int captureWidth, boolean isDebug) {
        BitmapSurface result;
        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logError(TAG, "Color Filter: Renderscript not loaded, probably deactivated");
            BitmapSurface mutableBmp = isDebug ? src.copy(true) : src;
            ImagePreprocessor.INSTANCE.preprocessColorFilterText(mutableBmp, captureHeight, captureWidth);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.applyColorFilter(src.getBitmap(), captureHeight, captureWidth, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public BitmapSurface eraseRegion(BitmapSurface src, int captureHeight, int captureWidth, boolean isDebug) {
        BitmapSurface result;
        if (!isRenderScriptEnabled()) {
            BitmapSurface mutableBmp = isDebug ? src.copy(true) : src;
            ImagePreprocessor.INSTANCE.preprocessDarkTextContrast(mutableBmp, captureHeight, captureWidth);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.preprocessDarkText(src.getBitmap(), captureHeight, captureWidth, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public boolean reportException(Exception e) {
        boolean handled = false;
        if (e instanceof android.renderscript.RSInvalidStateException) {
            this.analytics.reportException("RenderScript", e, "handleImageException", true);
            ((Throwable) e).printStackTrace();
            handled = true;
            if (!cleanedUp) {
                throw new android.renderscript.RSInvalidStateException("No RS context although app is still running");
            }
        }

        return handled;
    }

    @Override
    public int[] findColorBounds(BitmapSurface bmp, int h1, int mask1, int h2, int mask2) {
        int[] res;

        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logError(TAG, "Using non-RenderScript method for color counting");

            // The CPU neighbourhood size grows with the screen's width scale: a scale of 1.0 gives
            // (int)2.0 + 1 = 3, and 1.5 gives (int)3.0 + 1 = 4.
            double widthScale = com.evnorix.calcy.image.analysis.ScreenAnalysisKt.getWidthScale(bmp);
            res = ImagePreprocessor.INSTANCE.countNearThreeColors(bmp, h1, mask1, h2, mask2, (int)(2 * widthScale) + 1);
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            res = filters.sumColorsThreeRanges(bmp.getBitmap(), h1, mask1, h2, mask2, this.renderScript, this.preprocessingScript);
        }

        return res;
    }

    @Override
    public BitmapSurface mergeEqual(BitmapSurface[] bmps, int captureHeight, int captureWidth, boolean isDebug) {
        BitmapSurface result;

        if (bmps.length == 0) {
            throw new ArrayIndexOutOfBoundsException("merge equal got no Bitmap");
        } else if (!isRenderScriptReady()) {
            // Both routes pass the same constant 5, so switching routes keeps that parameter
            // consistent.
            result = ImagePreprocessor.INSTANCE.mergeEqualArenas(bmps, captureHeight, captureWidth, 5, !isDebug);
        } else {
            // In debug mode only the first surface is replaced with a mutable copy before the
            // merge; the rest are passed as they are.
            if (isDebug) {
                bmps = copyMutable(bmps);
            }

            // The underlying Bitmaps are collected in the original order, since the kernel takes a
            // plain Bitmap array.
            Collection<Bitmap> bitmapList = new ArrayList<>(bmps.length);
            int length = bmps.length;

            for (int index = 0; index < length; ++index) {
                bitmapList.add(bmps[index].getBitmap());
            }

            Bitmap[] bmpArray = bitmapList.toArray(new Bitmap[0]);
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.mergeEqualBitmaps(bmpArray, captureHeight, captureWidth, 5, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public int[] findBoundsWithin(BitmapSurface bmp, int h0, int h, int h1, int h2, int mask1, int mask2, int mask3, int mask4) {
        int[] res;

        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "Using non-RenderScript method for color counting");

            double widthScale = com.evnorix.calcy.image.analysis.ScreenAnalysisKt.getWidthScale(bmp);
            res = ImagePreprocessor.INSTANCE.countNearColors(bmp, h0, (int)(2 * widthScale) + 1, new int[]{mask1, mask2, mask3, mask4});
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            res = filters.sumColorsFourRanges(bmp.getBitmap(), h0, h, h1, h2, mask1, mask2, mask3, mask4, this.renderScript, this.preprocessingScript);
        }

        return res;
    }

    @Override
    public BitmapSurface preprocessMoveNames(BitmapSurface bmp, int captureHeight, boolean isDebug) {
        BitmapSurface result;
        if (!isRenderScriptEnabled()) {
            BitmapSurface mutableBmp = isDebug ? bmp.copy(true) : bmp;
            // The CPU route reads the move-names filter setting from AppSettings on every call;
            // the RenderScript route does not take it.
            ImagePreprocessor.INSTANCE.preprocessMoveNamesColor(mutableBmp, captureHeight, AppSettings.INSTANCE.getMoveNamesFilterSetting());
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.preprocessMoveNames(bmp.getBitmap(), captureHeight, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public int[] findColorPixels(BitmapSurface bmp, int h, int mask) {
        int[] res;
        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "Using non-RenderScript method for color counting");

            double widthScale = com.evnorix.calcy.image.analysis.ScreenAnalysisKt.getWidthScale(bmp);
            // The single mask is wrapped in a one-element array so the same multi-mask CPU counter
            // serves this case.
            res = ImagePreprocessor.INSTANCE.countNearColors(bmp, h, (int)(2 * widthScale) + 1, new int[]{mask});
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            res = filters.sumColorsInRange(bmp.getBitmap(), h, mask, this.renderScript, this.preprocessingScript);
        }

        return res;
    }

    @Override
    public int[] scanRows(BitmapSurface bmp, int h) {
        return TessImageProcessorBitmapAPI.a.a(bmp.getBitmap(), h);
    }

    @Override
    public int[] findBorder(BitmapSurface bmp, int h, int mask, int offset) {
        int[] result;

        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "Using non-RenderScript method for color counting");

            result = new int[2];
            double widthScale = com.evnorix.calcy.image.analysis.ScreenAnalysisKt.getWidthScale(bmp);
            // The CPU result is reduced to two values, taken from indices 1 and 3, so it needs at
            // least four elements.
            int[] res = ImagePreprocessor.INSTANCE.measureColorDistances(bmp, h, mask, offset, (int) (2 * widthScale) + 1);
            result[0] = res[1];
            result[1] = res[3];
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            result = filters.sumColorsTwoRanges(bmp.getBitmap(), h, mask, offset, this.renderScript, this.preprocessingScript);
        }

        return result;
    }

    @Override
    public int[] measureBounds(BitmapSurface bmp, int pos, int length, int h) {
        int[] result;

        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "Using non-RenderScript method for color counting");

            double widthScale = com.evnorix.calcy.image.analysis.ScreenAnalysisKt.getWidthScale(bmp);
            result = ImagePreprocessor.INSTANCE.measureColorDistances(bmp, pos, length, h, (int) (2 * widthScale) + 1);
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            result = filters.sumColorsRangeAlt(bmp.getBitmap(), pos, length, h, this.renderScript, this.preprocessingScript);
        }

        return result;
    }

    @Override
    public void refresh() {
        AppLog.INSTANCE.logVerbose(TAG, "cleanUp() called");
        this.cleanedUp = true;
        if (renderScript != null) {
            if (android.os.Build.VERSION.SDK_INT < 23) {
                renderScript.destroy();
            } else {
                RenderScript.releaseAllContexts();
            }
            renderScript = null;
        }

        try {
            if (blurScript != null) {
                BaseObj baseObj = (BaseObj)blurScript;

                baseObj.destroy();
            }
            blurScript = null;
        } catch (android.renderscript.RSInvalidStateException e) {
            AppLog.INSTANCE.logDebug(TAG, "(caught) exception while destroying blurScript");
        }

        try {
            if (preprocessingScript != null) {
                BaseObj baseObj = (BaseObj)preprocessingScript;

                baseObj.destroy();
            }
            preprocessingScript = null;
        } catch (android.renderscript.RSInvalidStateException e) {
            AppLog.INSTANCE.logDebug(TAG, "(caught) exception while destroying preprocessingScript");
        }
    }

    @Override
    public BitmapSurface invertRegion(BitmapSurface bmp, int captureHeight, int shift, boolean isDebug) {
        BitmapSurface result;
        if (!isRenderScriptEnabled()) {
            AppLog.INSTANCE.logError(TAG, "Gym: Renderscript not loaded, probably deactivated");
            BitmapSurface mutableBmp = isDebug ? bmp.copy(true) : bmp;
            ImagePreprocessor.INSTANCE.preprocessArenaNames(mutableBmp, captureHeight, shift);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.preprocessArenaNames(bmp.getBitmap(), captureHeight, shift, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public BitmapSurface cropRegion(BitmapSurface bmp, int captureHeight, int captureWidth, int outputHeight, int outputWidth, boolean isDebug) {
        BitmapSurface result;
        if (!isBlurReady()) {
            BitmapSurface mutableBmp = isDebug ? bmp.copy(true) : bmp;
            ImagePreprocessor.INSTANCE.darkTextContrastFilter(mutableBmp, captureHeight, captureWidth, outputHeight, outputWidth);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.applyUnsharpMask(bmp.getBitmap(), captureHeight, captureWidth, outputHeight, outputWidth, this.renderScript, this.preprocessingScript, this.blurScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public int[] findRowBounds(BitmapSurface bmp, int h) {
        int[] result;

        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logError(TAG, "countNoBlue: Renderscript not loaded, probably deactivated");

            result = ImagePreprocessor.INSTANCE.averageNoBlueColors(bmp, h, 1);
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            result = filters.avgNoBlueColors(bmp.getBitmap(), h, this.renderScript, this.preprocessingScript);
        }

        return result;
    }

    @Override
    public BitmapSurface whitenMax(BitmapSurface[] bmps, int captureHeight, boolean isDebug) {
        BitmapSurface result;
        if (bmps.length == 0) {
            throw new ArrayIndexOutOfBoundsException("white all max got no Bitmap");
        } else if (!isRenderScriptEnabled()) {
            result = ImagePreprocessor.INSTANCE.preprocessWhiteTextMax(bmps, captureHeight, !isDebug);
        } else {
            if (isDebug) {
                bmps = copyMutable(bmps);
            }

            Collection<Bitmap> bitmapList = new ArrayList<>(bmps.length);
            int length = bmps.length;

            for (int index = 0; index < length; ++index) {
                bitmapList.add(bmps[index].getBitmap());
            }

            Bitmap[] bmpArray = bitmapList.toArray(new Bitmap[0]);
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.preprocessWhiteTextAllScreens(bmpArray, captureHeight, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public BitmapSurface whitenRegion(BitmapSurface src, int captureHeight, boolean isDebug) {
        BitmapSurface result;
        if (!isRenderScriptReady()) {
            AppLog.INSTANCE.logErrorNow(TAG, "preprocess white text: Renderscript not loaded, probably deactivated");
            BitmapSurface mutableBmp = isDebug ? src.copy(true) : src;
            ImagePreprocessor.INSTANCE.preprocessWhiteText(mutableBmp, captureHeight);
            result = mutableBmp;
        } else {
            RenderScriptFilters filters = RenderScriptFilters.INSTANCE;
            Bitmap rsResult = filters.applyWhiteText(src.getBitmap(), captureHeight, this.renderScript, this.preprocessingScript);
            result = new BitmapPixels(rsResult, null, null, 6, null);
        }

        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_renderscript_partly_opt_out".equals(key)) {
            partlyOptedOut = sharedPreferences.getBoolean(key, false);
        }

    }

    /**
     * Holds no members; its marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
