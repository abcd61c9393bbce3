/*
 * Turns the character-to-ColorStyle tables from TypeStyles into maps of character to Drawable,
 * sized for a given pixel height. Both public methods hand a table to createDrawables, which loads
 * each icon resource and applies the style's alpha and width. Every call returns fresh drawables.
 * The static iconMap holds three more styles, built from the symbol icons in TypeColorIds.
 */
package app.lib.prefs;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import app.ui.ColorStyle;
import app.ui.MidRangeIconMap;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class LeagueDrawables {
    public static final LeagueDrawables INSTANCE = new LeagueDrawables();

    private static final MidRangeIconMap iconMap;

    static {
        TypeColorIds colors = TypeColorIds.INSTANCE;
        // mask 6: width ratio and alpha keep their defaults
        iconMap = new MidRangeIconMap(
                TuplesKt.to('\u03d1', new ColorStyle(colors.getThetaSymbolIcon(), 0.0, 0, 6, null)),
                TuplesKt.to('\u03d6', new ColorStyle(colors.getPiSymbolIcon(), 0.0, 0, 6, null)),
                TuplesKt.to('\u03a3', new ColorStyle(colors.getSigmaIcon(), 0.0, 0, 6, null)));
    }

    /**
     * mutate() gives each drawable its own state, so setting alpha and bounds here does not change
     * other drawables loaded from the same resource. Height is size and width is
     * style.getWidth(size) cut to an int. The LinkedHashMap keeps the style map's iteration order.
     */
    private Map<Character, Drawable> createDrawables(MidRangeIconMap styles,
                                                     Resources resources,
                                                     int size) {
        Map<Character, ColorStyle> map = styles.getMap();
        Map<Character, Drawable> drawables = new LinkedHashMap<>(MapsKt.mapCapacity(map.size()));
        for (Map.Entry<Character, ColorStyle> entry : map.entrySet()) {
            ColorStyle style = entry.getValue();
            Drawable drawable = ResourcesCompat.getDrawable(resources, style.getIconId(), null).mutate();
            drawable.setAlpha(style.getAlpha());
            drawable.setBounds(0, 0, (int) style.getWidth(size), size);
            drawables.put(entry.getKey(), drawable);
        }
        return drawables;
    }

    public final Map<Character, Drawable> primaryDrawables(Resources resources, int size) {
        return createDrawables(
                TypeStyles.INSTANCE.getSecondaryStyles(),
                resources,
                size
        );
    }

    public final Map<Character, Drawable> secondaryDrawables(Resources resources, int size) {
        return createDrawables(
                TypeStyles.INSTANCE.getPrimaryStyles(),
                resources,
                size
        );
    }

    private LeagueDrawables() {}
}
