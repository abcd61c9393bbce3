package app.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** An icon drawn in place of a character: its drawable, width relative to its height, and alpha. */
public final class ColorStyle {
    private final int iconId;
    private final double widthRatio;
    private final int alpha;

    public ColorStyle(int iconId, double widthRatio, int alpha) {
        this.iconId = iconId;
        this.widthRatio = widthRatio;
        this.alpha = alpha;
    }

    /** Bit 2 of mask leaves the width ratio at 1 (square), bit 4 the alpha at 255 (opaque). */
    public ColorStyle(int iconId, double widthRatio, int alpha, int mask, DefaultConstructorMarker marker) {
        this(iconId, (mask & 2) != 0 ? 1.0 : widthRatio, (mask & 4) != 0 ? 255 : alpha);
    }

    public final int getIconId() {
        return iconId;
    }

    public final int getAlpha() {
        return alpha;
    }

    /** The width for an icon of the given height. */
    public final double getWidth(int size) {
        return size * widthRatio;
    }
}
