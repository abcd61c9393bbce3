/*
 * Tints a background color by elevation using theme colors read once at construction.
 * calculateOverlayAlpha turns elevation into a blend fraction, compositeOverlay applies the
 * primary overlay and a faint accent at that fraction while keeping the input's alpha, and
 * compositeOverlayIfNeeded limits this to surface-colored backgrounds when enabled.
 */
package app.theme2;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.resources.ColorMath;
import app.style.StyleResolver;
import ui.theme.ThemeUtils;

public class ElevationOverlay {
    private static final float FORTY_EIGHT_DP_PERCENTAGE = 4.5f;
    /**
     * Math.round(5.1) gives 5, the alpha out of 255 used for the accent layer.
     */
    private static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(5.1000000000000005d);
    private final boolean enabled;
    private final int primaryOverlayColor;
    private final int overlayColor;
    private final float displayDensity;
    private final int surfaceColor;
    public ElevationOverlay(Context context) {
        this(
                StyleResolver.resolveBoolean(context, ColorMath.overlayEnabled, false),
                ThemeUtils.getThemeColor(context, ColorMath.primaryOverlayColor, 0),
                ThemeUtils.getThemeColor(context, ColorMath.overlayColor, 0),
                ThemeUtils.getThemeColor(context, ColorMath.surfaceColor, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public float calculateOverlayAlpha(float elevation) {
        if (this.displayDensity <= 0.0f || elevation <= 0.0f) return 0.0f;
        // Fraction is (4.5 * ln(1 + elevation / density) + 2) / 100, capped at 1; e.g. elevation 4
        // at density 2 gives ln 3 ≈ 1.099, so (4.94 + 2) / 100 ≈ 0.069.
        return Math.min(((FORTY_EIGHT_DP_PERCENTAGE * ((float) Math.log1p(elevation / this.displayDensity))) + 2.0f) / 100.0f, 1.0f);
    }

    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // Blending is done on the opaque color and the saved alpha is put back at the end, so a
        // translucent background stays as translucent.
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeOverlayColor = ThemeUtils.blendColor(backgroundColor, this.primaryOverlayColor, overlayAlphaFraction);
        if (overlayAlphaFraction > 0.0f && this.overlayColor != 0) {
            compositeOverlayColor = ThemeUtils.compositeColor(compositeOverlayColor, ColorUtils.setAlphaComponent(this.overlayColor, OVERLAY_ACCENT_COLOR_ALPHA));
        }
        return ColorUtils.setAlphaComponent(compositeOverlayColor, backgroundAlpha);
    }

    public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
        if (!this.enabled || !isSurfaceColor(backgroundColor)) {
            return backgroundColor;
        }
        return compositeOverlay(backgroundColor, elevation);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private boolean isSurfaceColor(int i) {
        // Compares with the alpha forced to 255, so 0x80FFFFFF matches a surface color of
        // 0xFFFFFFFF; a surfaceColor that is not fully opaque never matches.
        return ColorUtils.setAlphaComponent(i, 255) == this.surfaceColor;
    }

    public ElevationOverlay(boolean enabled, int primaryOverlayColor, int overlayColor, int surfaceColor, float displayDensity) {
        this.enabled = enabled;
        this.primaryOverlayColor = primaryOverlayColor;
        this.overlayColor = overlayColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }
}
