/*
 * Pairs a RecommendationItem with a mutable selection flag and forwards its visuals, display
 * values and fighter to the adapter. isSameAs and matchesHistoryItem decide whether two rows show
 * the same entry. They compare species, overlapping shadow form, from-species, CP, all three
 * moves, and the formatted DPS and charge texts. Those texts are null before visuals exist, so two
 * rows that both lack visuals match on them.
 */
package com.evnorix.calcy.features.arena;

import battle.HistoryRecommender;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.ShadowForm;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendationRow {
    private final RecommendationItem recommendationItem;
    private boolean selected;

    public RecommendationRow(RecommendationItem recommendationItem, boolean selected) {
        Intrinsics.checkNotNullParameter(recommendationItem, "recommendationItem");
        this.recommendationItem = recommendationItem;
        this.selected = selected;
    }

    /**
     * Returns null until updateVisuals has run on the wrapped item.
     */
    private final String getDpsText() {
        RecommendationItem.ItemVisuals visuals = this.recommendationItem.getVisuals();
        if (visuals != null) {
            return visuals.getDpsText();
        }
        return null;
    }

    private final String getChargeText() {
        RecommendationItem.ItemVisuals visuals = this.recommendationItem.getVisuals();
        if (visuals != null) {
            return visuals.getChargeText();
        }
        return null;
    }

    public final boolean isSameAs(RecommendationRow item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Passes the other row's history item and texts, which are then checked against this row's
        // own values.
        return matchesHistoryItem(item.getFighterItem().historyItem(), item.getDpsText(), item.getChargeText());
    }

    public final boolean matchesHistoryItem(HistoryItem compareHistoryItem, String dpsText, String chargeText) {
        Intrinsics.checkNotNullParameter(compareHistoryItem, "compareHistoryItem");
        HistoryItem historyItem = getFighterItem().historyItem();
        String dpsText2 = getDpsText();
        String chargeText2 = getChargeText();
        // Shadow forms need only overlap rather than be equal, while the moves and texts use
        // null-aware equality.
        return Intrinsics.areEqual(historyItem.getSpeciesCopy(), compareHistoryItem.getSpeciesCopy()) && ShadowForm.overlaps(historyItem.getShadowForm(), compareHistoryItem.getShadowForm()) && historyItem.getFromSpecies() == compareHistoryItem.getFromSpecies() && historyItem.getCp() == compareHistoryItem.getCp() && Intrinsics.areEqual(historyItem.getFastMove(), compareHistoryItem.getFastMove()) && Intrinsics.areEqual(historyItem.getChargeMove1(), compareHistoryItem.getChargeMove1()) && Intrinsics.areEqual(historyItem.getChargeMove2(), compareHistoryItem.getChargeMove2()) && Intrinsics.areEqual(dpsText2, dpsText) && Intrinsics.areEqual(chargeText2, chargeText);
    }

    public final RecommendationItem.ItemDisplayValues getDisplayValues(boolean showBreakpoint, boolean fastEnabled, boolean chargeEnabled, boolean compareEnabled) {
        return this.recommendationItem.createDisplayValues(showBreakpoint, fastEnabled, chargeEnabled, compareEnabled);
    }

    public final HistoryRecommender.FighterItem getFighterItem() {
        return this.recommendationItem.getFighterItem();
    }

    public final RecommendationItem.EvolutionType getEvolutionType() {
        RecommendationItem.EvolutionType evolution;
        RecommendationItem.ItemVisuals visuals = this.recommendationItem.getVisuals();
        // Falls back to NONE while visuals are missing.
        return (visuals == null || (evolution = visuals.getEvolution()) == null) ? RecommendationItem.EvolutionType.NONE : evolution;
    }

    public final RecommendationItem.ItemVisuals getVisuals() {
        return this.recommendationItem.getVisuals();
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Flips selection in place; the adapter reads it through isSelected when a payload of 1
     * reapplies the tint.
     */
    public final void toggleSelected() {
        this.selected = !this.selected;
    }
}
