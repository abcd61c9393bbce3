/*
 * Builds two MidRangeIconMap tables from characters to ColorStyle at class initialisation, for
 * LeagueDrawables. The primary table maps four characters to the league CP icons at default alpha,
 * four more to the same icons at alpha 130, and one to the theta icon. The secondary table holds
 * four symbol icons. The static block needs LeagueStats and TypeColorIds, and neither of them
 * reads TypeStyles, so initialisation has no cycle.
 */
package app.lib.prefs;

import app.ui.ColorStyle;
import app.ui.MidRangeIconMap;

import com.evnorix.calcy.calc.League2;

import kotlin.TuplesKt;

public final class TypeStyles {
    public static final TypeStyles INSTANCE = new TypeStyles();
    private static final int ALPHA_MAX_LEVEL = 130;

    /**
     * The same dim level as a fraction: 130 / 255 is about 0.51.
     */
    private static final float DIM_ALPHA = ALPHA_MAX_LEVEL / 255f;

    /**
     * In this table mask 2 keeps only the width ratio default, so the dimmed entries take alpha
     * 130.
     */
    private static final MidRangeIconMap primaryStyles;

    private static final MidRangeIconMap secondaryStyles;

    static {
        LeagueStats stats = LeagueStats.INSTANCE;
        TypeColorIds colors = TypeColorIds.INSTANCE;
        // the last two constructor arguments mark which parameters take their defaults
        primaryStyles = new MidRangeIconMap(
                TuplesKt.to('\u03b6', new ColorStyle(stats.cpForLeague(League2.LITTLE), 0.0, 0, 6, null)),
                TuplesKt.to('\u03a6', new ColorStyle(stats.cpForLeague(League2.GREAT), 0.0, 0, 6, null)),
                TuplesKt.to('\u03a8', new ColorStyle(stats.cpForLeague(League2.ULTRA), 0.0, 0, 6, null)),
                TuplesKt.to('\u03c8', new ColorStyle(stats.cpForLeague(League2.MASTER), 0.0, 0, 6, null)),
                TuplesKt.to('\u03fb', new ColorStyle(stats.cpForLeague(League2.LITTLE), 0.0, ALPHA_MAX_LEVEL, 2, null)),
                TuplesKt.to('\u03fd', new ColorStyle(stats.cpForLeague(League2.GREAT), 0.0, ALPHA_MAX_LEVEL, 2, null)),
                TuplesKt.to('\u03f9', new ColorStyle(stats.cpForLeague(League2.ULTRA), 0.0, ALPHA_MAX_LEVEL, 2, null)),
                TuplesKt.to('\u03fa', new ColorStyle(stats.cpForLeague(League2.MASTER), 0.0, ALPHA_MAX_LEVEL, 2, null)),
                TuplesKt.to('\u0398', new ColorStyle(colors.getThetaIcon(), 0.0, 0, 6, null)));

        // Mask 4 keeps only the alpha default, so the sho entry uses its width ratio of one third.
        // The mask 6 entries keep both defaults.
        secondaryStyles = new MidRangeIconMap(
                TuplesKt.to('\u03f7', new ColorStyle(colors.getShoIcon(), 1.0 / 3.0, 0, 4, null)),
                TuplesKt.to('\u03de', new ColorStyle(colors.getKoppaIcon(), 0.0, 0, 6, null)),
                TuplesKt.to('\u03aa', new ColorStyle(colors.getIotaDiaeresisIcon(), 0.0, 0, 6, null)),
                TuplesKt.to('\u03f8', new ColorStyle(colors.getSmallShoIcon(), 0.0, 0, 6, null)));
    }

    public final float getDimAlpha() {
        return DIM_ALPHA;
    }

    public final MidRangeIconMap getSecondaryStyles() {
        return secondaryStyles;
    }

    public final MidRangeIconMap getPrimaryStyles() {
        return primaryStyles;
    }

    private TypeStyles() {}
}
