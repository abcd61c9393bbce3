/*
 * Holds one leveled fighter plus a preformatted weight and turns them into the display strings a
 * compact list row needs. The constructor that takes a weighted value formats its weight as a
 * percentage. update() then derives the name, max-IV CP, a one-decimal duel rating, a move label
 * colored by move type, and the row color. Every display field except the weight stays null or 0
 * until update() has run, so it must be called before the row is bound.
 */
package app.pvp.list;

import android.graphics.Color;

import app.ui.StyledText;

import app.util.StringsKt;
import app.util.WeightedValue;

import com.evnorix.calcy.calc.LeveledFighter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;

import app.config.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PvpCompactRow {

    @NotNull private final LeveledFighter fighter;
    @NotNull private final String nashWeight;

    @NotNull private String rating;

    @NotNull private StyledText label;
    private int color;
    private boolean hasRank;
    @Nullable private String name;
    private String cp;

    public PvpCompactRow(@NotNull LeveledFighter pvpFighterItem, @NotNull String nashWeight) {
        this.fighter = pvpFighterItem;
        this.nashWeight = nashWeight;
    }

    /**
     * Picks the weight text when useCustom is true, otherwise the rating set by update().
     */
    public final String getRatingFor(boolean useCustom) {
        return useCustom ? nashWeight : rating;
    }

    // Default-argument bridge: nashWeight falls back to "?"
    public PvpCompactRow(@NotNull LeveledFighter pvpFighterItem, String nashWeight, int mask, DefaultConstructorMarker marker) {
        this(pvpFighterItem, (mask & 2) != 0 ? "?" : nashWeight);
    }

    public final static Companion Companion = new Companion(null);
    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PvpCompactRow(@NotNull WeightedValue<LeveledFighter> fighter) {
        // The weight is scaled to percent with one decimal, so a weight of 0.25 becomes
        // formatDouble(25.0, 1) followed by a percent sign.
        this(fighter.getValue(), StringsKt.formatDouble(fighter.getWeight() * 100, 1) + "%");
    }


    public final void update(@NotNull GameStats gameStats) {
        final var build = fighter;

        final var damage = build.getRealDps();
        final var survivorRank = build.getSurvivalTime();
        final var dpsProduct = build.getDuelRating();

        this.name = build.getMonsterName();

        // CP text comes from getMaxCpIv() of the leveled monster.
        this.cp = String.valueOf(build.getLeveledMonster().getMaxCpIv());

        this.rating = StringsKt.formatDouble(dpsProduct, 1);

        hasRank = build.isValid();
        // Without a valid build the label is a single question mark and the row turns gray.
        if (hasRank) {
            Move fast = build.getFastMove();
            Move charged = build.getChargedMove();
            Move secondCharged = build.getSecondChargedMove();
            // With a second charged move, the label reads fast, charged, then second charged, with
            // the separating spaces carried inside the middle part. Each part is colored by its
            // move's type.
            if (secondCharged != null) {
                String part1 = fast.getAnimationName();
                String part2 = " " + charged.getAnimationName() + " ";
                String part3 = secondCharged.getAnimationName();
                StyledText text1 = new StyledText(part1);
                StyledText.setColor$default(text1, fast.getType().getColor(), 0, 0, 6, null);
                StyledText text2 = new StyledText(part2);
                StyledText.setColor$default(text2, charged.getType().getColor(), 0, 0, 6, null);
                StyledText text3 = new StyledText(part3);
                StyledText.setColor$default(text3, secondCharged.getType().getColor(), 0, 0, 6, null);
                if (build.isValid()) {
                    // Applies setRelativeSizeBold with factor 0.75 to the third part when
                    // isValid() is true, or to the middle part otherwise.
                    StyledText.setRelativeSizeBold$default(text3, 0.75f, false, 0, 0, 12, null);
                } else {
                    StyledText.setRelativeSizeBold$default(text2, 0.75f, false, 0, 0, 12, null);
                }
                this.label = new StyledText().append(text1).append(text2).append(text3);
            } else {
                String part1 = fast.getAnimationName();
                String part2 = charged.getAnimationName();
                // Two-move form: fast and charged names, each in its type color, joined by one
                // space.
                this.label = new StyledText().appendColored(part1, fast.getType().getColor()).append(" ").appendColored(part2, charged.getType().getColor());
            }
        } else {
            this.label = new StyledText("?");
        }
        this.color = hasRank ? AppSettings.INSTANCE.getRankColor() : Color.GRAY;
    }

    @Nullable
    public final String getCp() {
        return this.cp;
    }
    @NotNull
    public final StyledText getLabel() {
        return this.label;
    }

    public final int getColor() {
        return this.color;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final LeveledFighter getFighter() {
        return this.fighter;
    }
}
