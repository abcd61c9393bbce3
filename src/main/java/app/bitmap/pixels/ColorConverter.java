/*
 * Stateless singleton of helpers for packed 32-bit colors laid out as alpha, red, green and blue
 * from the high byte down. It extracts and packs channels, converts HSV to RGB, formats colors as
 * text and decodes four raw pixel bytes into a color. The pack helpers do not mask their inputs,
 * so each channel must already be in 0..255. BitmapPixels and BufferPixelSource rely on
 * argbFromBytes to turn buffer bytes into the colors they return.
 */
package app.bitmap.pixels;

import android.graphics.Color;

import app.util.NumberFormatter;

import kotlin.Triple;
import kotlin.math.MathKt;

public final class ColorConverter {
    public static final ColorConverter INSTANCE = new ColorConverter();
    private static final DoubleRgb BLACK = new DoubleRgb(0.0d, 0.0d, 0.0d);

    public static final class Rgb {
        private final int red;
        private final int green;
        private final int blue;

        public Rgb(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public final int getBlue() {
            return this.blue;
        }

        public final int getGreen() {
            return this.green;
        }

        public final int getRed() {
            return this.red;
        }

        @Override
        public String toString() {
            return "(" + this.red + ", " + this.green + ", " + this.blue + ")";
        }
    }

    public static final class DoubleRgb {
        private final double red;
        private final double green;
        private final double blue;

        public DoubleRgb(double red, double green, double blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public String toString() {
            NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
            return "RGB(" + numberFormatter.roundValue(this.red, 2) + ", " + numberFormatter.roundValue(this.green, 2) + ", " + numberFormatter.roundValue(this.blue, 2) + ")";
        }
    }

    private ColorConverter() {
    }

    /**
     * Expects h in degrees from 0 to 360 and s, v in 0..1; a hue outside 0..360 falls into the
     * last branch. Example h 30, s 1, v 1: chroma 1, secondary (1 - |0.5 - 1|) * 1 = 0.5 and
     * offset 0, giving (255, 128, 0), because roundToInt rounds 127.5 up.
     */
    public final Rgb hsvToRgb(float h, float s, float v) {
        float chroma = s * v;
        float one = 1;
        float secondary = (one - Math.abs((((h / 60.0f) % 2) - one))) * chroma;
        float offset = v - chroma;
        Float zero = 0.0f;
        Triple<Float, Float, Float> colorComponents;
        if (0.0f <= h && h < 60.0f) {
            colorComponents = new Triple<>(Float.valueOf(chroma), Float.valueOf(secondary), zero);
        } else if (60.0f <= h && h < 120.0f) {
            colorComponents = new Triple<>(Float.valueOf(secondary), Float.valueOf(chroma), zero);
        } else if (120.0f <= h && h < 180.0f) {
            colorComponents = new Triple<>(zero, Float.valueOf(chroma), Float.valueOf(secondary));
        } else if (180.0f <= h && h < 240.0f) {
            colorComponents = new Triple<>(zero, Float.valueOf(secondary), Float.valueOf(chroma));
        } else if (240.0f <= h && h < 300.0f) {
            colorComponents = new Triple<>(Float.valueOf(secondary), zero, Float.valueOf(chroma));
        } else {
            colorComponents = new Triple<>(Float.valueOf(chroma), zero, Float.valueOf(secondary));
        }
        float red = ((Number) colorComponents.component1()).floatValue() + offset;
        float scale = 255;
        int redInt = MathKt.roundToInt(red * scale);
        int greenInt = MathKt.roundToInt((((Number) colorComponents.component2()).floatValue() + offset) * scale);
        int blueInt = MathKt.roundToInt((((Number) colorComponents.component3()).floatValue() + offset) * scale);
        return new Rgb(redInt, greenInt, blueInt);
    }

    public final int hsvToColor(float h, float s, float v) {
        Rgb rgbHsvToRgb = hsvToRgb(h, s, v);
        return packRgb(rgbHsvToRgb.getRed(), rgbHsvToRgb.getGreen(), rgbHsvToRgb.getBlue());
    }

    public final int getRed(int color) {
        return (color >> 16) & 255;
    }

    public final int getGreen(int color) {
        return (color >> 8) & 255;
    }

    public final int getBlue(int color) {
        return color & 255;
    }

    /**
     * Masking with 255 maps each signed byte to 0..255, and -16777216 is 0xFF000000, the opaque
     * alpha.
     */
    public final int opaqueFromBytes(byte red, byte green, byte blue) {
        return ((red & 255) << 16) | (-16777216) | ((green & 255) << 8) | (blue & 255);
    }

    /**
     * The unsigned shift makes an opaque color give 255, where a signed shift would give -1.
     */
    public final int getAlpha(int color) {
        return color >>> 24;
    }

    /**
     * Inputs are not masked, so a value above 255 spills into the next channel.
     */
    public final int packArgb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * ORs in 0xFF000000, so the result is always opaque.
     */
    public final int packRgb(int red, int green, int blue) {
        return (red << 16) | (-16777216) | (green << 8) | blue;
    }

    /**
     * Exchanges red and blue and forces alpha to 255.
     */
    public final int swapRedBlue(int color) {
        return packRgb(getBlue(color), getGreen(color), getRed(color));
    }

    // Un-premultiplies the color bytes by the alpha byte; the result is always opaque.
    public final int argbFromBytes(byte red, byte green, byte blue, byte alpha) {
        // Alpha byte -1 is 255, so the color bytes are used as they are.
        if (alpha == -1) {
            return opaqueFromBytes(red, green, blue);
        }
        // A fully transparent pixel decodes to opaque black, since all its premultiplied color
        // bytes are scaled by zero.
        if (alpha == 0) {
            return Color.BLACK;
        }
        // factor is 255 * 256 / alpha, so (c * factor + 128) >> 8 is c * 255 / alpha, rounded.
        // Example alpha 128, red 64: factor 510, 64 * 510 + 128 = 32768, and shifting right by 8
        // gives 128. Results are capped at 255.
        int factor = 65280 / (alpha & 255);
        return packRgb(Math.min(255, ((red & 255) * factor + 128) >> 8), Math.min(255, ((green & 255) * factor + 128) >> 8), Math.min(255, ((blue & 255) * factor + 128) >> 8));
    }

    /**
     * Alpha is left out.
     */
    public final String formatRgb(int color) {
        return "(" + getRed(color) + ", " + getGreen(color) + ", " + getBlue(color) + ")";
    }

    /**
     * Alpha is printed last, after blue, even though it is the high byte.
     */
    public final String formatArgb(int color) {
        return "(" + getRed(color) + ", " + getGreen(color) + ", " + getBlue(color) + ", " + getAlpha(color) + ")";
    }

    /**
     * newAlpha must be in 0..255, since packArgb does not mask it.
     */
    public final int replaceAlpha(int color, int newAlpha) {
        return packArgb(newAlpha, getRed(color), getGreen(color), getBlue(color));
    }
}
