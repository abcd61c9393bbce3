package app.pvp.details;

import app.bitmap.pixels.ColorConverter;
import app.config.PreferenceConverter;
import app.lib.prefs.LeagueStats;
import app.lib.prefs.TypeStyles;
import app.util.RangeFormatter;

import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.gamestats.GameStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Display-ready row for one PvpStats. Texts, colors and alphas are computed once in create.
 */
public final class PvpEntryItem {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private static final int neutralColor = ColorConverter.INSTANCE.packRgb(68, 68, 68);
    private static final int warningColor = ColorConverter.INSTANCE.packRgb(198, 40, 40);

    static {
        String tag = Reflection.getOrCreateKotlinClass(PvpEntryItem.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final PvpEntryItem create(PvpStats pvpStat, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(pvpStat, "pvpStats");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            // A null answer counts as not allowed.
            Boolean xlAllowedValue = gameStats.getPvpMonsterConfig().isAllowed(pvpStat.getSpecies(), pvpStat.getLeague());
            boolean xlAllowed = xlAllowedValue != null ? xlAllowedValue : false;
            boolean leagueOpen = PreferenceConverter.INSTANCE.isLeagueOpen(pvpStat.getLeague(), gameStats);
            boolean cpOk = PvpStatCalculator.instance.isCpAtLeast(pvpStat.getSpecies(), pvpStat.getIvCombo(), gameStats.getBaseMaxLevel(), gameStats.getPvpMonsterConfig().getLeagueLimits().limitFor(pvpStat.getLeague()));
            // A row counts as fine only if all three checks pass. Otherwise it is drawn at 0.66
            // alpha, and this flag becomes isHighlighted.
            boolean allFine = xlAllowed && leagueOpen && cpOk;
            float rowAlpha = allFine ? 1.0f : 0.66f;
            int iconRes = LeagueStats.INSTANCE.levelForLeague(pvpStat.getLeague());
            // Boosted entries get a dimmed icon.
            float iconAlpha = pvpStat.isBoosted() ? TypeStyles.INSTANCE.getDimAlpha() : 1.0f;
            String name = pvpStat.getSpecies().getName();
            RangeFormatter formatter = RangeFormatter.INSTANCE;
            String rank = formatter.formatIntRange(pvpStat.getRank());
            String level = formatter.formatRange(pvpStat.getLevelRange(), 1);
            String cp = formatter.formatIntRange(pvpStat.getStatRange());
            // CP turns red only when the league is open and XL is allowed but the CP check fails.
            // In every other case the color stays neutral, so red marks CP as the single failing
            // check.
            int cpColor = (!leagueOpen || !xlAllowed || cpOk) ? PvpEntryItem.getNeutralColor() : PvpEntryItem.getWarningColor();
            String prodPercent = formatter.formatPercentRange(pvpStat.getLevelSpan(), 1);
            String prod = formatter.formatIntRange(pvpStat.getRankRange());
            // Inactive rows have their best buddy image hidden by the adapter.
            boolean inactive = !pvpStat.canUseIn(gameStats);
            // The argument order must match the constructor; allFine is passed as isHighlighted.
            return new PvpEntryItem(allFine, iconRes, iconAlpha, name, rank, level, inactive, cp, cpColor, prodPercent, prod, rowAlpha);
        }

    }

    private final boolean isHighlighted;
    private final int iconRes;
    private final float iconAlpha;
    private final String name;
    private final String rank;
    private final String level;
    private final boolean inactive;
    private final String cp;
    private final int cpColor;
    private final String prodPercent;
    private final String prod;
    private final float rowAlpha;

    public PvpEntryItem(boolean isHighlighted, int iconRes, float iconAlpha, String name, String rank, String level, boolean inactive, String cp, int cpColor, String prodPercent, String prod, float rowAlpha) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(rank, "rank");
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(cp, "cp");
        Intrinsics.checkNotNullParameter(prodPercent, "prodPerfRange");
        Intrinsics.checkNotNullParameter(prod, "prodRange");
        this.isHighlighted = isHighlighted;
        this.iconRes = iconRes;
        this.iconAlpha = iconAlpha;
        this.name = name;
        this.rank = rank;
        this.level = level;
        this.inactive = inactive;
        this.cp = cp;
        this.cpColor = cpColor;
        this.prodPercent = prodPercent;
        this.prod = prod;
        this.rowAlpha = rowAlpha;
    }

    public static final int getNeutralColor() {
        return neutralColor;
    }

    public static final int getWarningColor() {
        return warningColor;
    }

    public final String getCp() {
        return this.cp;
    }

    public final int getCpColor() {
        return this.cpColor;
    }

    public final boolean isInactive() {
        return this.inactive;
    }

    public final float getIconAlpha() {
        return this.iconAlpha;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProdPercent() {
        return this.prodPercent;
    }

    public final String getProd() {
        return this.prod;
    }

    public final String getRank() {
        return this.rank;
    }

    public final float getRowAlpha() {
        return this.rowAlpha;
    }

    public final boolean isHighlighted() {
        return this.isHighlighted;
    }
}
