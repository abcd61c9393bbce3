/*
 * Classifies how two history scans relate and merges one into the other. relationOf checks levels
 * data, catch dates, level gap and moves, then classifies the pair in relationCode, then checks
 * the ascendant's level, buddy state and combinations, and returns one of the RELATION_ codes.
 * relationBetween and relationFor wrap any code other than NONE in a Relation that names the item
 * to update and the item to remove. refineItems, refineConsecutive and Relation.applyTo pass that
 * code to refineAgainst, which records ancestors and lets applyRefinement copy identity or level
 * state before HistoryItem.refineFrom merges. The legacy and ancestor refiners skip classification
 * and call mergeFrom directly.
 */
package com.evnorix.calcy.features.history;

import app.util.AppLog;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;

import java.util.Objects;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ItemRelations {
    public static final ItemRelations INSTANCE = new ItemRelations();
    private static final String tag = HistoryItem.class.getSimpleName();

    /**
     * Holds two items and a code that reads as itemToUpdate's relation to itemToRemove. applyTo
     * merges itemToRemove into itemToUpdate.
     */
    public static final class Relation {
        private final HistoryItem itemToUpdate;
        private final HistoryItem itemToRemove;
        private final int code;

        public Relation(HistoryItem itemToUpdate, HistoryItem itemToRemove, int code) {
            this.itemToUpdate = itemToUpdate;
            this.itemToRemove = itemToRemove;
            this.code = code;
        }

        /**
         * True when the pair is directly related in either direction. The code is checked as
         * given, then with the items swapped and the code inverted; for example, LOWER becomes
         * UPWARD for the swapped check.
         */
        public final boolean isRefinable(GameStats gameStats) {
            ItemRelations relations = ItemRelations.INSTANCE;
            return relations.isDirectRelated(itemToUpdate, itemToRemove, code, gameStats)
                    || relations.isDirectRelated(itemToRemove, itemToUpdate, relations.inverseRelation(code), gameStats);
        }

        public final boolean isDescendant(GameStats gameStats) {
            // LOWER and SHADOW_HI pass without any further check. UPWARD and UPWARD_SHADOW need
            // isDirectRelated to hold, and every other code fails.
            return ItemRelations.INSTANCE.isRelatedBy(itemToUpdate, itemToRemove, code, gameStats);
        }

        public final boolean isUpward() {
            return code == RELATION_UPWARD || code == RELATION_UPWARD_SHADOW;
        }

        public final HistoryItem getRemove() {
            return itemToRemove;
        }

        public final HistoryItem getUpdate() {
            return itemToUpdate;
        }

        public final int getCode() {
            return code;
        }

        public final String getName() {
            return ItemRelations.INSTANCE.relationName(code);
        }

        public final boolean isSame() {
            return code == RELATION_SAME;
        }

        public final Relation reversed() {
            // Swaps the roles and inverts the code, so the relation still reads from the new
            // update item's side.
            return new Relation(itemToRemove, itemToUpdate, ItemRelations.INSTANCE.inverseRelation(code));
        }

        public final boolean applyTo(CombinationCache combinationStorage) {
            // The result is always true, because refineAgainst returns true unconditionally.
            return ItemRelations.INSTANCE.refineAgainst(itemToUpdate, itemToRemove, code, combinationStorage);
        }

        @Override
        public String toString() {
            return "(Relation: " + getName() + ",\n " + HistoryItem.describeItem$default(itemToUpdate, false, 1, null)
                    + ",\n " + HistoryItem.describeItem$default(itemToRemove, false, 1, null) + ")";
        }
    }

    //region defs & constants
    private static final int RELATION_NONE = 0;
    private static final int RELATION_LOWER = 1;
    private static final int RELATION_SAME = 2;
    private static final int RELATION_UPWARD = 3;
    private static final int RELATION_LEGACY = 5;
    /**
     * SHADOW_HI and UPWARD_SHADOW mean the same form at a lower or higher effective level, which
     * is why relationName describes them as level relations.
     */
    private static final int RELATION_SHADOW_HI = 6;
    private static final int RELATION_UPWARD_SHADOW = 7;
    //endregion

    private ItemRelations() {}

    //region helpers
    public final boolean refineAgainstLegacy(HistoryItem d, HistoryItem legacy, CombinationCache combinationStorage) {
        // The order is fixed: the legacy item's existing ancestors are marked hatched and added to
        // d, then the legacy item itself is added as a hatched ancestor, and only then does
        // mergeFrom run.
        AppLog.INSTANCE.logVerbose(tag, "Refining\n " + d + " \nagainst legacy ancestor\n " + legacy);
        markAndCheckAncestors(d, legacy);
        markAndAddAncestor(d, legacy);
        return d.mergeFrom(legacy, combinationStorage, true);
    }

    /**
     * Returns true if at least one addAncestor call reported a change. Every ancestor is still
     * processed after the first true.
     */
    private boolean markAndCheckAncestors(HistoryItem d, HistoryItem other) {
        boolean hasUpdatedFlags = false;
        for (HistoryItem.Ancestor a : other.getAncestors()) {
            a.setHatched(true);
            if (d.addAncestor(a)) {
                hasUpdatedFlags = true;
            }
        }
        return hasUpdatedFlags;
    }

    /**
     * Uses the same loop as markAndCheckAncestors but leaves each ancestor's hatched flag
     * unchanged.
     */
    private boolean hasAnyAncestor(HistoryItem d, HistoryItem other) {
        boolean hasUpdatedFlags = false;
        for (HistoryItem.Ancestor a : other.getAncestors()) {
            if (d.addAncestor(a)) {
                hasUpdatedFlags = true;
            }
        }
        return hasUpdatedFlags;
    }

    private boolean markAndAddAncestor(HistoryItem d, HistoryItem other) {
        // Builds a fresh ancestor from other, marks it hatched, and adds it to d.
        HistoryItem.Ancestor ancestor = other.toAncestor();
        ancestor.setHatched(true);
        return d.addAncestor(ancestor);
    }

    public final boolean hasAncestor(HistoryItem d, HistoryItem other) {
        // Adds other to d as an unmarked ancestor. HistorySeeder uses this to link its shadow
        // pair.
        return d.addAncestor(other.toAncestor());
    }

    private void copyLevelState(HistoryItem d, HistoryItem other) {
        // Level, a copy of the possible levels, buddy state, CP and HP are copied together, so d's
        // level state matches other's as a whole.
        d.setLevel(other.getLevel());
        d.setPossibleLevels(other.copyPossibleLevels());
        d.setBuddy(other.isBuddy());
        d.setCp(other.getCp());
        d.setHp(other.getHp());
    }

    private void copyFormState(HistoryItem d, HistoryItem other) {
        // Species, origin species, shadow form, height and weight all come from other.
        d.setMonster(other.getSpeciesCopy());
        d.setFromSpecies(other.getFromSpecies());
        d.applyShadowFormFrom(other);
        d.setHeight(other.getHeight());
        d.setWeight(other.getWeight());
    }

    private boolean isEvolutionPath(HistoryItem item, HistoryItem other) {
        CpCalculator cpCalc = CpCalculator.INSTANCE;
        // item's species goes first and other's second, so swapping the arguments changes the
        // question being asked.
        return cpCalc.isEvolutionFromPrevious(item.getSpeciesCopy(), other.getSpeciesCopy());
    }

    public final String relationName(int code) {
        // Each known code has its own text, and any other value gives "Error".
        switch (code) {
            case RELATION_NONE:
                return "None";
            case RELATION_LOWER:
                return "First is lower evo";
            case RELATION_SAME:
                return "Same";
            case RELATION_UPWARD:
                return "First is higher evo";
            case RELATION_LEGACY:
                return "Legacy";
            case RELATION_SHADOW_HI:
                return "First is lower level";
            case RELATION_UPWARD_SHADOW:
                return "First is higher level";
            default:
                return "Error";
        }
    }

    private int relationOf(HistoryItem item, HistoryItem other, double scale, CombinationCache combinationStorage) {
        // scale is the largest allowed gap between the two level ranges. relationFor passes
        // Double.MAX_VALUE and refineConsecutive passes 10.0.
        double ethresh = scale;

        // the scan and other must both have levels attached
        if (!item.hasLevelsData() || !other.hasLevelsData()) {
            AppLog.INSTANCE.logDebug(tag, "getRelation: Invalid id or level!: " + item + ", " + other);
            return RELATION_NONE;
        }

        // catch days must be compatible
        if (!item.getCatchDate().isCompatibleWith(other.getCatchDate())) {
            return RELATION_NONE;
        }

        // Check levels overlap
        if (Math.max(item.getFirstLevel(), other.getFirstLevel())
                - Math.min(item.getLastLevel(), other.getLastLevel()) > ethresh) {
            // The gap is max of first levels − min of last levels. Example: ranges 20–22 and
            // 25–30 give 25 − 22 = 3, rejected when scale is below 3. With Double.MAX_VALUE no
            // finite gap is rejected.
            return RELATION_NONE;
        }

        // same species with different moves can't be the same item
        if (Objects.equals(item.getSpeciesCopy(), other.getSpeciesCopy())
                && !HistoryItem.ItemMatcher.INSTANCE.hasSameMoves(item, other)) {
            return RELATION_NONE;
        }

        // relCode states how item relates to other. The checks after it depend on which side is
        // the evolved or higher-level one.
        int relCode = relationCode(item, other);

        if (relCode == RELATION_NONE) {
            return RELATION_NONE;
        }

        // for descendant matches, the ascendant must not be at a higher level than the descendant
        boolean isUpward = relCode == RELATION_UPWARD || relCode == RELATION_UPWARD_SHADOW;
        // For the two upward codes item is the descendant; for LOWER, SHADOW_HI and SAME, other
        // is. For example, SAME makes other the descendant, so two items at equal levels pass the
        // level check below.
        HistoryItem descendant = isUpward ? item : other;
        HistoryItem ascendant = isUpward ? other : item;

        // Example: an ascendant whose range starts at 30.0 and a descendant whose range ends at
        // 28.5 are rejected.
        if (ascendant.getFirstLevel() > descendant.getLastLevel()) {
            return RELATION_NONE;
        }

        // a buddy can't become a non-buddy
        if (ascendant.isBuddy() && !descendant.isBuddy()) {
            return RELATION_NONE;
        }

        // moves are also impossible if the combo set says so
        boolean inCombo = descendant.hasMatchingCombination(combinationStorage.getInternCombinations(ascendant));
        // The descendant must match one of the combinations the cache holds for the ascendant.
        if (!inCombo) {
            return RELATION_NONE;
        }

        return relCode;
    }

    private boolean isRelated(HistoryItem candidate, HistoryItem other, int relCode) {
        // True for an UPWARD code when item evolves from other, or for a LOWER code when other
        // evolves from item. refineAgainst uses the negation to decide whether caches are cleared.
        return isSimilarLevel(candidate, other, relCode) || isReverseRelated(candidate, other, relCode);
    }

    private boolean isReverseRelated(HistoryItem candidate, HistoryItem other, int relCode) {
        return relCode == RELATION_LOWER && isEvolutionPath(other, candidate);
    }

    public final boolean isRelatedBy(HistoryItem candidate, HistoryItem other, int relCode, GameStats gameStats) {
        return relCode == RELATION_LOWER || relCode == RELATION_SHADOW_HI
                || isDirectRelated(candidate, other, relCode, gameStats);
    }

    private boolean isDirectRelated(HistoryItem candidate, HistoryItem other, int relCode, GameStats gameStats) {
        return isSimilarLevel(candidate, other, relCode) || shadowRelation(candidate, other, relCode, gameStats);
    }

    private boolean isSimilarLevel(HistoryItem candidate, HistoryItem other, int relCode) {
        return relCode == RELATION_UPWARD && isEvolutionPath(candidate, other);
    }

    private boolean shadowRelation(HistoryItem d, HistoryItem other, int relCode, GameStats gameStats) {
        return relCode == RELATION_UPWARD_SHADOW && isDescended(d, other, gameStats);
    }

    private boolean isDescended(HistoryItem d, HistoryItem other, GameStats gameStats) {
        // merge only possible for matching species
        if (!HistoryItem.ItemMatcher.INSTANCE.hasSameForm(d, other)) {
            return false;
        }

        // a buddy item may fit one of the other's levels raised by the scale
        if (d.isBuddy() && !other.isBuddy()) {
            // Only a buddy d compared with a non-buddy other can pass this block. Example: other's
            // possible levels 20.0 and 20.5 with a bonus of 1.0 test 21.0 and 21.5 on d, and the
            // first level d allows returns true.
            double scale = gameStats.getLevelBonus();
            for (double level : other.getLevelsArray()) {
                boolean viablePlusOne = d.isLevelPossible(level + scale);
                if (viablePlusOne) {
                    return true;
                }
            }
        }

        return false;
    }

    private int relationCode(HistoryItem item, HistoryItem other) {
        MonsterStats monster = item.getSpeciesCopy();
        MonsterStats otherMonster = other.getSpeciesCopy();
        // Items whose shadow forms don't overlap always get RELATION_NONE.
        boolean formOverlap = ShadowForm.overlaps(item.getShadowForm(), other.getShadowForm());
        int relCode = RELATION_NONE;

        if (formOverlap) {
            if (HistoryItem.ItemMatcher.INSTANCE.hasSameForm(item, other)) {
                // For the same form, equal effective levels count as SAME only when CP and HP also
                // match; otherwise the code stays NONE. A lower level gives SHADOW_HI and a higher
                // level gives UPWARD_SHADOW.
                if (item.getEffectiveLevel() == other.getEffectiveLevel()) {
                    if (item.getCp() == other.getCp() && item.getHp() == other.getHp()) {
                        relCode = RELATION_SAME;
                    }
                } else if (item.getEffectiveLevel() < other.getEffectiveLevel()) {
                    relCode = RELATION_SHADOW_HI;
                } else {
                    relCode = RELATION_UPWARD_SHADOW;
                }
            } else if (Objects.equals(monster.getBaseEvolutions(), otherMonster.getBaseEvolutions())) {
                CpCalculator cpCalc = CpCalculator.INSTANCE;
                // For different forms that share base evolutions, the code is UPWARD when item's
                // species is in chain above other's, LOWER for the reverse, and NONE if neither
                // check holds.
                if (cpCalc.isEvolutionInChain(monster, otherMonster, true)) {
                    relCode = RELATION_UPWARD;
                } else if (cpCalc.isEvolutionInChain(otherMonster, monster, true)) {
                    relCode = RELATION_LOWER;
                }
            }
        }
        return relCode;
    }

    public final int inverseRelation(int relCode) {
        // LOWER and UPWARD invert to each other, as do SHADOW_HI and UPWARD_SHADOW. NONE, SAME and
        // LEGACY map to themselves, and any other value throws IllegalArgumentException.
        switch (relCode) {
            case RELATION_NONE:
                return RELATION_NONE;
            case RELATION_LOWER:
                return RELATION_UPWARD;
            case RELATION_UPWARD:
                return RELATION_LOWER;
            case RELATION_SAME:
                return RELATION_SAME;
            case RELATION_SHADOW_HI:
                return RELATION_UPWARD_SHADOW;
            case RELATION_UPWARD_SHADOW:
                return RELATION_SHADOW_HI;
            case RELATION_LEGACY:
                return RELATION_LEGACY;
            default:
                throw new IllegalArgumentException("Invalid relation: " + relCode);
        }
    }
    //endregion

    //region refining

    public final Relation relationBetween(HistoryItem item, HistoryItem other, double scale, CombinationCache combinationStorage) {
        int code = relationOf(item, other, scale, combinationStorage);
        // Null stands for no relation, so callers test the result for null instead of checking a
        // code.
        return code == RELATION_NONE ? null : new Relation(item, other, code);
    }

    public final Relation relationFor(HistoryItem item, HistoryItem other, CombinationCache combinationStorage) {
        // Double.MAX_VALUE disables the level-gap rejection for this call.
        return relationBetween(item, other, Double.MAX_VALUE, combinationStorage);
    }

    /** Tries to refine with an ancestor scan item.
     * Does not do grid check or remove items that have been consumed
     */
    public final boolean refineAgainstAncestor(HistoryItem d, HistoryItem other, CombinationCache combinationStorage) {
        AppLog.INSTANCE.logVerbose(tag, "Refining\n " + d + " \nagainst legacy ancestor\n " + other);
        // try to store relationship between the two
        hasAnyAncestor(d, other);
        hasAncestor(d, other);

        return d.mergeFrom(other, combinationStorage, true);
    }

    /** Merges the "other" item into d, depending on the relation. Always returns true. */
    public final boolean refineAgainst(HistoryItem d, HistoryItem other, int relCode, CombinationCache combinationStorage) {
        // Adds other's own ancestor entry to d before collecting other's ancestors.
        hasAncestor(d, other);
        hasAnyAncestor(d, other);

        // transfer (UPWARD or LOWER) copies species, form, size and level state from other, and
        // clears caches unless isRelated confirms the evolution path. The two shadow-level codes
        // copy only level state, while SAME and LEGACY go straight to refineFrom.
        boolean transfer = relCode == RELATION_UPWARD || relCode == RELATION_LOWER;
        applyRefinement(d, other, transfer, transfer && !isRelated(d, other, relCode),
                relCode == RELATION_UPWARD_SHADOW || relCode == RELATION_SHADOW_HI, combinationStorage);
        return true;
    }

    public final Pair<Boolean, Boolean> refineConsecutive(HistoryItem item, HistoryItem lastScanItem,
            CombinationCache combinationStorage, GameStats gameStats) {
        AppLog log = AppLog.INSTANCE;
        log.logVerbose(tag, "Checking for consecutive refinement against last scan");
        // levelDiff is how far item's effective level lies above the last scan's. It must be at
        // least 0 and under 10, and both first levels must be at least 3.0. Example: 24.5 after
        // 20.0 gives 4.5 and passes, while 20.0 after 24.5 gives -4.5 and fails.
        double levelDiff = item.getEffectiveLevel() - lastScanItem.getEffectiveLevel();
        if (item.getFirstLevel() >= 3.0 && lastScanItem.getFirstLevel() >= 3.0 && levelDiff >= 0.0 && levelDiff < 10.0) {
            if (log.isVerboseEnabled()) {
                log.logVerbose(tag, "Consecutive refine: Levels are ok: " + app.util.StringsKt.formatDouble(item.getEffectiveLevel(), 1)
                        + " " + app.util.StringsKt.formatDouble(lastScanItem.getEffectiveLevel(), 1));
            }
            HistoryItem.ItemMatcher matcher = HistoryItem.ItemMatcher.INSTANCE;
            CpCalculator cpCalc = CpCalculator.INSTANCE;
            // The pair is compatible when it has the same form, or when either evolution check
            // between the two species holds.
            if (matcher.hasSameForm(item, lastScanItem) && levelDiff >= 0.0
                    || cpCalc.isEvolutionInChain(item.getSpeciesCopy(), lastScanItem.getSpeciesCopy(), true)
                    || cpCalc.isEvolutionFromPrevious(lastScanItem.getSpeciesCopy(), item.getSpeciesCopy())) {
                if (log.isVerboseEnabled()) {
                    MonsterStats lastMonster = lastScanItem.getSpeciesCopy();
                    MonsterStats monster = item.getSpeciesCopy();
                    log.logVerbose(tag, "Consecutive refine: IDs are compatible: " + lastMonster + "-> " + monster);
                }
                // When heights match but moves differ, the last scan is refined from the new item.
                // The pair is reported as handled, together with refineFrom's result.
                if (matcher.hasSameHeightDifferentMoves(item, lastScanItem)) {
                    log.logVerbose(tag, "Consecutive refine same height, diff moves: update scan (esp.moves)");
                    boolean updated = HistoryItem.refineFrom$default(lastScanItem, item, combinationStorage, false, 4, null);
                    return TuplesKt.to(Boolean.TRUE, updated);
                }
                // lastScanItem is passed first, so it becomes the update item and the new item is
                // merged into it. Scale 10.0 lets the level ranges be up to 10 apart.
                Relation relation = relationBetween(lastScanItem, item, 10.0, combinationStorage);
                if (log.isVerboseEnabled()) {
                    log.logVerbose(tag, "Consecutive refine: Relation: " + (relation != null ? relation.getName() : null));
                }
                if (relation != null && relation.isDescendant(gameStats)) {
                    boolean refined = relation.applyTo(combinationStorage);
                    if (refined) {
                        log.logVerbose(tag, "Consecutive refine: Successfully refined");
                        return TuplesKt.to(Boolean.TRUE, refined);
                    }
                    log.logVerbose(tag, "Consecutive refine: Couldn't refine");
                } else {
                    log.logVerbose(tag, "Consecutive refine: Not a descendant");
                }
            }
        }
        // The first element says whether the pair was handled and the second whether anything
        // changed. Both are false when no branch above returned.
        Boolean notRefined = Boolean.FALSE;
        return TuplesKt.to(notRefined, notRefined);
    }
    //endregion

    //region apply refinement

    public final void applyRefinement(HistoryItem d, HistoryItem other, boolean copyIdentity, boolean temDestroyed,
            boolean close, CombinationCache combinationStorage) {
        // copyIdentity copies form and level state, close copies only level state, and
        // temDestroyed clears d's caches before the merge. refineFrom runs in every case.
        if (copyIdentity) {
            copyFormState(d, other);
        }

        if (copyIdentity || close) {
            copyLevelState(d, other);
        }

        if (temDestroyed) {
            d.clearAllCaches();
        }

        d.refineFrom(other, combinationStorage, true);
    }

    public final boolean canRefine(HistoryItem item1, HistoryItem item2, CombinationCache combinationStorage) {
        // Uses the unlimited level gap, so only the other checks in relationOf can refuse the
        // pair.
        Relation rel = relationFor(item1, item2, combinationStorage);
        return rel != null;
    }

    /** @return null on failure
     */
    public final Pair<Relation, Boolean> refineItems(HistoryItem item1, HistoryItem item2, CombinationCache combinationStorage,
            GameStats gameStats, boolean desc) {
        Relation rel = relationFor(item1, item2, combinationStorage);
        if (rel == null) {
            AppLog.INSTANCE.logError(tag, "cannot refine these two items");
            return null;
        }

        boolean isRefinable = rel.isRefinable(gameStats);
        // When the relation is not SAME, desc is false and neither direction is directly related,
        // the roles swap for upward relations. In every other case they swap when item2 has the
        // same last scan date as item1.
        boolean useItem2AsUpdate = !rel.isSame() && !desc && !isRefinable
                ? rel.isUpward()
                : item2.isSameLastScanDate(item1);
        if (useItem2AsUpdate) {
            rel = rel.reversed();
        }
        // Returns the relation, reversed or not, together with applyTo's result, which is always
        // true.
        return TuplesKt.to(rel, rel.applyTo(combinationStorage));
    }

    public static Pair<Relation, Boolean> refineItems$default(ItemRelations relations, HistoryItem item1, HistoryItem item2,
            CombinationCache combinationStorage, GameStats gameStats, boolean desc, int mask, Object marker) {
        // When bit 0x10 of mask is set, desc is replaced by false; otherwise the given desc is
        // used.
        return relations.refineItems(item1, item2, combinationStorage, gameStats, (mask & 0x10) != 0 ? false : desc);
    }

    //endregion
}
