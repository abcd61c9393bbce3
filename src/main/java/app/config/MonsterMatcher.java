/*
 * Resolves a possibly inexact monster name to a MonsterShadow using one GameStats. The main path
 * narrows candidates through four chained findMatches stages (family name, family form, temp evo,
 * shadow form); each stage removes the matched text from the name and passes the leftover on, and
 * the candidate with the shortest leftover wins. If that gives nothing, findByVariants asks
 * GameStats to look up the normalized name and then reordered or single words of it. The monster
 * list for those lookups is fetched lazily from GameStats and cached in allMonsters.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.util.AppLog;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * MonsterMatcher - tries to match a given (potentially at best vaguely correct) name to a monster.
 */
public final class MonsterMatcher {
    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin simple class name, resolved once in the static block; checkNotNull throws if it is
     * null.
     */
    private static final String LOG_TAG;

    /**
     * Filled by getAllMonsters on the first variant lookup; null until then.
     */
    private List allMonsters;
    private final GameStats gameStats;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(MonsterMatcher.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        LOG_TAG = simpleName;
    }

    /**
     * The GameStats is kept for the matcher's lifetime; its families and monsters feed every
     * lookup.
     */
    public MonsterMatcher(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.gameStats = gameStats;
    }

    /**
     * Static bridge so the local TempEvoNameResidue class in findCandidates can reach the private
     * normalizeSpaces.
     */
    public static final String access$normalizeSpaces(MonsterMatcher matcher, String text) {
        return matcher.normalizeSpaces(text);
    }

    // default-argument entry point: logNoMatch defaults to true
    public static MonsterShadow findMonster$default(MonsterMatcher matcher, String name, boolean logNoMatch, int mask, Object marker) {
        // Bit 2 of mask set means the caller left logNoMatch out; the marker argument is ignored.
        return matcher.findMonster(name, (mask & 2) != 0 ? true : logNoMatch);
    }

    /**
     * Tries the staged candidate search first with whole-word matching, and only when that returns
     * null falls back to variant lookups; returns null when both fail. The flag controls the
     * no-match logging in both paths, but not the multiple-match report in pickBestMatch.
     */
    public final MonsterShadow findMonster(String name, boolean logNoMatch) {
        Intrinsics.checkNotNullParameter(name, "name");
        MonsterShadow fromMatches = pickBestMatch(name, true, logNoMatch);
        if (fromMatches != null) {
            return fromMatches;
        }
        MonsterShadow fromVariantsOfName = findByVariants(name, logNoMatch);
        if (fromVariantsOfName != null) {
            // Logged only when the variant path found the monster, recording that the staged
            // search missed it.
            if (logNoMatch) {
                AppLog.INSTANCE.logVerbose(LOG_TAG, "Did not find match via base monster for: " + name);
            }
            return fromVariantsOfName;
        }
        return null;
    }

    /**
     * Normalizes the name first and retries with the raw name only when the normalized text gives
     * no candidates, so a rewrite that breaks a name does not lose a match the raw text would
     * find.
     */
    private final MonsterShadow pickBestMatch(String name, boolean stripBaseMonster, boolean logNoMatch) {
        String cleanName = NameNormalizerKt.normalizeName(name);
        List possibleMatches = findCandidates(cleanName, stripBaseMonster, logNoMatch);
        if (possibleMatches.isEmpty()) {
            possibleMatches = findCandidates(name, stripBaseMonster, logNoMatch);
        }
        // More than one candidate is logged as an error, each full name with its leftover text,
        // but is still resolved below.
        if (possibleMatches.size() > 1) {
            Collection matchDescriptions = new ArrayList(CollectionsKt.collectionSizeOrDefault(possibleMatches, 10));
            for (Object item : possibleMatches) {
                Pair match = (Pair) item;
                matchDescriptions.add(((MonsterShadow) match.getFirst()).getFullName() + "->\"" + match.getSecond() + "\"");
            }
            AppLog.INSTANCE.logError(LOG_TAG, "Found multiple possible matches for [" + name + "]: " + matchDescriptions);
        }
        // the match with the shortest leftover name wins; on a tie the first one is kept
        Pair bestMatch = null;
        // Example: leftovers of lengths 2, 0 and 0 select the second candidate; an empty candidate
        // list leaves bestMatch null and returns null.
        Iterator iterator = possibleMatches.iterator();
        if (iterator.hasNext()) {
            bestMatch = (Pair) iterator.next();
            int bestLength = ((String) bestMatch.getSecond()).length();
            while (iterator.hasNext()) {
                Pair candidate = (Pair) iterator.next();
                int candidateLength = ((String) candidate.getSecond()).length();
                if (bestLength > candidateLength) {
                    bestMatch = candidate;
                    bestLength = candidateLength;
                }
            }
        }
        return bestMatch != null ? (MonsterShadow) bestMatch.getFirst() : null;
    }

    /**
     * Fallback through GameStats.findShadowMonster over all monsters. For a multi-word name it
     * tries, in order and stopping at the first hit, the first word moved to the end, the first
     * word alone, then the last word; e.g. "Red Foo Bar" tries "Foo Bar Red", "Red", then "Bar".
     */
    private final MonsterShadow findByVariants(String name, boolean logNoMatch) {
        String normalizedName = NameNormalizerKt.normalizeName(name);
        MonsterShadow monster = gameStats.findShadowMonster(normalizedName, getAllMonsters());
        // A single-word name has no variants, so the space check guards each extra lookup.
        if (monster == null && StringsKt.contains(normalizedName, " ", false)) {
            monster = findMonsterLogged(gameStats, NameNormalizerKt.firstAndLastWords(normalizedName), "swapped words");
        }
        if (monster == null && StringsKt.contains(normalizedName, " ", false)) {
            monster = findMonsterLogged(gameStats, NameNormalizerKt.firstWord(normalizedName), "first word");
        }
        if (monster == null && StringsKt.contains(normalizedName, " ", false)) {
            monster = findMonsterLogged(gameStats, NameNormalizerKt.lastWord(normalizedName), "last word");
        }
        // Logged after all variants have failed, using the normalized form rather than the
        // caller's text.
        if (monster == null && logNoMatch) {
            AppLog.INSTANCE.logError(LOG_TAG, "Did not find monster for name " + normalizedName);
        }
        return monster;
    }

    /**
     * Runs four findMatches stages in sequence, each consuming the previous list of (item,
     * leftover name) pairs: families, then family forms matched on name suffix with word-order
     * swapping on, then temp evos, then shadow forms. An empty result can arise at any stage.
     */
    private final List findCandidates(String name, boolean stripBaseMonster, boolean logNoMatch) {
        List monsterMatches;
        // Stage 1 starts from a single (gameStats, name) pair; NullFamilySource gives no fallback,
        // so only families whose name appears in the text survive, each paired with the rest of
        // the text.
        List families = findMatches(CollectionsKt.listOf(TuplesKt.to(this.gameStats, name)), FamilyListSource.INSTANCE, NullFamilySource.INSTANCE, FamilyNameSelector.INSTANCE, false, stripBaseMonster);

        // test all forms (primary and alternativeForms) using the family names
        List familyAndMonsterMatches = findMatches(families, FamilyAlternateForms.INSTANCE,
            FamilyPrimaryForm.INSTANCE,
            MonsterNameSuffix.INSTANCE,
            true, stripBaseMonster);

        // name of a temp evo with the name of its base monster removed
        final class TempEvoNameResidue extends Lambda implements Function2 {
            TempEvoNameResidue() {
                super(2);
            }

            /**
             * Example: a temp evo named "Foo Bar" with base "Bar" leaves "Foo ", trimmed to "Foo",
             * so only that extra word has to appear in the leftover.
             */
            public final String invoke(MonsterStats monster, MonsterStats base) {
                Intrinsics.checkNotNullParameter(monster, "$this$findMatchesInCleanedString");
                Intrinsics.checkNotNullParameter(base, "base");
                return MonsterMatcher.access$normalizeSpaces(MonsterMatcher.this, app.util.StringsKt.removeSubstring(monster.getName(), base.getName()));
            }

            @Override
            public Object invoke(Object receiver, Object base) {
                return invoke((MonsterStats) receiver, (MonsterStats) base);
            }
        }
        // test all temp evos and main monster name
        List nonTempMonsterMatches = findMatches(familyAndMonsterMatches, MonsterTempEvos.INSTANCE,
            MonsterIdentity.INSTANCE,
            new TempEvoNameResidue(),
            false, stripBaseMonster);
        // test all forms of the monster (yay, forma!)
        List tempMonsterMatches = findMatches(nonTempMonsterMatches, MonsterForms.INSTANCE,
            MonsterShadowForm.INSTANCE,
            ShadowNameSelector.INSTANCE,
            false, stripBaseMonster);

        // Diagnostics only: each intermediate list is logged so one can see which stage dropped
        // the name; the returned list is unaffected.
        if (tempMonsterMatches.isEmpty() && logNoMatch) {
            AppLog.INSTANCE.logError(LOG_TAG, "Found no possible matches for [" + name + "]!");
            Collection familyLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(families, 10));
            for (Object item : families) {
                Pair match = (Pair) item;
                familyLabels.add(((MonsterFamily) match.getFirst()).getDisplayLabel());
            }
            AppLog.INSTANCE.logError(LOG_TAG, "Matching base monsters for " + name + ": " + familyLabels);

            Collection nonTempNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(familyAndMonsterMatches, 10));
            for (Object item : familyAndMonsterMatches) {
                Pair match = (Pair) item;
                nonTempNames.add(((MonsterStats) match.getFirst()).getNameWithId());
            }
            AppLog.INSTANCE.logError(LOG_TAG, "Matching nonTemp monsters for " + name + ": " + nonTempNames);

            Collection tempNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonTempMonsterMatches, 10));
            for (Object item : nonTempMonsterMatches) {
                Pair match = (Pair) item;
                tempNames.add(((MonsterStats) match.getFirst()).getNameWithId());
            }
            AppLog.INSTANCE.logError(LOG_TAG, "Matching temp monsters for " + name + ": " + tempNames);

            Collection shadowNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(tempMonsterMatches, 10));
            for (Object item : tempMonsterMatches) {
                Pair match = (Pair) item;
                shadowNames.add(((MonsterShadow) match.getFirst()).getFullName());
            }
            AppLog.INSTANCE.logError(LOG_TAG, "Matching monsterShadows for " + name + ": " + shadowNames);

            monsterMatches = tempMonsterMatches;
        } else {
            monsterMatches = tempMonsterMatches;
        }
        return monsterMatches;
    }

    /**
     * Generic stage. For each (parent, leftover) pair, each child from selectChildren whose name
     * part, from childNameResidueSelector, occurs in the leftover yields (child, leftover minus
     * that part). When no child matches, or the leftover is blank, the parent mapped by
     * selectParentIfNoChild is kept with the leftover unchanged; a null mapping drops that parent.
     * Input order of parents and children is preserved.
     */
    private final List findMatches(List parentMatchesToTest, Function1 selectChildren, Function1 selectParentIfNoChild, Function2 childNameResidueSelector, boolean typeNameChild, boolean stripBaseMonster) {
        List matches = new ArrayList();
        Iterator it = parentMatchesToTest.iterator();
        while (it.hasNext()) {
            Pair parentMatch = (Pair) it.next();
            Object parentItem = parentMatch.component1();
            String name = (String) parentMatch.component2();

            // A fully consumed name skips child matching and goes straight to the fallback.
            if(StringsKt.isBlank(name)){
                Object parentIfNoChild = selectParentIfNoChild.invoke(parentItem);
                if(parentIfNoChild != null){
                    matches.add(TuplesKt.to(parentIfNoChild, name));
                }
            } else {
                Iterable children = (Iterable) selectChildren.invoke(parentItem);
                List sourceList = new ArrayList();
                for (Object childItem : children) {
                    // A null name part skips the child without testing it.
                    Object adjustableName = childNameResidueSelector.invoke(childItem, parentItem);
                    Pair child = null;

                    if (adjustableName != null) {
                        // All callers here pass true for the last argument, so matching ignores
                        // case. Example: leftover "Red Foo" and part "Foo" yield (child, "Red")
                        // after spaces are normalized.
                        if (matchesName(name, (String) adjustableName, stripBaseMonster, true)) {
                            String regionlessName = app.util.StringsKt.removeSubstring(name, (String) adjustableName);
                            regionlessName = normalizeSpaces(regionlessName);
                            child = TuplesKt.to(childItem, regionlessName);
                        } else if (typeNameChild && StringsKt.contains((String) adjustableName, " ", false)) {
                            String nameIfReversed = NameNormalizerKt.firstAndLastWords((String) adjustableName);
                            if (matchesName(name, nameIfReversed, stripBaseMonster, true)) {
                                String regionlessName = app.util.StringsKt.removeSubstring(name, normalizeSpaces(nameIfReversed));
                                child = TuplesKt.to(childItem, regionlessName);
                            }
                        }
                    }
                    if (child != null) {
                        sourceList.add(child);
                    }
                }

                // When several children match, all are kept; pickBestMatch later chooses by
                // leftover length.
                if (sourceList.isEmpty()) {
                    Object parentIfNoChild = selectParentIfNoChild.invoke(parentItem);
                    if (parentIfNoChild != null) {
                        matches.add(TuplesKt.to(parentIfNoChild, name));
                    }
                } else {
                    matches.addAll(sourceList);
                }
            }
        }
        return matches;
    }

    /**
     * Same lookup as the first try in findByVariants, but logs at info level which strategy found
     * the monster.
     */
    private final MonsterShadow findMonsterLogged(GameStats gameStats, String name, String strategy) {
        MonsterShadow monster = gameStats.findShadowMonster(name, getAllMonsters());
        if (monster != null) {
            AppLog.INSTANCE.logInfo(LOG_TAG, "Found match with " + strategy + ": " + name + " -> " + monster.getMonster().getNameWithId());
        }
        return monster;
    }

    /**
     * After the first non-null fetch later calls reuse the same list object; a null result from
     * GameStats is fetched again on the next call.
     */
    private final List getAllMonsters() {
        List list = this.allMonsters;
        if (list != null) {
            return list;
        }
        List monsters = this.gameStats.getMonsters();
        this.allMonsters = monsters;
        return monsters;
    }

    /**
     * Whole-word matching when stripBaseMonster is set, plain substring matching otherwise; the
     * fourth argument acts as the ignore-case flag. pickBestMatch is only called with true, so the
     * plain branch is not reached from findMonster.
     */
    private final boolean matchesName(String name, String sourceName, boolean stripBaseMonster, boolean typeNameChild) {
        if (stripBaseMonster) {
            return containsWholeWord(name, sourceName, typeNameChild);
        }
        return StringsKt.contains(name, sourceName, typeNameChild);
    }

    /**
     * Scans each occurrence until one sits on word boundaries. Example: "Foo-Bar" with "Bar" finds
     * index 4, but the '-' before it is a word character, so no match; in "Foo Bar" a space
     * precedes it and the text ends after it, so it matches.
     */
    private final boolean containsWholeWord(String name, String sourceName, boolean ignoreCase) {
        int startIndex = 0;
        // Past this index the source cannot fit; a source longer than the name makes it negative,
        // and the method returns false at once.
        int maxIndex = name.length() - sourceName.length();
        while (startIndex <= maxIndex) {
            int foundIndex = StringsKt.indexOf(name, sourceName, startIndex, ignoreCase);
            if (foundIndex == -1) {
                return false;
            }
            if (isWordBoundary(name, foundIndex, sourceName.length())) {
                return true;
            }
            // Restarting one past the hit lets overlapping occurrences be checked too.
            startIndex = foundIndex + 1;
        }
        return false;
    }

    /**
     * A boundary is a string edge or a non-word character directly before start and directly after
     * start plus length.
     */
    private final boolean isWordBoundary(String name, int start, int length) {
        int before = start - 1;
        if (before >= 0 && isWordChar(name.charAt(before))) {
            return false;
        }
        int after = start + length;
        if (after >= name.length()) {
            return true;
        }
        return !isWordChar(name.charAt(after));
    }

    /**
     * Trims, then turns each non-overlapping pair of spaces into one; e.g. "Red  Foo " becomes
     * "Red Foo".
     */
    private final String normalizeSpaces(String text) {
        String result =  StringsKt.trim((CharSequence) text).toString();
        return StringsKt.replace(result, "  ", " ", false);
    }


    /**
     * Letters, digits, '-' and '_' count as word characters, so a hyphenated name is one word for
     * containsWholeWord.
     */
    private final boolean isWordChar(char ch) {
        if (Character.isLetterOrDigit(ch)) {
            return true;
        }
        if (ch == '-') {
            return true;
        }
        return ch == '_';
    }

    public static final class Companion {
        private Companion() {}
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
