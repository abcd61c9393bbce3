/*
 * Wraps Android RenderScript kernels for bitmap analysis and preprocessing, all reached through a
 * caller-supplied ScriptWrapper and RenderScript context. Counting and averaging methods follow
 * one pattern: set the wrapper's globals, zero a small I32 allocation, bind it, run the kernel,
 * call the matching finish step, then copy the allocation back into an int array. Filter methods
 * copy the source into an allocation, run one or more kernels into an output allocation, and copy
 * the result into a new bitmap of the same size and config. Settings made on the wrapper persist
 * between calls, so each method sets every global its kernel reads before running it. Timing and
 * logging happen only when AppLog reports that logging is on.
 */
package app.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Short3;

import androidx.core.math.MathUtils;

import app.util.AppLog;

import app.core.ScriptWrapper;

import app.bitmap.pixels.ColorConverter;

import app.config.AppSettings;

import kotlin.math.MathKt;

/**
 * Stateless singleton: every method gets its RenderScript context and scripts as arguments and
 * keeps nothing between calls.
 */
public final class RenderScriptFilters {
    public static final RenderScriptFilters INSTANCE = new RenderScriptFilters();

    /**
     * Log tag shared by all timing and debug messages.
     */
    private static final String TAG = RenderScriptFilters.class.getSimpleName();

    /**
     * Private so callers go through INSTANCE.
     */
    private RenderScriptFilters() {
    }

    /**
     * Average the red, green and blue values computed by the script over the bitmap via RenderScript.
     *
     * @param bmp          The Bitmap to compute.
     * @param threshold    Threshold passed to the script.
     * @return - average values: red, green and blue, followed by the count of values
     */
    public final synchronized int[] avgNoBlueColors(Bitmap bmp,
                                                    int threshold,
                                                    RenderScript renderScript,
                                                    ScriptWrapper blurScriptWrapper) {
        // The stopwatch stays null when logging is off, and every split below is guarded so no
        // timing work is done in that case.
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        // The bitmap is wrapped as the kernel's input and is also passed as its output argument
        // below.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }

        // Output array, filled out by the RenderScript: Sums of Red, Green and Blue and count of values
        int[] sums = {0, 0, 0, 0};
        // The script's global counters are reset as well as the bound buffer, so totals from an
        // earlier call on the same wrapper cannot leak into this one.
        blurScriptWrapper.setColorThreshold(threshold);
        blurScriptWrapper.setSumRed(0);
        blurScriptWrapper.setSumGreen(0);
        blurScriptWrapper.setSumBlue(0);
        blurScriptWrapper.setCount1(0);
        // Four 32-bit slots, matching the four entries of sums: red, green and blue sums, then the
        // count.
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 4);
        // Copies the zeros into the allocation so the kernel starts accumulating from zero.
        sumAlloc.copyFrom(sums);
        // Binding must come before the kernel runs, or the kernel has no buffer to accumulate
        // into.
        blurScriptWrapper.bindAvgSums(sumAlloc);
        blurScriptWrapper.forEachAvgNoBlue(imageAlloc, imageAlloc);
        // Called after the kernel and before copyTo, so the sums read back reflect whatever this
        // step leaves in the buffer.
        blurScriptWrapper.finishAvgNoBlue();
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        // Pulls the totals back into the Java array. The allocations are destroyed only after this
        // read.
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        // Logs the raw sums once, and only when at least one entry is positive. The break stops a
        // repeated log line for each further positive entry.
        if (AppLog.INSTANCE.shouldLog()) {
            for (int i = 0; i < 4; i++) {
                if (sums[i] > 0) {
                    AppLog.INSTANCE.logVerbose(TAG, "avgNoBlueColors: sums (" + sums[0] + "," + sums[1] + "," + sums[2] + ") count " + sums[3]);
                    break;
                }
            }
        }
        // Compute averages
        if (sums[3] > 0) {
            // Divides each sum by the count and rounds. Example: sums (300, 451, 150) with count 3
            // give (100, 150, 50), since 150.33 rounds to 150. With count zero, the first three
            // entries are returned as the kernel left them, undivided, and entry 3 stays the count
            // in every case.
            sums[0] = MathKt.roundToInt((double) sums[0] / sums[3]);
            sums[1] = MathKt.roundToInt((double) sums[1] / sums[3]);
            sums[2] = MathKt.roundToInt((double) sums[2] / sums[3]);
        }
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            // The stopwatch is created whenever shouldLog is true at the start, so its splits
            // cover allocation, computation and output.
            AppLog.INSTANCE.logInfo(TAG, "avgNoBlueColors via Renderscript took " + stopwatch);
        }
        return sums;
    }

    /**
     * Sum the number of pixels within the range of a color.
     *
     * @param bmp                 bitmap to process
     * @param colorEqualThreshold equals are +/- this threshold.
     * @param referenceColor1     color to match
     * @return output sum array with a single count
     */
    public final int[] sumColorsInRange(Bitmap bmp,
                                        int colorEqualThreshold,
                                        int referenceColor1,
                                        RenderScript renderScript,
                                        ScriptWrapper blurScriptWrapper) {
        // Same accumulate-and-read-back flow as avgNoBlueColors, but with a single counter and no
        // timing.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        blurScriptWrapper.setColorThreshold(colorEqualThreshold);

        // The packed reference color is split into red, green and blue components by
        // ColorConverter and passed to the script as a Short3.
        Short3 color1 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor1), (short) ColorConverter.INSTANCE.getGreen(referenceColor1), (short) ColorConverter.INSTANCE.getBlue(referenceColor1));
        blurScriptWrapper.setReferenceColor1(color1);

        // Resets the script's own counter as well as the one-slot buffer below, so the count
        // starts from zero.
        blurScriptWrapper.setCount1(0);
        int[] sums = {0};
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 1);
        sumAlloc.copyFrom(sums);
        // The buffer is bound before the kernel runs, and the finish step is called before copyTo
        // reads the count back.
        blurScriptWrapper.bindSumsOneRange(sumAlloc);
        blurScriptWrapper.forEachSumOneRange(imageAlloc, imageAlloc);
        blurScriptWrapper.finishSumOneRange();
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        return sums;
    }

    /**
     * Sum the number of pixels within the range of colors.
     *
     * @param bmp                 bitmap to process
     * @param colorEqualThreshold equals are +/- this threshold.
     * @param referenceColor1     first color to match
     * @param referenceColor2     second color to match
     * @return output sum array: one count per reference color
     */
    public final int[] sumColorsTwoRanges(Bitmap bmp,
                                          int colorEqualThreshold,
                                          int referenceColor1,
                                          int referenceColor2,
                                          RenderScript renderScript,
                                          ScriptWrapper blurScriptWrapper) {
        // Same flow as sumColorsInRange with two reference colors and two counters. Slot 0 pairs
        // with referenceColor1 and slot 1 with referenceColor2.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        blurScriptWrapper.setColorThreshold(colorEqualThreshold);

        Short3 color1 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor1), (short) ColorConverter.INSTANCE.getGreen(referenceColor1), (short) ColorConverter.INSTANCE.getBlue(referenceColor1));
        blurScriptWrapper.setReferenceColor1(color1);
        Short3 color2 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor2), (short) ColorConverter.INSTANCE.getGreen(referenceColor2), (short) ColorConverter.INSTANCE.getBlue(referenceColor2));
        blurScriptWrapper.setReferenceColor2(color2);

        // Both script counters are zeroed so a previous call on the shared wrapper does not add to
        // this result.
        blurScriptWrapper.setCount1(0);
        blurScriptWrapper.setCount2(0);
        int[] sums = {0, 0};
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 2);
        sumAlloc.copyFrom(sums);
        blurScriptWrapper.bindSumsTwoRanges(sumAlloc);
        blurScriptWrapper.forEachSumTwoRanges(imageAlloc, imageAlloc);
        blurScriptWrapper.finishSumTwoRanges();
        // Reads back after the finish step so both counts are final.
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        return sums;
    }

    /**
     * Sum the number of pixels within the range of colors.
     *
     * @param bmp                 bitmap to process
     * @param colorEqualThreshold equals are +/- this threshold.
     * @param referenceColor1     first color to match
     * @param referenceColor2     second color to match
     * @param referenceColor3     third color to match
     * @return output sum array: one count per reference color
     */
    public final int[] sumColorsThreeRanges(Bitmap bmp,
                                            int colorEqualThreshold,
                                            int referenceColor1,
                                            int referenceColor2,
                                            int referenceColor3,
                                            RenderScript renderScript,
                                            ScriptWrapper blurScriptWrapper) {
        // Three-color variant: each reference color gets its own global and its own slot, in the
        // same order as the arguments.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        blurScriptWrapper.setColorThreshold(colorEqualThreshold);

        Short3 color1 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor1), (short) ColorConverter.INSTANCE.getGreen(referenceColor1), (short) ColorConverter.INSTANCE.getBlue(referenceColor1));
        blurScriptWrapper.setReferenceColor1(color1);
        Short3 color2 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor2), (short) ColorConverter.INSTANCE.getGreen(referenceColor2), (short) ColorConverter.INSTANCE.getBlue(referenceColor2));
        blurScriptWrapper.setReferenceColor2(color2);
        Short3 color3 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor3), (short) ColorConverter.INSTANCE.getGreen(referenceColor3), (short) ColorConverter.INSTANCE.getBlue(referenceColor3));
        blurScriptWrapper.setReferenceColor3(color3);

        // All three counters are reset before binding the three-slot buffer.
        blurScriptWrapper.setCount1(0);
        blurScriptWrapper.setCount2(0);
        blurScriptWrapper.setCount3(0);
        int[] sums = {0, 0, 0};
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 3);
        sumAlloc.copyFrom(sums);
        blurScriptWrapper.bindSumsThreeRanges(sumAlloc);
        blurScriptWrapper.forEachSumThreeRanges(imageAlloc, imageAlloc);
        blurScriptWrapper.finishSumThreeRanges();
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        return sums;
    }

    /**
     * Sum the number of pixels within the range of colors.
     *
     * @param bmp                 bitmap to process
     * @param colorEqualThreshold equals are +/- this threshold.
     * @param referenceColor1     first color to match
     * @param referenceColor2     second color to match
     * @param referenceColor3     third color to match
     * @param referenceColor4     fourth color to match
     * @return output sum array: one count per reference color
     */
    public final int[] sumColorsFourRanges(Bitmap bmp,
                                           int colorEqualThreshold,
                                           int diffThreshold1,
                                           int diffThreshold2,
                                           int diffThreshold3,
                                           int referenceColor1,
                                           int referenceColor2,
                                           int referenceColor3,
                                           int referenceColor4,
                                           RenderScript renderScript,
                                           ScriptWrapper blurScriptWrapper) {
        // Four-color variant. It sets a separate four-ranges threshold and three diff thresholds
        // rather than the color threshold used by the other counting methods.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        blurScriptWrapper.setFourRangesThreshold(colorEqualThreshold);
        blurScriptWrapper.setDiffThreshold1(diffThreshold1);
        blurScriptWrapper.setDiffThreshold2(diffThreshold2);
        blurScriptWrapper.setDiffThreshold3(diffThreshold3);

        // Reference colors 1 to 4 map to globals 1 to 4 and to slots 0 to 3 of the result.
        Short3 color1 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor1), (short) ColorConverter.INSTANCE.getGreen(referenceColor1), (short) ColorConverter.INSTANCE.getBlue(referenceColor1));
        blurScriptWrapper.setReferenceColor1(color1);
        Short3 color2 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor2), (short) ColorConverter.INSTANCE.getGreen(referenceColor2), (short) ColorConverter.INSTANCE.getBlue(referenceColor2));
        blurScriptWrapper.setReferenceColor2(color2);
        Short3 color3 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor3), (short) ColorConverter.INSTANCE.getGreen(referenceColor3), (short) ColorConverter.INSTANCE.getBlue(referenceColor3));
        blurScriptWrapper.setReferenceColor3(color3);
        Short3 color4 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor4), (short) ColorConverter.INSTANCE.getGreen(referenceColor4), (short) ColorConverter.INSTANCE.getBlue(referenceColor4));
        blurScriptWrapper.setReferenceColor4(color4);

        // Each of the four counters is reset together with the zero-filled buffer below.
        blurScriptWrapper.setCount1(0);
        blurScriptWrapper.setCount2(0);
        blurScriptWrapper.setCount3(0);
        blurScriptWrapper.setCount4(0);
        int[] sums = {0, 0, 0, 0};
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 4);
        sumAlloc.copyFrom(sums);
        blurScriptWrapper.bindSumsFourRanges(sumAlloc);
        blurScriptWrapper.forEachSumFourRanges(imageAlloc, imageAlloc);
        blurScriptWrapper.finishSumFourRanges();
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        return sums;
    }

    // Alternative two-color sum with two extra counters, giving four output values
    public final int[] sumColorsRangeAlt(Bitmap bmp,
                                         int colorEqualThreshold,
                                         int referenceColor1,
                                         int referenceColor2,
                                         RenderScript renderScript,
                                         ScriptWrapper blurScriptWrapper) {
        // Two reference colors drive this kernel, but it returns four values from a four-slot
        // buffer.
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, bmp);
        blurScriptWrapper.setColorThreshold(colorEqualThreshold);

        Short3 color1 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor1), (short) ColorConverter.INSTANCE.getGreen(referenceColor1), (short) ColorConverter.INSTANCE.getBlue(referenceColor1));
        blurScriptWrapper.setReferenceColor1(color1);
        Short3 color2 = new Short3((short) ColorConverter.INSTANCE.getRed(referenceColor2), (short) ColorConverter.INSTANCE.getGreen(referenceColor2), (short) ColorConverter.INSTANCE.getBlue(referenceColor2));
        blurScriptWrapper.setReferenceColor2(color2);

        // The two alt counters are zeroed in addition to the two regular counters, so all four
        // outputs start from zero.
        blurScriptWrapper.setAltCount1(0);
        blurScriptWrapper.setAltCount2(0);

        blurScriptWrapper.setCount1(0);
        blurScriptWrapper.setCount2(0);
        int[] sums = {0, 0, 0, 0};
        Allocation sumAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 4);
        sumAlloc.copyFrom(sums);
        // Bind, kernel, finish, then copyTo: the same order as the other counting methods.
        blurScriptWrapper.bindSumsAlt(sumAlloc);
        blurScriptWrapper.forEachSumAlt(imageAlloc, imageAlloc);
        blurScriptWrapper.finishSumAlt();
        sumAlloc.copyTo(sums);
        imageAlloc.destroy();
        sumAlloc.destroy();

        return sums;
    }

    public final Bitmap preprocessArenaNames(Bitmap src,
                                             int colorThreshold,
                                             int lightnessThreshold,
                                             RenderScript renderScript,
                                             ScriptWrapper scriptWrapper) {
        // Clamps to the 0..255 range, so 300 becomes 255 and -5 becomes 0. lightnessThreshold is
        // passed on without clamping.
        int colorThresh = MathUtils.clamp(colorThreshold, 0, 255);
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        // A new bitmap matching the source's size and config receives the result, so src is only
        // read.
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        scriptWrapper.setColorThreshold(colorThresh);
        scriptWrapper.setStencilTransparency(lightnessThreshold);

        // Reads the source allocation and writes the separate output allocation.
        scriptWrapper.forEachArenaNames(imageAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        // Copies the kernel output into outBmp before both allocations are destroyed. Destroying
        // them first would leave nothing to copy.
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing ArenaNames via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Filters the source against the move-name color from AppSettings. threshold goes to the
     * script unclamped.
     */
    public final Bitmap preprocessMoveNames(Bitmap src, int threshold, RenderScript renderScript, ScriptWrapper scriptWrapper) {
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        scriptWrapper.setColorThreshold(threshold);
        // The configured move-name color is split into red, green and blue components by
        // ColorConverter and packed into a Short3 for the kernel.
        scriptWrapper.setMoveNameColor(new Short3((short) ColorConverter.INSTANCE.getRed(AppSettings.INSTANCE.getMoveNameColor()), (short) ColorConverter.INSTANCE.getGreen(AppSettings.INSTANCE.getMoveNameColor()), (short) ColorConverter.INSTANCE.getBlue(AppSettings.INSTANCE.getMoveNameColor())));
        scriptWrapper.forEachMoveNames(imageAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing move names via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Runs three passes: a platform blur into outAlloc, an unsharp-mask kernel that combines the
     * original with the blurred copy, and a dark-text pass in place on that result.
     */
    public final Bitmap applyUnsharpMask(Bitmap src,
                                         int blurThreshold,
                                         int blurRadius,
                                         int darkThreshold,
                                         int darkTextBlurThreshold,
                                         RenderScript renderScript,
                                         ScriptWrapper scriptWrapper,
                                         ScriptIntrinsicBlur scriptIntrinsicBlur) {
        // Only the dark-text contrast is clamped to 0..255. blurThreshold and darkThreshold pass
        // through as given.
        int darkThresh = MathUtils.clamp(darkTextBlurThreshold, 0, 255);
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        // The platform blur accepts radii above 0 up to 25, so blurRadius must fall in that range.
        scriptIntrinsicBlur.setRadius(blurRadius);
        scriptIntrinsicBlur.setInput(imageAlloc);
        scriptIntrinsicBlur.forEach(outAlloc);
        // The blurred image in outAlloc becomes the kernel's second input. The blur must have run
        // first, or the mask step would read an unblurred or empty buffer.
        scriptWrapper.setSecondInput(outAlloc);
        scriptWrapper.setBlurThreshold(blurThreshold);
        // The original pixels come from imageAlloc and the blurred ones through the second input.
        // The result is written into outAlloc.
        scriptWrapper.forEachUnsharpMask(imageAlloc, outAlloc);
        scriptWrapper.setDarkThreshold(darkThreshold);
        scriptWrapper.setDarkContrast(darkThresh);
        // Runs in place on the unsharp-mask output, so the dark-text thresholds act on the
        // sharpened image, not the source.
        scriptWrapper.forEachDarkText(outAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        // outAlloc holds the final two-stage result at this point.
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing unsharp mask via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Unlike the other filters, this one rejects an out-of-range threshold instead of clamping it.
     */
    public final Bitmap applyWhiteText(Bitmap src, int colorThreshold, RenderScript renderScript, ScriptWrapper scriptWrapper) {
        // Accepts 0 to 255 inclusive. 256 or -1 throws before any allocation is made.
        if (colorThreshold < 0 || colorThreshold > 255) {
            throw new IllegalArgumentException("Invalid color threshold.".toString());
        }
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }

        // The result goes to a fresh bitmap of the same size and config, so src is left as it was.
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        scriptWrapper.setColorThreshold(colorThreshold);

        // A single white-text pass from the source allocation into the output allocation.
        scriptWrapper.forEachWhiteText(imageAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }

        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing white text via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Same blur and unsharp-mask passes as applyUnsharpMask, followed by the white-text kernel
     * instead of the dark-text kernel.
     */
    public final Bitmap applyUnsharpMaskWhiteText(Bitmap src,
                                                  int blurThreshold,
                                                  int blurRadius,
                                                  int whiteTextBlurThreshold,
                                                  RenderScript renderScript,
                                                  ScriptWrapper scriptWrapper,
                                                  ScriptIntrinsicBlur intrinsicBlur) {
        // Clamped to 0..255 because it becomes the color threshold for the white-text pass.
        // blurThreshold is not clamped.
        int whiteTextBlurThresh = MathUtils.clamp(whiteTextBlurThreshold, 0, 255);
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        intrinsicBlur.setRadius(blurRadius);
        intrinsicBlur.setInput(imageAlloc);
        intrinsicBlur.forEach(outAlloc);
        // The blurred copy must be in outAlloc before it is bound as the second input for the mask
        // kernel.
        scriptWrapper.setSecondInput(outAlloc);
        scriptWrapper.setBlurThreshold(blurThreshold);
        scriptWrapper.forEachUnsharpMask(imageAlloc, outAlloc);
        // The color threshold is set only after the unsharp-mask kernel has run, and is then used
        // by the white-text pass.
        scriptWrapper.setColorThreshold(whiteTextBlurThresh);
        scriptWrapper.forEachWhiteText(outAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing unsharpMask white text via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Dark-text pass applied directly to the source, without the blur stages of applyUnsharpMask.
     */
    public final Bitmap preprocessDarkText(Bitmap src,
                                           int darkThreshold,
                                           int darkTextPlusContrast,
                                           RenderScript renderScript,
                                           ScriptWrapper scriptWrapper) {
        // Example: a contrast of 260 is passed as 255. darkThreshold is not clamped.
        int darkPlusContrast = MathUtils.clamp(darkTextPlusContrast, 0, 255);
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        scriptWrapper.setDarkThreshold(darkThreshold);
        scriptWrapper.setDarkContrast(darkPlusContrast);
        // Reads imageAlloc and writes outAlloc, so the source bitmap is never the output.
        scriptWrapper.forEachDarkText(imageAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing dark text plus filter contrast via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Applies a color filter kernel built around filterColor, with a clamped threshold.
     */
    public final Bitmap applyColorFilter(Bitmap src,
                                         int filterColor,
                                         int colorThreshold,
                                         RenderScript renderScript,
                                         ScriptWrapper scriptWrapper) {
        int colorThresh = MathUtils.clamp(colorThreshold, 0, 255);

        // Color components are extracted before the stopwatch starts, so they are not part of the
        // timed allocation split.
        short rRed = (short) ColorConverter.INSTANCE.getRed(filterColor);
        short rGreen = (short) ColorConverter.INSTANCE.getGreen(filterColor);
        short rBlue = (short) ColorConverter.INSTANCE.getBlue(filterColor);

        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        Bitmap outBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation imageAlloc = Allocation.createFromBitmap(renderScript, src);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        scriptWrapper.setColorThreshold(colorThresh);
        // The filter color reaches the script as a Short3 of red, green and blue.
        scriptWrapper.setFilterColor(new Short3(rRed, rGreen, rBlue));
        scriptWrapper.forEachColorFilter(imageAlloc, outAlloc);
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        outAlloc.copyTo(outBmp);
        imageAlloc.destroy();
        outAlloc.destroy();
        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing color filter via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Public entry for merging: always asks mergeBitmaps to run the additive arena-names pass
     * after merging.
     */
    public final Bitmap mergeEqualBitmaps(Bitmap[] inputBmps,
                                          int colorThreshold,
                                          int additiveThreshold,
                                          int stencilTransparency,
                                          RenderScript renderScript,
                                          ScriptWrapper scriptWrapper) {
        // doAddColors is true here, so the arena-names kernel runs on the merged result with
        // additiveThreshold and stencilTransparency.
        return mergeBitmaps(inputBmps, colorThreshold, true, additiveThreshold, stencilTransparency, renderScript, scriptWrapper);
    }

    /**
     * Merge all the bitmaps into a new output bitmap.
     * All bitmaps need to be the same size, otherwise the first bitmap is returned unchanged.
     *
     * @param inputBmps bitmaps to merge
     * @return the merged bitmap
     */
    private final Bitmap mergeBitmaps(Bitmap[] inputBmps,
                                      int colorThreshold, boolean doAddColors, int additiveThreshold, int stencilTransparency,
                                      RenderScript renderScript,
                                      ScriptWrapper scriptWrapper) {
        // inputBmps[0] is both the seed of the output and the reference size every other bitmap
        // must match.
        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }
        // Only the additive threshold is clamped to 0..255. colorThreshold goes to
        // setMergeThreshold as given.
        int additiveThresh = MathUtils.clamp(additiveThreshold, 0, 255);

        // Bitmap to merge
        int cnt = inputBmps.length;
        // An empty array throws here, before any allocation is made.
        if (cnt < 1) {
            throw new ArrayIndexOutOfBoundsException("preprocessMergeEqual got no Bitmap");
        }
        // Start with first Bitmap as seed
        Bitmap outBmp = inputBmps[0];
        // Check that all Bitmap are equal in size
        for (int i = 0; i < cnt; i++) {
            // The loop starts at index 0, which always matches itself. The first mismatch returns
            // inputBmps[0] itself, not a copy, and allocates nothing.
            if (outBmp.getWidth() != inputBmps[i].getWidth() || outBmp.getHeight() != inputBmps[i].getHeight()) {
                AppLog.INSTANCE.logDebugNow(TAG, "preprocessMergeEqual: Cannot merge since bitmaps have different sizes.");
                return outBmp;
            }
        }

        Allocation outAlloc;
        Allocation[] inAlloc = new Allocation[cnt];
        // The output allocation starts with the first bitmap's pixels, so the merge loop below
        // needs only the second and later inputs.
        outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
        for (int i = 0; i < cnt; i++) {
            inAlloc[i] = Allocation.createFromBitmap(renderScript, inputBmps[i]);
        }
        if (stopwatch != null) {
            stopwatch.split("allocation");
        }
        // The merge threshold is set once and reused for every pass of the loop.
        scriptWrapper.setMergeThreshold(colorThreshold);
        // Merge each further bitmap into the first one
        for (int i = 1; i < cnt; i++) {
            // Each later bitmap in turn becomes the second input and is merged in place into
            // outAlloc. For three bitmaps the passes run with index 1 and then index 2, so the
            // merge order follows the array order.
            scriptWrapper.setSecondInput(inAlloc[i]);
            scriptWrapper.forEachMergeEqual(outAlloc, outAlloc);
        }

        // The additive step reuses the arena-names kernel in place on the merged image and sets
        // both of the globals it reads.
        if (doAddColors) {
            scriptWrapper.setColorThreshold(additiveThresh);
            scriptWrapper.setStencilTransparency(stencilTransparency);
            scriptWrapper.forEachArenaNames(outAlloc, outAlloc);
        }
        if (stopwatch != null) {
            stopwatch.split("computation");
        }
        // A fresh bitmap replaces the outBmp reference before copyTo, so the result is written
        // into a new bitmap rather than into inputBmps[0].
        outBmp = Bitmap.createBitmap(outBmp.getWidth(), outBmp.getHeight(), outBmp.getConfig());
        outAlloc.copyTo(outBmp);

        // Every input allocation is destroyed, including index 0, which was never bound as a
        // second input.
        for (int i = 0; i < cnt; i++) {
            inAlloc[i].destroy();
        }
        outAlloc.destroy();

        if (stopwatch != null) {
            stopwatch.split("output");
        }
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing merge equal via Renderscript took " + stopwatch);
        }
        return outBmp;
    }

    /**
     * Preprocess all screens using renderscript.
     *
     * @param inputBmps screens to process
     * @return the processed bitmap
     */

    public final Bitmap preprocessWhiteTextAllScreens(Bitmap[] inputBmps, int colorThreshold, RenderScript renderScript, ScriptWrapper scriptWrapper) {
        // The threshold is clamped to 0..255 before either branch uses it.
        int colorThresh = MathUtils.clamp(colorThreshold, 0, 255);
        int sz = inputBmps.length;
        // An empty array is logged and then rejected with an IllegalArgumentException.
        if (sz == 0) {
            AppLog.INSTANCE.logDebugNow(TAG, "No screens available to process");
            throw new IllegalArgumentException("No screens available to process");
        }

        AppLog.Stopwatch stopwatch = null;
        if (AppLog.INSTANCE.shouldLog()) {
            stopwatch = AppLog.INSTANCE.newStopwatch();
        }

        Bitmap outBmp;
        // With one screen, no combining is needed: the white-text kernel runs straight from the
        // input allocation into a new output.
        if (inputBmps.length == 1) {
            Bitmap inBmp = inputBmps[0];
            outBmp = Bitmap.createBitmap(inBmp.getWidth(), inBmp.getHeight(), inBmp.getConfig());
            Allocation inAlloc = Allocation.createFromBitmap(renderScript, inBmp);
            Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
            if (stopwatch != null) {
                stopwatch.split("allocation");
            }
            scriptWrapper.setColorThreshold(colorThresh);
            scriptWrapper.forEachWhiteText(inAlloc, outAlloc);
            if (stopwatch != null) {
                stopwatch.split("computation");
            }
            outAlloc.copyTo(outBmp);
            if (stopwatch != null) {
                stopwatch.split("output");
            }
            inAlloc.destroy();
            outAlloc.destroy();
            if (stopwatch != null) {
                stopwatch.split("de-alloc");
            }
        } else {

            Bitmap[] bmps = new Bitmap[sz];
            // Copies the array references only. The bitmaps themselves are shared with the caller.
            for (int i = 0; i < sz; i++) bmps[i] = inputBmps[i];

            // One input allocation per screen is made, including screens beyond the fifth, and all
            // of them are destroyed at the end.
            Allocation[] inAllocations = new Allocation[sz];
            for (int i = 0; i < sz; i++) {
                inAllocations[i] = Allocation.createFromBitmap(renderScript, bmps[i]);
            }
            // The output takes the size and config of the first screen.
            outBmp = Bitmap.createBitmap(bmps[0].getWidth(), bmps[0].getHeight(), bmps[0].getConfig());
            Allocation outAlloc = Allocation.createFromBitmap(renderScript, outBmp);
            if (stopwatch != null) {
                stopwatch.split("allocation");
            }
            scriptWrapper.setColorThreshold(colorThresh);

            // combine the first screen and up to four further screens into the output allocation
            scriptWrapper.setSecondInput(inAllocations[0]);
            // The first combine reads screen 1 as kernel input and screen 0 as the second input,
            // writing to outAlloc. With exactly two screens this is the only combine step.
            scriptWrapper.forEachMax(inAllocations[1], outAlloc);

            // Each later step feeds outAlloc back in as the second input, so the result builds up
            // across screens 2, 3 and 4 in order.
            if (inputBmps.length > 2) {
                scriptWrapper.setSecondInput(outAlloc);
                scriptWrapper.forEachMax(inAllocations[2], outAlloc);
            }
            if (inputBmps.length > 3) {
                scriptWrapper.setSecondInput(outAlloc);
                scriptWrapper.forEachMax(inAllocations[3], outAlloc);
            }
            // The fifth screen is combined whenever five or more screens are given. Indices from
            // 5 upward are allocated and destroyed but never combined.
            if (inputBmps.length > 4) {
                scriptWrapper.setSecondInput(outAlloc);
                scriptWrapper.forEachMax(inAllocations[4], outAlloc);
            }

            // The white-text kernel runs in place on the combined screens in outAlloc, so the
            // input allocations are never written.
            scriptWrapper.forEachWhiteText(outAlloc, outAlloc);
            if (stopwatch != null) {
                stopwatch.split("computation");
            }

            outAlloc.copyTo(outBmp);
            if (stopwatch != null) {
                stopwatch.split("output");
            }
            for (int i = 0; i < sz; i++) {
                inAllocations[i].destroy();
            }
            outAlloc.destroy();
            if (stopwatch != null) {
                stopwatch.split("de-alloc");
            }
        }

        // Logged only when logging is on. The stopwatch then holds the allocation, computation,
        // output and de-alloc splits from whichever branch ran.
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logInfo(TAG, "Pre-processing using %d image(s) via Renderscript WhiteTextAllScreensMax took took " + stopwatch);
        }
        return outBmp;
    }

}
