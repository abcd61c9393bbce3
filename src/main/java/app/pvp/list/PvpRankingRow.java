/*
 * Wraps a PvpFighter, turns it into the strings a ranking row shows, and can later check whether a
 * history entry describes the same build. update() reads the fighter's item and build and caches
 * the species name, CP, formatted power-up and evolution cost, a whole-number duel rating, a move
 * label with markers, and the row color. matches() compares the item's identity and moves field by
 * field, then the cached cost and rating strings, so it can only return true after update() has
 * run.
 */
package app.pvp.list;

import android.graphics.Color;

import app.ui.StyledText;

import app.util.StringsKt;

import com.evnorix.calcy.calc.PvpFighter;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;

import app.config.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PvpRankingRow {

    @NotNull private final PvpFighter fighterItem;

    @NotNull private String cost;
    @NotNull private String rating;

    @NotNull private StyledText label;
    private int color;
    private boolean hasRank;
    private String name;
    private String cp;

    public PvpRankingRow(@NotNull PvpFighter pvpFighterItem) {
        this.fighterItem = pvpFighterItem;
    }

    public final static Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void update(@NotNull GameStats gameStats) {
        final var item = fighterItem.getItem();
        final var build = fighterItem.getFighter();

        final var needsFastTm = fighterItem.needsFastTm();
        final var needsChargedTm = fighterItem.needsChargedTm();
        final var needsSecondSpecialTm = fighterItem.needsSecondSpecialTm();
        final var hasFastTmAndLegal = fighterItem.hasFastTmAndLegal();
        final var canUseSpecialSwitch = fighterItem.canUseSpecialSwitch();
        final var needsNewMove = fighterItem.needsNewMove();

        final var damage = build.getRealDps();
        final var survivorRank = build.getSurvivalTime();
        final var dpsProduct = build.getDuelRating();

        this.name = item.getSpeciesName();

        this.cp = String.valueOf(item.getCp());

        cost = fighterItem.getPowerUpCost().formatCost(fighterItem.getEvoCost());

        // Zero decimals here, unlike the one-decimal rating of the compact row.
        this.rating = StringsKt.formatDouble(dpsProduct, 0);

        hasRank = build.isValid();
        if (hasRank) {
            final var fast = build.getFastMove();
            final var charged = build.getChargedMove();
            final Move secondCharged = build.getSecondChargedMove();
            if (secondCharged != null) {
                // Markers come from the fighter's flags. Each part gets a leading ! when that
                // move's needs...Tm() flag is set. The fast move gets a trailing * for
                // hasFastTmAndLegal(), the charged move one for canUseSpecialSwitch(), and the
                // last move a trailing ! for needsNewMove(). For example, with needsFastTm and
                // hasFastTmAndLegal both true, a fast move named A shows as !A*.
                final var part1 = (needsFastTm ? "!" : "") + fast.getAnimationName() + (hasFastTmAndLegal ? "*" : "");
                final var part2 = " " + (needsChargedTm ? "!" : "") + charged.getAnimationName() + (canUseSpecialSwitch ? "*" : "") + " ";
                final var part3 = (needsSecondSpecialTm ? "!" : "") + secondCharged.getAnimationName() + (needsNewMove ? "!" : "");

                final var text1 = new StyledText(part1);
                StyledText.setColor$default(text1, fast.getType().getColor(), 0, 0, 6, null);
                final var text2 = new StyledText(part2);
                StyledText.setColor$default(text2, charged.getType().getColor(), 0, 0, 6, null);
                final var text3 = new StyledText(part3);
                StyledText.setColor$default(text3, secondCharged.getType().getColor(), 0, 0, 6, null);
                // Sizes the third part with setRelativeSizeBold at factor 0.75 when isValid() is
                // true, otherwise the middle part.
                if (build.isValid()) {
                    StyledText.setRelativeSizeBold$default(text3, 0.75f, false, 0, 0, 12, null);
                } else {
                    StyledText.setRelativeSizeBold$default(text2, 0.75f, false, 0, 0, 12, null);
                }
                label = new StyledText().append(text1).append(text2).append(text3);
            } else {
                final String part1 = (needsFastTm ? "!" : "") + fast.getAnimationName();
                final String part2 = " " + (needsChargedTm ? "!" : "") + charged.getAnimationName();
                // The separating space is the first character of part2, so the empty append adds
                // nothing. The two-move form carries only the ! markers.
                label = new StyledText().appendColored(part1, fast.getType().getColor()).append("").appendColored(part2, charged.getType().getColor());
            }
        } else {
            label = new StyledText("?");
        }
        // Rank color from the app settings for a valid build, gray otherwise.
        this.color = hasRank ? AppSettings.INSTANCE.getRankColor() : Color.GRAY;
    }

    public final boolean matches(@NotNull HistoryItem compareHistoryItem,
                          @NotNull String compareCostString,
                          @NotNull String compareRatingString) {
        final var item = fighterItem.getItem();
        final var cost = this.cost;
        final var rating = this.rating;

        // Checks stop at the first mismatch. Shadow forms count as matching when
        // ShadowForm.overlaps accepts them, not only when they are equal.
        if (!Intrinsics.areEqual(item.getSpeciesCopy(), compareHistoryItem.getSpeciesCopy())) {
            return false;
        } else if (!ShadowForm.overlaps(item.getShadowForm(), compareHistoryItem.getShadowForm())) {
            return false;
        } else if (item.getFromSpecies() != compareHistoryItem.getFromSpecies()) {
            return false;
        } else if (item.getCp() != compareHistoryItem.getCp()) {
            return false;
        } else if (!Intrinsics.areEqual(item.getFastMove(), compareHistoryItem.getFastMove())) {
            return false;
        } else if (!Intrinsics.areEqual(item.getChargeMove1(), compareHistoryItem.getChargeMove1())) {
            return false;
        } else if (!Intrinsics.areEqual(item.getChargeMove2(), compareHistoryItem.getChargeMove2())) {
            return false;
        } else if (!Intrinsics.areEqual(cost, compareCostString)) {
            return false;
        } else if (!Intrinsics.areEqual(rating, compareRatingString)) {
            return false;
        } else {
            return true;
        }
    }


    public final String getCost() {
        return this.cost;
    }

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

    public final String getName() {
        return this.name;
    }

    @NotNull
    public final PvpFighter getFighterItem() {
        return this.fighterItem;
    }

    public final String getRating() {
        return this.rating;
    }
}
