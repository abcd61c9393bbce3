/*
 * Holds one or several MonsterShadow candidates that a reading could match, and answers questions
 * about them as a group. The private list constructor keeps the invariant: first is always the
 * first candidate, and monsters is null for a single candidate or a copied list of two or more
 * otherwise. Because of that, isGroup is just a null check and getMonsters is never empty.
 * Factory.of is the entry point from lists and returns null on empty input rather than letting the
 * constructor throw. The fields are final and never reassigned, so filterByMoves, simplify and
 * flatten return a new instance or this.
 */
package appraisal;

import app.util.AppLog;
import app.util.DoubleInterval;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MultiMonster {

    /**
     * Static factory holder, built with a null marker because its no-argument constructor is
     * private.
     */
    public static final Factory Companion = new Factory(null);
    private static final String TAG;
    /**
     * Lead candidate. It is set in every constructor, and name, species and form getters read only
     * this entry.
     */
    private final MonsterShadow first;
    /**
     * Null means a single candidate. Otherwise it holds a private copy with at least two entries,
     * of which first is entry 0.
     */
    private final List monsters;

    static {
        // The simple class name becomes the verbose log tag in filterByMoves. checkNotNull throws
        // at class load if reflection gives no name.
        String tag = Reflection.getOrCreateKotlinClass(MultiMonster.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    /**
     * The low end is the minimum of getScaledLower at lower and the high end the maximum of getScaledUpper
     * at upper, so the interval covers every candidate. Throws NoSuchElementException if
     * getMonsters is empty.
     */
    private DoubleInterval rangeOf(Height lower, Height upper) {
        Iterator lowerIterator = this.getMonsters().iterator();
        if (lowerIterator.hasNext()) {
            double min;
            // Seeds min from the first candidate, then folds the rest in the loop's update clause,
            // leaving the body empty. Example: scaled lows of 0.7 and 0.5 leave min at 0.5.
            for(min = ((MonsterShadow)lowerIterator.next()).getMonster().getScaledLower(lower.getMeters()); lowerIterator.hasNext(); min = Math.min(min, ((MonsterShadow)lowerIterator.next()).getMonster().getScaledLower(lower.getMeters()))) {
            }

            Iterator upperIterator = this.getMonsters().iterator();
            if (upperIterator.hasNext()) {
                double max;
                // Same fold with Math.max over getScaledUpper at the upper height. Highs of 1.2
                // and 1.6 give 1.6.
                for(max = ((MonsterShadow)upperIterator.next()).getMonster().getScaledUpper(upper.getMeters()); upperIterator.hasNext(); max = Math.max(max, ((MonsterShadow)upperIterator.next()).getMonster().getScaledUpper(upper.getMeters()))) {
                }

                return new DoubleInterval(min, max);
            } else {
                throw new NoSuchElementException();
            }
        } else {
            throw new NoSuchElementException();
        }
    }

    /**
     * Passes the same height as both ends. For a single candidate the result is just getScaledLower to
     * getScaledUpper of that one form.
     */
    public final DoubleInterval getHeightRange(Height height) {
        Intrinsics.checkNotNullParameter(height, "height");
        return this.rangeOf(height, height);
    }

    public final boolean isSingle() {
        return !this.isGroup();
    }

    /**
     * Returns this unchanged when sortByStatRank yields null. Otherwise it rebuilds through of,
     * and checkNotNull stops here if the simplified list is empty.
     */
    public final MultiMonster simplify() {
        // Whatever sortByStatRank returns is rebuilt through of, so a one-element result collapses
        // to a single instance.
        List simplified = MonsterRules.INSTANCE.sortByStatRank(this.monsters);
        if (simplified != null) {
            MultiMonster result = MultiMonster.Companion.of(simplified);
            Intrinsics.checkNotNull(result);
            return result;
        } else {
            return this;
        }
    }

    /**
     * Keeps candidates that allow a special form and replaces every other candidate with the
     * entries of its getAvailableMoves. distinct then drops repeats while keeping first
     * occurrences in order. of returns null if nothing remains, so callers must handle null.
     */
    public final MultiMonster flatten() {
        List flattened = new ArrayList();
        Iterator iterator = this.getMonsters().iterator();

        while(iterator.hasNext()) {
            MonsterShadow monster = (MonsterShadow)iterator.next();
            if (monster.isSpecialFormAllowed()) {
                flattened.add(monster);
            } else {
                flattened.addAll((Collection)monster.getAvailableMoves());
            }
        }

        return Companion.of(CollectionsKt.distinct(flattened));
    }

    /**
     * A single instance always shows the form name and ignores useNames. A group shows the lead's
     * name, then every candidate's label joined by commas. The limit of -1 means no truncation, so
     * the "..." marker is never appended. Example: three forms give "Name (A, B, C)".
     */
    public final String describe(final boolean useNames) {
        List monsters = this.monsters;
        if (monsters == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.first.getName());
            builder.append(" (");
            builder.append(this.first.getFormName());
            builder.append(')');
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.first.getName());
            builder.append(" (");
            builder.append(CollectionsKt.joinToString((Iterable)monsters, ", ", "", "", -1, "...", new MonsterLabelMapper(useNames)));
            builder.append(')');
            return builder.toString();
        }
    }

    /**
     * True for a single candidate. Otherwise each candidate's getSpecies is compared to the first
     * by equality, returning false at the first mismatch. The first entry compares with itself and
     * passes.
     */
    public final boolean allSameSpecies() {
        List monsters = this.monsters;
        if (monsters == null) {
            return true;
        }
        if (!monsters.isEmpty()) {
            MonsterShadow firstMonster = (MonsterShadow)monsters.get(0);
            Iterator iterator = monsters.iterator();

            while(iterator.hasNext()) {
                MonsterShadow monster = (MonsterShadow)iterator.next();
                if (!Intrinsics.areEqual(firstMonster.getSpecies(), monster.getSpecies())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same loop as allSameSpecies, but the test is delegated to the first candidate's
     * isSameSpecies instead of comparing getSpecies values.
     */
    public final boolean allMatching() {
        List monsters = this.monsters;
        if (monsters == null) {
            return true;
        }
        if (!monsters.isEmpty()) {
            MonsterShadow firstMonster = (MonsterShadow)monsters.get(0);
            Iterator iterator = monsters.iterator();

            while(iterator.hasNext()) {
                if (!firstMonster.isSameSpecies((MonsterShadow)iterator.next())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same loop again, using isSameBase. findShadowPair and getUniformPair require this check
     * together with the two above.
     */
    public final boolean allAligned() {
        List monsters = this.monsters;
        if (monsters == null) {
            return true;
        }
        if (!monsters.isEmpty()) {
            MonsterShadow firstMonster = (MonsterShadow)monsters.get(0);
            Iterator iterator = monsters.iterator();

            while(iterator.hasNext()) {
                if (!firstMonster.isSameBase((MonsterShadow)iterator.next())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True only if every candidate's stats report isNotGenderless. The empty shortcut mirrors
     * Kotlin's all, which is true on an empty collection.
     */
    public final boolean allFlagged() {
        Iterable candidates = this.getMonsters();
        if (candidates instanceof Collection && ((Collection)candidates).isEmpty()) {
            return true;
        }
        Iterator iterator = candidates.iterator();

        while(iterator.hasNext()) {
            if (!((MonsterShadow)iterator.next()).getMonster().isNotGenderless()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A single candidate gives the lead's shadow form code directly. A group boxes each
     * candidate's flag in candidate order and lets ShadowForm.fromFlagList combine them.
     * checkNotNull throws if that combination yields null.
     */
    public final int getShadowValue() {
        List monsters = this.monsters;
        int value;
        if (monsters == null) {
            value = first.getShadowFormCode();
        } else {
            Iterable iterable = (Iterable)monsters;
            Collection flags = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
                flags.add(ShadowFormFlag.box(((MonsterShadow)iterator.next()).getShadowFormFlag()));
            }

            List flagList = CollectionsKt.toList((List)flags);
            ShadowForm form = ShadowForm.Companion.fromFlagList(flagList);
            Intrinsics.checkNotNull(form);
            value = form.getFlags();
        }

        return value;
    }

    /**
     * Splits four ways on which side is single. Two singles compare leads by equality, and a
     * single against a group checks whether the group holds that lead. Two groups need a non-empty
     * intersection, built against a set of the other list. Example: {A, B} and {B, C} overlap
     * through B.
     */
    public final boolean overlaps(MultiMonster other) {
        Intrinsics.checkNotNullParameter(other, "other");
        List own = this.monsters;
        boolean overlap;
        if (own == null && other.monsters == null) {
            overlap = Intrinsics.areEqual(this.first, other.first);
        } else {
            if (own == null) {
                List theirs = other.monsters;
                if (theirs != null) {
                    return theirs.contains(this.first);
                }
            }

            if (own != null && other.monsters == null) {
                overlap = own.contains(other.first);
            } else {
                // Both lists are known non-null here, since every null case returned or was
                // handled above, so these checks cannot fail.
                Intrinsics.checkNotNull(own);
                Iterable ownIterable = (Iterable)own;
                List theirs = other.monsters;
                Intrinsics.checkNotNull(theirs);
                overlap = !((Collection)CollectionsKt.intersect(ownIterable, (Iterable)CollectionsKt.toSet((Iterable)theirs))).isEmpty();
            }
        }

        return overlap;
    }

    /**
     * The lead matches directly. Other monsters match only when a group list exists and contains
     * them, so a single instance matches nothing but its lead.
     */
    public final boolean contains(MonsterShadow monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        if (!Intrinsics.areEqual(this.first, monster)) {
            List monsters = this.monsters;
            if (monsters == null || !monsters.contains(monster)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true at the first candidate whose isFullyEvolved holds and false if none does.
     * Unlike allFlagged, this tests the shadow rather than its stats.
     */
    public final boolean anyFlagged() {
        Iterable candidates = this.getMonsters();
        if (candidates instanceof Collection && ((Collection)candidates).isEmpty()) {
            return false;
        }
        Iterator iterator = candidates.iterator();

        while(iterator.hasNext()) {
            if (((MonsterShadow)iterator.next()).isFullyEvolved()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A single candidate pairs the lead's stats with its own boxed code. A group qualifies only if
     * the species, matching and base checks pass, CpCalculator finds no duplicate shadow forms,
     * and the lead's stats have shadow settings. The pair then uses the first candidate possible
     * under the normal flag, with the combined getShadowValue rather than the lead's code. Any
     * failed step returns null.
     */
    public final Pair findShadowPair() {
        if (monsters == null) {
            return TuplesKt.to(first.getMonster(), ShadowForm.box(first.getShadowFormCode()));
        } else if (allSameSpecies() && allMatching() && allAligned() && !CpCalculator.INSTANCE.hasDuplicateShadowForms(monsters)) {
            MonsterStats stats = first.getMonster();
            if (stats.hasShadowSettings()) {
                CpCalculator calculator = CpCalculator.INSTANCE;
                ShadowFormFlag.Companion flagCompanion = ShadowFormFlag.Companion;
                // Searches the group in candidate order. A miss retries over the lead's
                // getAllMoves before giving up with null.
                MonsterShadow match = calculator.findFirstPossibleMonster(flagCompanion.getNormalFlag(), stats, monsters);
                if (match == null) {
                    // Fall back to all moves of the first monster
                    match = calculator.findFirstPossibleMonster(flagCompanion.getNormalFlag(), stats, first.getAllMoves());
                    if (match == null) {
                        return null;
                    }
                }

                int shadowValue = this.getShadowValue();
                return TuplesKt.to(match.getMonster(), ShadowForm.box(shadowValue));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Requires the same three uniformity checks as findShadowPair. It skips the duplicate and
     * shadow-settings tests, always uses the lead's stats and the lead's own code, and returns
     * null when a check fails.
     */
    public final Pair getUniformPair() {
        return this.allSameSpecies() && this.allMatching() && this.allAligned()?TuplesKt.to(first.getMonster(), ShadowForm.box(this.first.getShadowFormCode())):null;
    }

    /**
     * Applies up to three filters in turn, each skipped when its move is null. The fast move is
     * tested against getMovesFiltered, and each charged move against getMovesWithFlags. Candidate
     * order is kept. Example: with A, B and C, where only B and C know the fast move and only C
     * the charged one, the result is a single instance holding C.
     */
    public final MultiMonster filterByMoves(final Move fastMove, final Move chargedMove, final Move secondChargedMove) {
        List allMonsters = this.getMonsters();
        List filtered = allMonsters;
        if (fastMove != null) {
            Collection matching = new ArrayList();
            Iterator iterator = ((Iterable)filtered).iterator();

            while(iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((MonsterShadow)candidate).getMovesFiltered(true, true).contains(fastMove)) {
                    matching.add(candidate);
                }
            }

            filtered = (List)matching;
        }

        if (chargedMove != null) {
            Collection matching = new ArrayList();
            Iterator iterator = ((Iterable)filtered).iterator();

            while(iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((MonsterShadow)candidate).getMovesWithFlags(true, true).contains(chargedMove)) {
                    matching.add(candidate);
                }
            }

            filtered = (List)matching;
        }

        if (secondChargedMove != null) {
            Collection matching = new ArrayList();
            Iterator iterator = ((Iterable)filtered).iterator();

            while(iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((MonsterShadow)candidate).getMovesWithFlags(true, true).contains(secondChargedMove)) {
                    matching.add(candidate);
                }
            }

            filtered = (List)matching;
        }

        // Logs only when the filters removed at least one candidate and logging is enabled,
        // listing the survivors by full name.
        if (filtered.size() < allMonsters.size() && AppLog.INSTANCE.shouldLog()) {
            AppLog log = AppLog.INSTANCE;
            String tag = TAG;
            StringBuilder message = new StringBuilder();
            message.append("MultiMonster got filtered by moves to: ");
            message.append(CollectionsKt.joinToString((Iterable)filtered, ", ", "", "", -1, "...", MonsterKeyMapper.INSTANCE));
            log.logVerbose(tag, message.toString());
        }

        // If every candidate was filtered out, of returns null and this is returned unchanged, so
        // a move no candidate knows never empties the group.
        MultiMonster result = MultiMonster.Companion.of(filtered);
        if (result == null) {
            result = this;
        }

        return result;
    }

    /**
     * Returns a new list each call: a copy of the group, or a one-element list of the lead.
     * Iterating it cannot disturb the field, and it is never empty.
     */
    public final List getMonsters() {
        List monsters = this.monsters;
        List result;
        if (monsters != null) {
            result = new ArrayList((Collection)monsters);
        } else {
            result = CollectionsKt.listOf(first);
        }

        return result;
    }

    /**
     * Collects each candidate's stats and removes repeats, keeping candidate order. Forms shared
     * by several shadows appear once, and a single candidate yields a one-element list.
     */
    public final List getForms() {
        List monsters = this.monsters;
        List forms;
        if (monsters != null) {
            Iterable iterable = (Iterable)monsters;
            Collection collected = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
                collected.add(((MonsterShadow)iterator.next()).getMonster());
            }

            forms = CollectionsKt.distinct(collected);
        } else {
            forms = CollectionsKt.listOf(first.getMonster());
        }

        return forms;
    }

    /**
     * Read from the lead only. Call allSameSpecies first if the group's species must agree.
     */
    public final MonsterFamily getSpecies() {
        return this.first.getSpecies();
    }

    public final String getSpeciesName() {
        return this.first.getSpecies().getName();
    }

    /**
     * The lead's stats, the same value that getPrimaryForm returns.
     */
    public final MonsterStats getForm() {
        return this.first.getMonster();
    }

    public final MonsterShadow getFirstMonster() {
        return first;
    }

    /**
     * True exactly when the list field exists, which the constructors allow only for two or more
     * candidates.
     */
    public final boolean isGroup() {
        boolean group;
        if (monsters != null) {
            group = true;
        } else {
            group = false;
        }

        return group;
    }

    /**
     * The first pass takes the smallest getMinHeight and the largest getMaxHeight across
     * candidates, with a missing min counted as 1E06 and a missing max as 0.0. That interval is
     * returned when isNonNegative accepts it. Otherwise a second pass recomputes both ends with
     * estimates in place of missing values.
     */
    public final DoubleInterval getBounds() {
        Iterator minIterator = this.getMonsters().iterator();
        if (!minIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Double firstMin = ((MonsterShadow)minIterator.next()).getMonster().getMinHeight();
        double min = firstMin != null ? firstMin : 1E06;
        while(minIterator.hasNext()) {
            Double nextMin = ((MonsterShadow)minIterator.next()).getMonster().getMinHeight();
            min = Math.min(min, nextMin != null ? nextMin.doubleValue() : 1E06);
        }

        Iterator maxIterator = this.getMonsters().iterator();
        if (!maxIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Double firstMax = ((MonsterShadow)maxIterator.next()).getMonster().getMaxHeight();
        double max = firstMax != null ? firstMax : 0.0;
        while(maxIterator.hasNext()) {
            Double nextMax = ((MonsterShadow)maxIterator.next()).getMonster().getMaxHeight();
            max = Math.max(max, nextMax != null ? nextMax.doubleValue() : 0.0);
        }

        DoubleInterval known = new DoubleInterval(min, max);
        if (known.isNonNegative()) {
            return known;
        }

        // Missing bounds are estimated from the average height
        Iterator lowerIterator = this.getMonsters().iterator();
        if (!lowerIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        MonsterShadow lowerFirst = (MonsterShadow)lowerIterator.next();
        Double lowerFirstValue = lowerFirst.getMonster().getMinHeight();
        // A missing min becomes 0.49 times getDexHeight and a missing max 2.0 times it. Example: a
        // dex height of 1.0 with no stored bounds gives 0.49 to 2.0, and known values from other
        // candidates still win through min and max.
        double lower = lowerFirstValue != null ? lowerFirstValue : lowerFirst.getMonster().getDexHeight() * 0.49;
        while(lowerIterator.hasNext()) {
            MonsterShadow monster = (MonsterShadow)lowerIterator.next();
            Double value = monster.getMonster().getMinHeight();
            lower = Math.min(lower, value != null ? value.doubleValue() : monster.getMonster().getDexHeight() * 0.49);
        }

        Iterator upperIterator = this.getMonsters().iterator();
        if (!upperIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        MonsterShadow upperFirst = (MonsterShadow)upperIterator.next();
        Double upperFirstValue = upperFirst.getMonster().getMaxHeight();
        double upper = upperFirstValue != null ? upperFirstValue : upperFirst.getMonster().getDexHeight() * 2.0;
        while(upperIterator.hasNext()) {
            MonsterShadow monster = (MonsterShadow)upperIterator.next();
            Double value = monster.getMonster().getMaxHeight();
            upper = Math.max(upper, value != null ? value.doubleValue() : monster.getMonster().getDexHeight() * 2.0);
        }

        return new DoubleInterval(lower, upper);
    }

    /**
     * Same as getForm: the lead's stats.
     */
    public final MonsterStats getPrimaryForm() {
        return this.first.getMonster();
    }

    @Override
    public String toString() {
        // Delegates to describe(false), so groups are labelled by form names.
        return this.describe(false);
    }

    /**
     * Alias for the lead candidate, identical to getFirstMonster and getLeadMonster.
     */
    public final MonsterShadow getPrimaryMonster() {
        return this.first;
    }

    /**
     * Type 0 selects fast moves in getMovesByType.
     */
    public final List getFastMoves() {
        return this.getMovesByType(0);
    }

    /**
     * Type 0 reads every fast move, any other value every charged move (with the shadow or
     * purified move). A single
     * candidate returns first's list directly, while a group collects moves in candidate order
     * into a new list.
     */
    public final List getMovesByType(final int type) {
        List moves;
        if (monsters == null) {
            if (type == 0) {
                moves = first.getMovesFiltered(true, true);
            } else {
                moves = first.getMovesWithFlags(true, true);
            }
        } else {
            // Group moves are concatenated without removing duplicates, so a move shared by two
            // candidates appears twice.
            ArrayList collected = new ArrayList();
            Iterator iterator = this.getMonsters().iterator();

            while(iterator.hasNext()) {
                MonsterShadow monster = (MonsterShadow)iterator.next();
                Iterable monsterMoves;
                if (type == 0) {
                    monsterMoves = (Iterable)monster.getMovesFiltered(true, true);
                } else {
                    monsterMoves = (Iterable)monster.getMovesWithFlags(true, true);
                }

                CollectionsKt.addAll(collected, monsterMoves);
            }

            moves = collected;
        }

        return moves;
    }

    /**
     * Any nonzero type selects charged moves. 1 is simply the value used here.
     */
    public final List getChargedMoves() {
        return this.getMovesByType(1);
    }

    public final MonsterShadow getLeadMonster() {
        return this.first;
    }

    /**
     * The lead's name, even for a group whose candidates differ.
     */
    public final String getLeadMonsterName() {
        return this.getLeadMonster().getName();
    }

    /**
     * Entry used by Factory.of. The marker only distinguishes it from the private list
     * constructor.
     */
    public MultiMonster(List monsters, DefaultConstructorMarker marker) {
        this(monsters);
    }

    /**
     * Wraps one known candidate with no list, so isGroup is false.
     */
    public MultiMonster(MonsterShadow uniqueMonster) {
        Intrinsics.checkNotNullParameter(uniqueMonster, "uniqueMonster");
        this.first = uniqueMonster;
        this.monsters = null;
    }

    /**
     * An empty list throws IllegalArgumentException. One element collapses to the single form so
     * isGroup stays false. Two or more are copied, so later changes to the caller's list do not
     * reach this instance.
     */
    private MultiMonster(List monsters) {
        if (!monsters.isEmpty()) {
            if (monsters.size() == 1) {
                this.first = (MonsterShadow)monsters.get(0);
                this.monsters = null;
            } else {
                this.first = (MonsterShadow)monsters.get(0);
                this.monsters = new ArrayList((Collection)monsters);
            }

        } else {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
    }

    /**
     * Copies the other instance's group list rather than sharing it, and keeps null for a single
     * candidate.
     */
    public MultiMonster(MultiMonster other) {
        Intrinsics.checkNotNullParameter(other, "other");
        this.first = other.first;
        List otherMonsters = other.monsters;
        ArrayList copy;
        if (otherMonsters == null) {
            copy = null;
        } else {
            copy = new ArrayList((Collection)otherMonsters);
        }

        this.monsters = (List)copy;
    }

    /**
     * Builds instances from stats. of returns null on empty input, while fromSpecies and
     * fromVariants throw instead.
     */
    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns null when no forms exist for the flag.
         */
        public final MultiMonster fromForm(MonsterStats monster, int flag) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            return this.of(monster.getFormsByFlag(flag));
        }

        /**
         * Falls back to every variant when the flag selects no forms. fromVariants then throws if
         * getForms is empty too.
         */
        public final MultiMonster fromFormOrBase(MonsterStats monster, int flag) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            List forms = monster.getFormsByFlag(flag);
            MultiMonster fromForms = of(forms);
            MultiMonster result = fromForms;
            if (fromForms == null) {
                result = this.fromVariants(monster);
            }

            return result;
        }

        /**
         * Uses the sorted base forms, so the first sorted form becomes the lead. checkNotNull
         * throws if that list is empty.
         */
        public final MultiMonster fromSpecies(MonsterStats monster) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            MultiMonster result = of((List)monster.getBaseFormSorted());
            Intrinsics.checkNotNull(result);
            return result;
        }

        /**
         * The first entry of getForms becomes the lead. Throws through checkNotNull when the list
         * is empty.
         */
        public final MultiMonster fromVariants(MonsterStats monster) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            MultiMonster result = of((List)monster.getForms());
            Intrinsics.checkNotNull(result);
            return result;
        }

        /**
         * The empty check here keeps the private constructor's requirement from ever failing
         * through this path.
         */
        public final MultiMonster of(List monsters) {
            Intrinsics.checkNotNullParameter(monsters, "monsters");
            return !monsters.isEmpty() ? new MultiMonster(monsters, null) : null;
        }
    }
}
