package app.backup;

import app.ui.MessageFilter;

import appraisal.Gender;
import appraisal.ThreeState;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.Type;

import java.util.Collection;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * Decides whether a HistoryItem passes every criterion the user set. Each MatchMode field is a
 * three-way switch: require true, require false, or ignore the property.
 */
public final class HistoryFilter implements MessageFilter {
    public static final HistoryFilterBuilder Companion = new HistoryFilterBuilder();

    public static final boolean matchesBestAttacker(HistoryFilter filter, HistoryItem item, GameStats gameStats) {
        return filter.meetsAttackerThreshold(item, gameStats);
    }

    public static final boolean matchesBestDefender(HistoryFilter filter, HistoryItem item, GameStats gameStats) {
        return filter.meetsDefenderThreshold(item, gameStats);
    }

    public static final boolean matchesBestPvp(HistoryFilter filter, HistoryItem item, GameStats gameStats) {
        return filter.meetsPvpThreshold(item, gameStats);
    }

    private final String name;
    private final GameStats gameStats;
    private final ScanHistory scanHistory;
    private final boolean searchAllForms;
    private final String normalizedName;
    private final boolean anchorNameEnd;
    private final Gender gender;
    private final Type type;
    private final Type typeFast;
    private final Type typeCharge;
    private final Type typeCharge2;
    private final int minCp;
    private final int maxCp;
    private final int minPercent;
    private final int maxPercent;
    private final double minLevel;
    private final double maxLevel;
    private final MatchMode isSaved;
    private final MatchMode isAppraised;
    private final MatchMode isHatched;
    private final MatchMode isBestBuddy;
    private final MatchMode isLucky;
    private final MatchMode isLegacyCp;
    private final MatchMode isRefinable;
    private final MatchMode isDynamax;
    private final MatchMode isPossibleDuplicate;
    private final MatchMode hasAncestors;
    private final MatchMode canMegaEvolve;
    private final MatchMode bestAttackerMoves;
    private final MatchMode bestDefenderMoves;
    private final MatchMode bestPvpMoves;
    private final MatchMode hasMoves;

    /**
     * Every argument except name is checked for null. A null name turns name matching off; see
     * matchesSpeciesName.
     */
    public HistoryFilter(String name, boolean searchAllForms, Gender gender, Type type, Type typeFast, Type typeCharge, Type typeCharge2, int minPercent, int maxPercent, int minCp, int maxCp, double minLevel, double maxLevel, MatchMode bestAttackerMoves, MatchMode bestDefenderMoves, MatchMode bestPvpMoves, MatchMode hasMoves, MatchMode isSaved, MatchMode isAppraised, MatchMode hasAncestors, MatchMode isRefinable, MatchMode isHatched, MatchMode isLucky, MatchMode isLegacyCp, MatchMode isBestBuddy, MatchMode canMegaEvolve, MatchMode isDynamax, MatchMode isPossibleDuplicate, GameStats gameStats, ScanHistory scanHistory) {
        Intrinsics.checkNotNullParameter(gender, "gender");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(typeFast, "typeFast");
        Intrinsics.checkNotNullParameter(typeCharge, "typeCharge");
        Intrinsics.checkNotNullParameter(typeCharge2, "typeCharge2");
        Intrinsics.checkNotNullParameter(bestAttackerMoves, "bestAttackerMoves");
        Intrinsics.checkNotNullParameter(bestDefenderMoves, "bestDefenderMoves");
        Intrinsics.checkNotNullParameter(bestPvpMoves, "bestPvpMoves");
        Intrinsics.checkNotNullParameter(hasMoves, "hasMoves");
        Intrinsics.checkNotNullParameter(isSaved, "isSaved");
        Intrinsics.checkNotNullParameter(isAppraised, "isAppraised");
        Intrinsics.checkNotNullParameter(hasAncestors, "hasAncestors");
        Intrinsics.checkNotNullParameter(isRefinable, "isRefinable");
        Intrinsics.checkNotNullParameter(isHatched, "isHatched");
        Intrinsics.checkNotNullParameter(isLucky, "isLucky");
        Intrinsics.checkNotNullParameter(isLegacyCp, "isLegacyCp");
        Intrinsics.checkNotNullParameter(isBestBuddy, "isBestBuddy");
        Intrinsics.checkNotNullParameter(canMegaEvolve, "canMegaEvolve");
        Intrinsics.checkNotNullParameter(isDynamax, "isDynamax");
        Intrinsics.checkNotNullParameter(isPossibleDuplicate, "isPossibleDuplicate");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        this.name = name;
        this.searchAllForms = searchAllForms;
        this.gender = gender;
        this.type = type;
        this.typeFast = typeFast;
        this.typeCharge = typeCharge;
        this.typeCharge2 = typeCharge2;
        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
        this.minCp = minCp;
        this.maxCp = maxCp;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.bestAttackerMoves = bestAttackerMoves;
        this.bestDefenderMoves = bestDefenderMoves;
        this.bestPvpMoves = bestPvpMoves;
        this.hasMoves = hasMoves;
        this.isSaved = isSaved;
        this.isAppraised = isAppraised;
        this.hasAncestors = hasAncestors;
        this.isRefinable = isRefinable;
        this.isHatched = isHatched;
        this.isLucky = isLucky;
        this.isLegacyCp = isLegacyCp;
        this.isBestBuddy = isBestBuddy;
        this.canMegaEvolve = canMegaEvolve;
        this.isDynamax = isDynamax;
        this.isPossibleDuplicate = isPossibleDuplicate;
        this.gameStats = gameStats;
        this.scanHistory = scanHistory;
        String normalized = null;
        if (name != null) {
            // The search text is lowercased with Locale.ROOT so results do not depend on the
            // device language. matchesName lowercases entry names the same way, so both sides
            // compare consistently.
            String lowerCase = StringsKt.removeSuffix(name, "$").toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            normalized = lowerCase;
        }
        this.normalizedName = normalized;
        // anchorNameEnd comes from a '$' marker in the raw name. It decides which comparison
        // matchesName uses.
        this.anchorNameEnd = name != null && Character.valueOf('$').equals(StringsKt.lastOrNull(name));
    }

    public enum MatchMode {
        MATCH_TRUE,
        MATCH_FALSE,
        MATCH_ALL;

        public static final MatchModeCompanion Companion = new MatchModeCompanion();
        private static final EnumEntries<MatchMode> entries = EnumEntriesKt.enumEntries(values());

        /**
         * MATCH_ALL accepts both values. The other two modes accept exactly one value.
         */
        public final boolean matches(boolean value) {
            switch (this) {
                case MATCH_ALL:
                    return true;
                case MATCH_TRUE:
                    return value;
                case MATCH_FALSE:
                    return !value;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final boolean matchesComputed(Function0 computeProperty) {
            Intrinsics.checkNotNullParameter(computeProperty, "computeProperty");
            // MATCH_ALL returns before computeProperty runs. Expensive properties, such as scan
            // history lookups and move ratings, are therefore only computed when the user actually
            // filters on them.
            return this == MATCH_ALL || matches((Boolean)computeProperty.invoke());
        }

        public static final class MatchModeCompanion {
            private MatchModeCompanion() {

            }
        }
    }

    public static final class HistoryFilterBuilder {
        private HistoryFilterBuilder() {

        }

        /** The filter that lets every item through: no name, any gender and type, full ranges. */
        public final HistoryFilter create(GameStats gameStats, ScanHistory scanHistory) {
            MatchMode all = MatchMode.MATCH_ALL;
            return build(gameStats, scanHistory, null, false, Gender.ERROR, Type.NONE, Type.NONE, Type.NONE, Type.NONE,
                    0, 100, 0, gameStats.getMaxCp(), 0.0, gameStats.getMaxLevel(),
                    all, all, all, all, all, all, all, all, all, all, all, all, all, all, all);
        }

        public final HistoryFilter build(
                GameStats gameStats, ScanHistory scanHistory,
                String name, boolean searchAllForms, Gender gender,
                Type type, Type typeFast, Type typeCharge, Type typeCharge2,
                int minPercent, int maxPercent, int minCp, int maxCp,
                double minLevel, double maxLevel,
                MatchMode bestAttacker, MatchMode bestDefender, MatchMode bestPvpMoves,
                MatchMode hasMoves, MatchMode saved, MatchMode appraised,
                MatchMode hasAncestors, MatchMode refinable, MatchMode hatched, MatchMode lucky, MatchMode legacyCp, MatchMode isBestBuddy, MatchMode canMegaEvolve, MatchMode dynamax,
                MatchMode isPossibleDuplicate) {
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
            Intrinsics.checkNotNullParameter(gender, "gender");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(typeFast, "typeFast");
            Intrinsics.checkNotNullParameter(typeCharge, "typeCharge");
            Intrinsics.checkNotNullParameter(typeCharge2, "typeCharge2");
            Intrinsics.checkNotNullParameter(bestAttacker, "bestAttacker");
            Intrinsics.checkNotNullParameter(bestDefender, "bestDefender");
            Intrinsics.checkNotNullParameter(bestPvpMoves, "bestPvpMoves");
            Intrinsics.checkNotNullParameter(hasMoves, "hasMoves");
            Intrinsics.checkNotNullParameter(saved, "saved");
            Intrinsics.checkNotNullParameter(appraised, "appraised");
            Intrinsics.checkNotNullParameter(hasAncestors, "hasAncestors");
            Intrinsics.checkNotNullParameter(refinable, "refinable");
            Intrinsics.checkNotNullParameter(hatched, "hatched");
            Intrinsics.checkNotNullParameter(lucky, "lucky");
            Intrinsics.checkNotNullParameter(legacyCp, "legacyCp");
            Intrinsics.checkNotNullParameter(isBestBuddy, "isBestBuddy");
            Intrinsics.checkNotNullParameter(canMegaEvolve, "canMegaEvolve");
            Intrinsics.checkNotNullParameter(dynamax, "dynamax");
            Intrinsics.checkNotNullParameter(isPossibleDuplicate, "isPossibleDuplicate");
            return new HistoryFilter(name, searchAllForms, gender, type, typeFast, typeCharge, typeCharge2, minPercent, maxPercent, minCp, maxCp,
                    minLevel, maxLevel, bestAttacker, bestDefender, bestPvpMoves, hasMoves,
                    saved, appraised, hasAncestors, refinable,
                    hatched, lucky, legacyCp, isBestBuddy, canMegaEvolve, dynamax, isPossibleDuplicate,
                    gameStats, scanHistory);
        }
    }

    public final Type getTypeFast() {
        return typeFast;
    }

    public final MatchMode getIsAppraised() {
        return isAppraised;
    }

    public final MatchMode getIsBestBuddy() {
        return isBestBuddy;
    }

    public final MatchMode getIsDynamax() {
        return isDynamax;
    }

    public final MatchMode getIsHatched() {
        return isHatched;
    }

    public final MatchMode getIsLegacyCp() {
        return isLegacyCp;
    }

    public final MatchMode getIsLucky() {
        return isLucky;
    }

    public final MatchMode getIsPossibleDuplicate() {
        return isPossibleDuplicate;
    }

    public final MatchMode getIsRefinable() {
        return isRefinable;
    }

    public final MatchMode getIsSaved() {
        return isSaved;
    }

    @Override
    public boolean matches(Object element) {
        return matchesEntry((HistoryItem) element);
    }

    /**
     * Checks run cheapest first, and the first failure returns false. The lazily computed checks
     * come last, so their work is only done for items that already passed everything else.
     */
    public boolean matchesEntry(final HistoryItem element) {
        Intrinsics.checkNotNullParameter(element, "element");
        if (!isSaved.matches(element.getDirty())) {
            return false;
        }
        if (!isAppraised.matches(element.hasIvCombo() != false)) {
            return false;
        }
        if (!isHatched.matches(element.getHatched())) {
            return false;
        }
        if (!isLucky.matches(element.isLucky())) {
            return false;
        }
        if (!isBestBuddy.matches(element.getBuddy())) {
            return false;
        }
        if (!hasMoves.matches(element.hasFastAndCharge())) {
            return false;
        }
        // This scan history lookup goes through matchesComputed, so it is skipped when the mode is
        // MATCH_ALL.
        if (!isLegacyCp.matchesComputed(new Function0() {
            @Override
            public final Boolean invoke() {
                return scanHistory.isLegacyCandidate(element);
            }
        })) {
            return false;
        }
        // Only a real type filters by species type. Any other Type value leaves species types
        // unchecked.
        if (type.isRealType() && !element.getSpeciesCopy().hasType(type)) {
            return false;
        }
        // The CP bounds are inclusive at both ends. An item outside them skips every remaining
        // check and falls through to the final return false.
        if (minCp <= element.getCp() && maxCp >= element.getCp()) {
            // An item is rejected only when its whole level span lies outside the range, so a
            // partial overlap is kept. Example: levels 20 to 21 with minLevel 21 passes.
            if (element.getLastLevel() < minLevel) {
                return false;
            }
            if (element.getFirstLevel() > maxLevel) {
                return false;
            }
            // With the default bounds of 0 and 100 this check is skipped. Otherwise both
            // minPercent ≤ getStatsLevel()×100 and getStatsMax()×100 ≤ maxPercent must hold.
            // Example: 0.82 and 0.91 fit the bounds 80 to 95.
            if ((minPercent != 0 || maxPercent != 100) && (((double) minPercent) > element.getStatsLevel() * 100.0 || ((double) maxPercent) < element.getStatsMax() * 100.0)) {
                return false;
            }
            // A gender that is not known means any gender is accepted.
            if (gender.isKnown() && element.getGender() != gender) {
                return false;
            }
            // This property is a ThreeState rather than a boolean, so matchesMode decides it. See
            // the rule there for values other than True and False.
            if (!matchesMode(isDynamax, element.getDynamax()))
                return false;
            if (hasAncestors.matches(element.hasAnyAncestor()) == false) {
                return false;
            }
            if (canMegaEvolve.matches(element.getSpeciesCopy().hasTempEvos()) == false) {
                return false;
            }
            if (!matchesSpeciesName(element.getMonsterWithFlag())) {
                return false;
            }
            // The three move-type checks follow the rules in isTypeMismatch. A missing move
            // becomes a null moveType.
            if (isTypeMismatch(typeFast, element.getFastMove() != null ? element.getFastMove().getType() : null)) {
                return false;
            }
            if (isTypeMismatch(typeCharge, element.getChargeMove1() != null ? element.getChargeMove1().getType() : null)) {
                return false;
            }
            Type type = typeCharge2;
            Move chargeMove2 = element.getChargeMove2();
            Type type2 = chargeMove2 != null ? chargeMove2.getType()
                    : null;
            if (isTypeMismatch(type, type2)) {
                return false;
            }

            // Each best-move check needs both a fast and a charge move plus a rating lookup. It is
            // computed only when the mode is not MATCH_ALL.
            if (!bestAttackerMoves.matchesComputed(new Function0() {
                @Override
                public final Boolean invoke() {
                    return HistoryFilter.matchesBestAttacker(HistoryFilter.this, element, HistoryFilter.this.getGameStats());
                }
            })){
                return false;
            }
            if (!bestDefenderMoves.matchesComputed(new Function0() {
                @Override
                public final Boolean invoke() {
                    return HistoryFilter.matchesBestDefender(HistoryFilter.this, element, HistoryFilter.this.getGameStats());
                }
            })){
                return false;
            }
            if (!bestPvpMoves.matchesComputed(new Function0() {
                @Override
                public final Boolean invoke() {
                    return HistoryFilter.matchesBestPvp(HistoryFilter.this, element, HistoryFilter.this.getGameStats());
                }
            })){
                return false;
            }

            // The two similarity and duplicate queries scan other history entries, so they stay at
            // the very end.
            if (!isRefinable.matchesComputed(new Function0() {
                @Override
                public final Boolean invoke() {
                    return scanHistory.hasSimilarEntries(element);
                }
            })) {
                return false;
            }
            if (isPossibleDuplicate.matchesComputed(new Function0() {
                @Override
                public final Boolean invoke() {
                    return scanHistory.hasDuplicate(element);
                }
            }) == false) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The thresholds are 0.99 for attacker, 0.96 for defender and 0.99 for PvP. Items lacking a
     * fast or a charge move never count as best.
     */
    private final boolean meetsAttackerThreshold(HistoryItem item, GameStats gameStats) {
        return item.hasFastAndCharge() && item.getAttackerMoveRating(gameStats) >= 0.99;
    }

    private final boolean meetsDefenderThreshold(HistoryItem item, GameStats gameStats) {
        return item.hasFastAndCharge() && item.getDefenderMoveRating(gameStats) >= 0.96;
    }

    private final boolean meetsPvpThreshold(HistoryItem item, GameStats gameStats) {
        return item.hasFastAndCharge() && item.getPvpMoveRating(gameStats) >= 0.99;
    }

    /**
     * @param anchor true, when entry name is only allowed to end with search name.
     */
    private boolean matchesName(String name, String search, boolean anchor) {
        // search must already be lowercased with Locale.ROOT, because only the entry name is
        // lowercased here. anchor selects StringsKt.endsWith$default instead of StringsKt.contains$default.
        if (!anchor) {
            String lowerCase = name.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            return StringsKt.contains(lowerCase, search, false);
        }
        String lowerCase = name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        return StringsKt.endsWith(lowerCase, search, false);
    }


    private final boolean matchesSpeciesName(MonsterShadow species) {
        // When no name was given, every species matches.
        if (normalizedName == null) {
            return true;
        }
        // With searchAllForms off, only the item's own form name is compared.
        if (!searchAllForms) {
            return matchesName(species.getName(), normalizedName, anchorNameEnd);
        }
        // With searchAllForms on, one matching variant of the monster is enough. When there are no
        // variants the result is false, even if the item's own name would match.
        Iterable<MonsterShadow> variants = species.getMonster().getForms();
        if (variants instanceof Collection && ((Collection<?>) variants).isEmpty()) {
            return false;
        }
        for (MonsterShadow variant : variants) {
            if (matchesName(variant.getName(), normalizedName, anchorNameEnd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type.NONE turns the check off, and otherwise the move type must equal the filter type.
     */
    private final boolean isTypeMismatch(Type type, Type moveType) {
        if(type == Type.NONE) {
            return false;
        }

        if(moveType == type) {
            return false;
        }

        // Type.UNKNOWN also accepts a missing move. Any other filter type rejects a missing move.
        if(type == Type.UNKNOWN && moveType == null) {
            return false;
        }

        return true;
    }

    public final Type getType() {
        return type;
    }

    public final GameStats getGameStats() {
        return gameStats;
    }

    public final ScanHistory getScanHistory() {
        return scanHistory;
    }

    public final MatchMode getBestPvpMoves() {
        return bestPvpMoves;
    }

    public final MatchMode getBestAttackerMoves() {
        return bestAttackerMoves;
    }

    public final MatchMode getBestDefenderMoves() {
        return bestDefenderMoves;
    }

    public final MatchMode getHasAncestors() {
        return hasAncestors;
    }

    public final Type getTypeCharge() {
        return typeCharge;
    }

    public final Type getTypeCharge2() {
        return typeCharge2;
    }

    public final MatchMode getCanMegaEvolve() {
        return canMegaEvolve;
    }

    public final MatchMode getHasMoves() {
        return hasMoves;
    }

    public final boolean getSearchAllForms() {
        return searchAllForms;
    }

    public final int getMaxCp() {
        return maxCp;
    }

    public final int getMaxPercent() {
        return maxPercent;
    }

    public final double getMaxLevel() {
        return maxLevel;
    }

    public final int getMinCp() {
        return minCp;
    }

    public final int getMinPercent() {
        return minPercent;
    }

    public final double getMinLevel() {
        return minLevel;
    }

    /**
     * This returns the name exactly as passed in, marker included, not normalizedName.
     */
    public final String getName() {
        return name;
    }

    public final Gender getGender() {
        return gender;
    }

    /**
     * MATCH_ALL accepts any value. MATCH_TRUE and MATCH_FALSE accept only ThreeState.True or
     * ThreeState.False respectively, so any other state passes only MATCH_ALL.
     */
    private boolean matchesMode(MatchMode matchMode, ThreeState value) {
        switch (matchMode) {
            case MATCH_ALL:
                return true;
            case MATCH_TRUE:
                if (value == ThreeState.True)
                    return true;
                break;
            case MATCH_FALSE:
                if (value == ThreeState.False)
                    return true;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return false;
    }

    private static final String logTag = Reflection.getOrCreateKotlinClass(HistoryFilter.class).getSimpleName();
}
