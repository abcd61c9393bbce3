/*
 * Scores how closely a name matches each entry of a list of known names with a weighted
 * Levenshtein distance, and returns the best few above a confidence threshold. findBestName and
 * findBestCandidate go through findCandidates, which takes one of two paths. fuzzyMatchNames
 * normalizes both strings for the language and weights character substitutions by a numbered cost
 * mode. For Korean-format languages with a nonzero mode, lookupIndexedNames instead compares
 * integer-encoded names, weighting them by a matrix from the GameStats' SimilarityLookup. Both
 * paths score confidence as one minus distance over the longer length, stop early on an exact
 * match, and keep a bounded descending list through insertTopCandidate. findSubstring reuses the
 * same scoring to locate the best fuzzy occurrence inside a longer string.
 */
package app.config;

import app.util.AppLog;
import app.util.NumberFormatter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.helper.GameLanguage;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FuzzyNameMatcher {
   /**
    * Singleton with no other fields; all scoring works only on the arguments passed in.
    */
   public static final FuzzyNameMatcher INSTANCE = new FuzzyNameMatcher();

   /**
    * Cost mode 2. Identical characters cost 0, a space against a hyphen costs 0.01, and 'v'
    * against 'y' costs 0.2, each in either order through isSwappedPair. Pairs among 'l', 'i' and
    * 'I' cost 0.3 or 0.5, and every other pair costs 1. The l/i/I checks branch on a, but each
    * pair gets the same cost in both orders, e.g. ('l','I') and ('I','l') both give 0.3.
    */
   private final double englishSubstitutionCost(char a, char b) {
      double cost;
      if (a == b) {
         cost = 0.0;
      } else if (this.isSwappedPair(a, ' ', b, '-')) {
         cost = 0.01;
      } else if (this.isSwappedPair(a, 'v', b, 'y')) {
         cost = 0.2;
      } else if (a == 'l') {
         if (b == 'I') {
            return 0.3;
         }

         if (b == 'i') {
            return 0.5;
         }

         cost = 1.0;
      } else if (a == 'i') {
         if (b != 'l' && b != 'I') {
            cost = 1.0;
         } else {
            cost = 0.5;
         }
      } else if (a == 'I') {
         if (b == 'i') {
            return 0.5;
         }

         if (b == 'l') {
            return 0.3;
         }

         cost = 1.0;
      } else {
         cost = 1.0;
      }

      return cost;
   }

   /**
    * Cost mode 1, which lookupModeFor picks for every language except KO and JA. The l/i/I pairs
    * cost the same as in mode 2, while v/y and space/hyphen cost the full 1.
    */
   private final double latinSubstitutionCost(char a, char b) {
      if (a == b) {
         return 0.0;
      } else {
         double cost;
         if (a == 'l') {
            if (b == 'I') {
               cost = 0.3;
               return cost;
            }

            if (b == 'i') {
               cost = 0.5;
               return cost;
            }
         } else if (a == 'i') {
            if (b == 'l' || b == 'I') {
               cost = 0.5;
               return cost;
            }
         } else if (a == 'I') {
            if (b == 'i') {
               cost = 0.5;
               return cost;
            }

            if (b == 'l') {
               cost = 0.3;
               return cost;
            }
         } else if (a == 'L' && b == 'I') {
            cost = 0.72;
            return cost;
         }

         cost = 1.0;
         return cost;
      }
   }

   /**
    * Cost mode 8 extends the mode-2 letter rules without the space/hyphen rule. It adds 'L'
    * against 'I' at 0.72 and 'o' against 'e' or 'c' at 0.4, both only in the a-then-b order.
    */
   private final double extendedSubstitutionCost(char a, char b) {
      double cost;
      if (a == b) {
         cost = 0.0;
      } else if (this.isSwappedPair(a, 'v', b, 'y')) {
         cost = 0.2;
      } else if (a == 'l') {
         if (b == 'I') {
            return 0.3;
         }

         if (b == 'i') {
            return 0.5;
         }

         cost = 1.0;
      } else if (a == 'i') {
         if (b != 'l' && b != 'I') {
            cost = 1.0;
         } else {
            cost = 0.5;
         }
      } else if (a == 'I') {
         if (b == 'i') {
            return 0.5;
         }

         if (b == 'l') {
            return 0.3;
         }

         cost = 1.0;
      } else if (a == 'L') {
         if (b == 'I') {
            return 0.72;
         }

         cost = 1.0;
      } else if (a == 'o') {
         // ('e','o') or ('c','o') reaches a different branch and costs 1, so the 0.4 holds only
         // when the shorter string has the 'o'.
         if (b != 'e' && b != 'c') {
            cost = 1.0;
         } else {
            cost = 0.4;
         }
      } else if (a != 'h') {
         cost = 1.0;
      } else if (b != 'e' && b != 'c') {
         cost = 1.0;
      } else {
         cost = 2.0;
      }

      return cost;
   }

   /**
    * Folds the listed Turkish letters, plus 'Í' and 'É', onto plain ASCII letters so they compare
    * with the latin costs.
    */
   private final String normalizeTurkish(String name) {
      // With ignoreCase false, replace swaps every occurrence of exactly this character and leaves
      // other cases as they are.
      name = StringsKt.replace(name, 'Ş', 'S', false);
      name = StringsKt.replace(name, 'ş', 's', false);
      name = StringsKt.replace(name, 'ı', 'i', false);
      name = StringsKt.replace(name, 'Ç', 'C', false);
      name = StringsKt.replace(name, 'ç', 'c', false);
      name = StringsKt.replace(name, 'ğ', 'g', false);
      name = StringsKt.replace(name, 'İ', 'I', false);
      name = StringsKt.replace(name, 'Í', 'I', false);
      name = StringsKt.replace(name, 'É', 'E', false);
      return name;
   }

   // Keeps "out" sorted by descending confidence and at most "limit" entries long.
   private final void insertTopCandidate(Object value, double confidence, List out, int limit) {
      int insertAt;
      // Below the limit, the new entry goes before the first entry it strictly beats, otherwise at
      // the end, so ties keep older entries first. E.g. [0.9, 0.7] with limit 3 and a new 0.7
      // becomes [0.9, 0.7, 0.7new].
      if (out.size() < limit) {
         for(insertAt = 0; insertAt < out.size(); ++insertAt) {
            if (confidence > ((FuzzyNameMatcher.ScoredCandidate)out.get(insertAt)).getConfidence()) {
               out.add(insertAt, new FuzzyNameMatcher.ScoredCandidate(value, confidence));
               return;
            }
         }

         out.add(insertAt, new FuzzyNameMatcher.ScoredCandidate(value, confidence));
      } else {
         // limit must be at least 1, since this branch reads index limit - 1. A full list accepts
         // the new entry only if it beats the last one. The scan then moves upward to the first
         // slot with confidence >= the new value, inserts after it and drops the entry pushed to
         // index limit. E.g. [0.9, 0.6], limit 2, new 0.8: 0.9 >= 0.8 at index 0, insert at 1
         // gives [0.9, 0.8, 0.6], and removing index 2 leaves [0.9, 0.8].
         insertAt = limit - 1;
         if (confidence > ((FuzzyNameMatcher.ScoredCandidate)out.get(insertAt)).getConfidence()) {
            for(insertAt = limit - 2; -1 < insertAt; --insertAt) {
               if (confidence <= ((FuzzyNameMatcher.ScoredCandidate)out.get(insertAt)).getConfidence()) {
                  out.add(insertAt + 1, new FuzzyNameMatcher.ScoredCandidate(value, confidence));
                  out.remove(limit);
                  break;
               }
            }

            // Reached only when the scan passed the head without a break, i.e. the new value beats
            // every entry. This includes limit 1, where the loop starts at -1 and never runs.
            if (-1 >= insertAt) {
               out.add(0, new FuzzyNameMatcher.ScoredCandidate(value, confidence));
               out.remove(limit);
            }
         }
      }
   }

   /**
    * Encoded counterpart of fuzzyMatchNames: possibleNames holds int arrays, and each value in the
    * result is an Integer index into that list, not a name. findCandidates maps these indices back
    * to names afterwards.
    */
   private final List lookupIndexedNames(String name, List possibleNames, double threshold, int lookupMode, int numberOfCandidates, SimilarityLookup lookup) {
      AppLog log = AppLog.INSTANCE;
      if (log.shouldLog()) {
         log.logVerbose("OcrNameFinder", "checkForNameLookup() called with: name = " + name + ", possibleNames: size=" + possibleNames.size() + ", threshold = " + threshold + ", lookupMode = " + lookupMode + ", numberOfCandidates = " + numberOfCandidates);
      }

      List candidates = (List)(new ArrayList());
      // The same whitelist encodes name here and decodes candidates for logging, so both sides
      // share one alphabet.
      String whitelist = lookup.whiteListFor(lookupMode);
      int[] name2Indices = lookup.encodeString(name, whitelist);
      int[][] lookupTable = lookup.matrixFor(lookupMode);
      int count = possibleNames.size();

      for(int i = 0; i < count; ++i) {
         int[] possibleNameIndices = (int[])possibleNames.get(i);
         // An element-by-element equal array is returned alone at confidence 1.0, and the
         // remaining entries are not scored. Two empty arrays also end here, so the division below
         // never sees a zero length.
         if (Arrays.equals(name2Indices, possibleNameIndices)) {
            AppLog.INSTANCE.logVerbose("OcrNameFinder", "(lookup) Found perfect match for '" + name + "' at i==" + i);
            return CollectionsKt.mutableListOf(new FuzzyNameMatcher.ScoredCandidate[]{new FuzzyNameMatcher.ScoredCandidate(i, 1.0)});
         }

         // The shorter array goes first and the longer length is the divisor. E.g. a distance of
         // 1.5 against a longer length of 6 gives 1 - 1.5/6 = 0.75.
         int[] shorter = name2Indices;
         int[] longer = possibleNameIndices;
         if (name2Indices.length > possibleNameIndices.length) {
            longer = name2Indices;
            shorter = possibleNameIndices;
         }

         // Matrix entries are divided by 10.0, so an entry of 10 costs the same as one insertion
         // or deletion, and smaller entries cost less.
         double confidence = 1.0 - this.weightedSequenceDistance(shorter, longer, lookupTable, 10.0) / longer.length;
         this.insertTopCandidate(i, confidence, candidates, numberOfCandidates);
      }

      // Empty only when possibleNames was empty. With numberOfCandidates of at least 1, the first
      // scored entry is always inserted.
      if (candidates.isEmpty()) {
         AppLog.INSTANCE.logDebug("OcrNameFinder", "(lookup) Found no candidate for '" + name + "' under " + possibleNames.size() + " candidates, probably wrong parameters.");
         return (List)(new ArrayList());
      } else {
         log = AppLog.INSTANCE;
         if (log.shouldLog()) {
            log.logVerbose("OcrNameFinder", "Levenshtein (lookup): best candidates for: " + name + ":");
            Iterator iterator = candidates.iterator();

            while(iterator.hasNext()) {
               FuzzyNameMatcher.ScoredCandidate candidate = (FuzzyNameMatcher.ScoredCandidate)iterator.next();
               // Values are Integer indices here; they are turned back into text only for this log
               // line.
               AppLog.INSTANCE.logVerbose("OcrNameFinder", lookup.indicesToString((int[])possibleNames.get((Integer)candidate.getValue()), whitelist) + ", " + candidate.getConfidence());
            }
         }

         // Only the top entry is tested against threshold. When it passes, the whole list is
         // returned, so lower entries can lie below threshold.
         double bestConfidence = ((FuzzyNameMatcher.ScoredCandidate)candidates.get(0)).getConfidence();
         int bestIndex = (Integer)((FuzzyNameMatcher.ScoredCandidate)candidates.get(0)).getValue();
         // The comparison is strict: a best confidence exactly equal to threshold counts as no
         // match.
         if (bestConfidence > threshold) {
            log = AppLog.INSTANCE;
            if (log.shouldLog()) {
               log.logVerbose("OcrNameFinder", "Levenshtein (lookup): best candidate for '" + name + "' is " + lookup.indicesToString((int[])possibleNames.get(bestIndex), whitelist) + ", confidence " + NumberFormatter.INSTANCE.roundTo(bestConfidence, 3));
            }

            return candidates;
         } else {
            log = AppLog.INSTANCE;
            log.logError("OcrNameFinder", "(lookup) Found no candidate for '" + name + "' under " + possibleNames.size() + " candidates");
            if (log.shouldLog() && lookupMode == 2) {
               int size = possibleNames.size();
               if (1 <= size && size < 15) {
                  Iterator names = possibleNames.iterator();

                  while(names.hasNext()) {
                     int[] nameIndices = (int[])names.next();
                  }
               }
            }

            // A failed threshold yields an empty list, not the sub-threshold candidates.
            return (List)(new ArrayList());
         }
      }
   }

   /**
    * Compares strings: target and each Named candidate go through normalizeByLanguage, then
    * weightedEditDistance scores them with substitutionThreshold as the cost mode. The returned
    * values are the Named objects themselves, ordered by insertTopCandidate and capped at
    * numberOfPotentialMatches.
    */
   private final List fuzzyMatchNames(String targetName, List candidateList, double threshold, int substitutionThreshold, GameLanguage language, int numberOfPotentialMatches) {
      List potentialMatches = (List)(new ArrayList());
      // The target is normalized once; each candidate is normalized per iteration.
      String normalizedTarget = this.normalizeByLanguage(targetName, language);
      Iterator iterator = candidateList.iterator();

      while(iterator.hasNext()) {
         Named candidate = (Named)iterator.next();
         String normalizedCandidate = this.normalizeByLanguage(candidate.getName(), language);
         // Equality is tested after folding, so under FR "é" and "e" give an immediate 1.0. Two
         // empty results also end here, so longer.length() below is never zero.
         if (Intrinsics.areEqual(normalizedTarget, normalizedCandidate)) {
            AppLog.INSTANCE.shouldLog();
            return CollectionsKt.mutableListOf(new FuzzyNameMatcher.ScoredCandidate[]{new FuzzyNameMatcher.ScoredCandidate(candidate, 1.0)});
         }

         String shorter = normalizedTarget;
         String longer = normalizedCandidate;
         if (normalizedTarget.length() > normalizedCandidate.length()) {
            shorter = normalizedCandidate;
            longer = normalizedTarget;
         }

         // E.g. "abcd" against "abce" under mode 0 is distance 1 over length 4, giving 0.75.
         double confidence = 1.0 - this.weightedEditDistance(shorter, longer, substitutionThreshold) / longer.length();
         this.insertTopCandidate(candidate, confidence, potentialMatches, numberOfPotentialMatches);
      }

      if (potentialMatches.isEmpty()) {
         AppLog.INSTANCE.logDebug("OcrNameFinder", "Found no candidate for '" + normalizedTarget + "' under " + candidateList.size() + " candidates, probably wrong parameters.");
         return (List)(new ArrayList());
      } else {
         AppLog log = AppLog.INSTANCE;
         String message;
         if (log.shouldLog()) {
            // A limit of -1 makes joinToString include every candidate, so the "..." marker never
            // appears.
            message = "Levenshtein: best candidates for '" + normalizedTarget + "': " + CollectionsKt.joinToString((Iterable)potentialMatches, ", ", "", "", -1, "...", ScoredCandidateFormatter.INSTANCE);
            log.logVerbose("OcrNameFinder", message);
         }

         // As on the lookup path, only the first entry has to beat threshold, strictly.
         boolean matched = ((FuzzyNameMatcher.ScoredCandidate)potentialMatches.get(0)).getConfidence() > threshold;
         int candidateCount;
         if (matched) {
            return potentialMatches;
         } else {
            if (log.shouldLog()) {
               message = "";
               // The full candidate list is appended only in mode 2 with 1 to 14 candidates, so
               // larger lists are never written to the log.
               if (substitutionThreshold == 2) {
                  candidateCount = candidateList.size();
                  if (1 <= candidateCount && candidateCount < 15) {
                     message = ": " + CollectionsKt.joinToString((Iterable)candidateList, ", ", "", "", -1, "...", CandidateNameFormatter.INSTANCE);
                  }
               }

               log.logError("OcrNameFinder", "Found no candidate for '" + normalizedTarget + "' under " + candidateList.size() + " candidates" + message);
            }

            return (List)(new ArrayList());
         }
      }
   }

   /**
    * Folds é, ü, ä and ö to base letters and ß to 'B'. Only the lowercase umlauts are listed, so
    * 'Ü' stays as it is.
    */
   private final String normalizeGerman(String name) {
      name = StringsKt.replace(name, 'é', 'e', false);
      name = StringsKt.replace(name, 'ß', 'B', false);
      name = StringsKt.replace(name, 'ü', 'u', false);
      name = StringsKt.replace(name, 'ä', 'a', false);
      name = StringsKt.replace(name, 'ö', 'o', false);
      return name;
   }

   /**
    * True when (a, x) is (b, y) or (y, b), i.e. the two compared characters are the given pair in
    * either order. E.g. ('y','v','v','y') matches through the second form.
    */
   private final boolean isSwappedPair(char a, char b, char x, char y) {
      return a == b && x == y || a == y && x == b;
   }

   /**
    * Folds French accented vowels to plain letters.
    */
   private final String normalizeFrench(String name) {
      name = StringsKt.replace(name, 'é', 'e', false);
      name = StringsKt.replace(name, 'è', 'e', false);
      name = StringsKt.replace(name, 'ê', 'e', false);
      name = StringsKt.replace(name, 'É', 'E', false);
      name = StringsKt.replace(name, 'È', 'E', false);
      name = StringsKt.replace(name, 'à', 'a', false);
      name = StringsKt.replace(name, 'â', 'a', false);
      name = StringsKt.replace(name, 'ô', 'o', false);
      name = StringsKt.replace(name, 'û', 'u', false);
      // The ligature becomes two letters, so each œ lengthens the name by one and changes the
      // divisor in the confidence.
      name = StringsKt.replace(name, "œ", "oe", false);
      return name;
   }

   /**
    * Folds grave accents and 'Í'; other accented letters are left unchanged.
    */
   private final String normalizeItalian(String name) {
      name = StringsKt.replace(name, 'è', 'e', false);
      name = StringsKt.replace(name, 'È', 'E', false);
      name = StringsKt.replace(name, 'à', 'a', false);
      name = StringsKt.replace(name, 'ì', 'i', false);
      name = StringsKt.replace(name, 'Í', 'I', false);
      return name;
   }

   /**
    * Maps each listed kana onto a representative, so names that differ only within such a group
    * normalize equal. Several groups merge more than two characters, e.g. ハ and バ both become パ.
    * '、' becomes a space and 'の' a period.
    */
   private final String normalizeJapanese(String name) {
      name = StringsKt.replace(name, 'ォ', 'オ', false);
      name = StringsKt.replace(name, 'ベ', 'ペ', false);
      name = StringsKt.replace(name, 'ビ', 'ピ', false);
      name = StringsKt.replace(name, 'ェ', 'エ', false);
      name = StringsKt.replace(name, 'ュ', 'ユ', false);
      name = StringsKt.replace(name, 'コ', 'ユ', false);
      name = StringsKt.replace(name, 'ゴ', 'ユ', false);
      name = StringsKt.replace(name, 'ハ', 'パ', false);
      name = StringsKt.replace(name, 'バ', 'パ', false);
      name = StringsKt.replace(name, 'ン', 'ゾ', false);
      name = StringsKt.replace(name, 'ソ', 'ゾ', false);
      name = StringsKt.replace(name, 'ッ', 'ジ', false);
      name = StringsKt.replace(name, 'ツ', 'ジ', false);
      name = StringsKt.replace(name, 'シ', 'ジ', false);
      name = StringsKt.replace(name, 'テ', 'デ', false);
      name = StringsKt.replace(name, 'ィ', 'イ', false);
      name = StringsKt.replace(name, 'ス', 'ズ', false);
      name = StringsKt.replace(name, 'ホ', 'ポ', false);
      name = StringsKt.replace(name, 'ボ', 'ポ', false);
      name = StringsKt.replace(name, 'フ', 'プ', false);
      name = StringsKt.replace(name, 'ブ', 'プ', false);
      name = StringsKt.replace(name, 'ワ', 'ウ', false);
      name = StringsKt.replace(name, 'ク', 'グ', false);
      name = StringsKt.replace(name, 'ケ', 'ゲ', false);
      name = StringsKt.replace(name, 'タ', 'ダ', false);
      name = StringsKt.replace(name, 'キ', 'ギ', false);
      name = StringsKt.replace(name, 'カ', 'ガ', false);
      name = StringsKt.replace(name, 'サ', 'リ', false);
      name = StringsKt.replace(name, 'ザ', 'リ', false);
      name = StringsKt.replace(name, 'ャ', 'ヤ', false);
      name = StringsKt.replace(name, 'ァ', 'ア', false);
      name = StringsKt.replace(name, 'セ', 'ゼ', false);
      name = StringsKt.replace(name, 'ぷ', 'ぶ', false);
      name = StringsKt.replace(name, 'げ', 'け', false);
      name = StringsKt.replace(name, 'き', 'ぎ', false);
      name = StringsKt.replace(name, '、', ' ', false);
      name = StringsKt.replace(name, 'の', '.', false);
      return name;
   }

   /**
    * Maps each listed syllable onto a representative. The rules run in order, so a later rule also
    * sees the output of earlier ones.
    */
   private final String normalizeKorean(String name) {
      // Hyphens become spaces before any letter rule runs.
      name = StringsKt.replace(name, '-', ' ', false);
      name = StringsKt.replace(name, '♀', '우', false);
      name = StringsKt.replace(name, '가', '기', false);
      name = StringsKt.replace(name, '놀', '돌', false);
      name = StringsKt.replace(name, '는', '논', false);
      name = StringsKt.replace(name, '니', '나', false);
      name = StringsKt.replace(name, '당', '탕', false);
      name = StringsKt.replace(name, '토', '트', false);
      name = StringsKt.replace(name, '도', '모', false);
      name = StringsKt.replace(name, '런', '린', false);
      name = StringsKt.replace(name, '력', '럭', false);
      name = StringsKt.replace(name, '먹', '퍽', false);
      name = StringsKt.replace(name, '멍', '덩', false);
      name = StringsKt.replace(name, '물', '불', false);
      name = StringsKt.replace(name, '박', '발', false);
      name = StringsKt.replace(name, '반', '방', false);
      name = StringsKt.replace(name, '베', '메', false);
      name = StringsKt.replace(name, '봉', '봄', false);
      name = StringsKt.replace(name, '부', '푸', false);
      name = StringsKt.replace(name, '무', '푸', false);
      name = StringsKt.replace(name, '볼', '불', false);
      name = StringsKt.replace(name, '블', '불', false);
      name = StringsKt.replace(name, '뿔', '불', false);
      name = StringsKt.replace(name, '브', '보', false);
      name = StringsKt.replace(name, '비', '바', false);
      name = StringsKt.replace(name, '빔', '법', false);
      name = StringsKt.replace(name, '석', '식', false);
      name = StringsKt.replace(name, '숨', '습', false);
      name = StringsKt.replace(name, '슈', '쇼', false);
      name = StringsKt.replace(name, '진', '신', false);
      name = StringsKt.replace(name, '산', '신', false);
      name = StringsKt.replace(name, '열', '얼', false);
      name = StringsKt.replace(name, '염', '엄', false);
      name = StringsKt.replace(name, '벌', '얼', false);
      name = StringsKt.replace(name, '델', '얼', false);
      name = StringsKt.replace(name, '워', '위', false);
      name = StringsKt.replace(name, '잡', '잠', false);
      name = StringsKt.replace(name, '전', '신', false);
      name = StringsKt.replace(name, '쥬', '츄', false);
      name = StringsKt.replace(name, '짜', '찌', false);
      name = StringsKt.replace(name, '차', '치', false);
      name = StringsKt.replace(name, '참', '잠', false);
      name = StringsKt.replace(name, '츠', '초', false);
      name = StringsKt.replace(name, '쵸', '초', false);
      name = StringsKt.replace(name, '조', '초', false);
      name = StringsKt.replace(name, '침', '잠', false);
      name = StringsKt.replace(name, '카', '키', false);
      name = StringsKt.replace(name, '탬', '랩', false);
      name = StringsKt.replace(name, '통', '롱', false);
      name = StringsKt.replace(name, '투', '루', false);
      name = StringsKt.replace(name, '로', '루', false);
      name = StringsKt.replace(name, '쿠', '루', false);
      name = StringsKt.replace(name, '파', '피', false);
      name = StringsKt.replace(name, '풍', '롱', false);
      name = StringsKt.replace(name, '아', '이', false);
      name = StringsKt.replace(name, '야', '이', false);
      name = StringsKt.replace(name, '자', '저', false);
      name = StringsKt.replace(name, '지', '저', false);
      name = StringsKt.replace(name, '저', '저', false);
      name = StringsKt.replace(name, '체', '저', false);
      name = StringsKt.replace(name, '제', '저', false);
      name = StringsKt.replace(name, '처', '저', false);
      name = StringsKt.replace(name, '티', '터', false);
      name = StringsKt.replace(name, '테', '터', false);
      name = StringsKt.replace(name, '소', '스', false);
      name = StringsKt.replace(name, '폭', '목', false);
      name = StringsKt.replace(name, '솔', '슬', false);
      name = StringsKt.replace(name, '싸', '씨', false);
      // Since '짜' was already turned into '찌', this rule makes '짜', '싸' and '찌' all end as '씨'.
      name = StringsKt.replace(name, '찌', '씨', false);
      name = StringsKt.replace(name, '샤', '시', false);
      name = StringsKt.replace(name, '서', '시', false);
      name = StringsKt.replace(name, '사', '시', false);
      name = StringsKt.replace(name, '래', '레', false);
      name = StringsKt.replace(name, '공', '곰', false);
      name = StringsKt.replace(name, '안', '인', false);
      name = StringsKt.replace(name, '섀', '새', false);
      name = StringsKt.replace(name, '알', '일', false);
      name = StringsKt.replace(name, '컬', '걸', false);
      name = StringsKt.replace(name, '난', '단', false);
      name = StringsKt.replace(name, "애", "에", false);
      // A two-character sequence becomes one character, shortening the name by one.
      name = StringsKt.replace(name, "이)", "에", false);
      return name;
   }

   // Levenshtein distance with character substitution costs chosen by lookupMode.
   private final double weightedEditDistance(String source, String target, int lookupMode) {
      // Keeps the whole (rows × columns) table, so memory grows with the product of the two
      // lengths.
      int rows = source.length() + 1;
      int columns = target.length() + 1;
      double[][] tmp = new double[rows][];

      for(int row = 0; row < rows; ++row) {
         tmp[row] = new double[columns];
      }

      // The first column and first row hold the cost of deleting or inserting every earlier
      // character, 1 each.
      for(int row = 0; row < rows; ++row) {
         tmp[row][0] = row;
      }

      for(int column = 0; column < columns; ++column) {
         tmp[0][column] = column;
      }

      // Characters are passed as (source, target), so direction-dependent costs take source's character first.
      for(int row = 1; row < rows; ++row) {
         for(int column = 1; column < columns; ++column) {
            int prevRow = row - 1;
            int prevColumn = column - 1;
            // Insertion and deletion always cost 1; only substitution is weighted. E.g. source
            // "Il" against target "II" under mode 1 costs 0 for 'I'-'I' plus 0.3 for ('l','I'), a
            // distance of 0.3.
            tmp[row][column] = Math.min(tmp[prevRow][prevColumn] + this.substitutionCost(source.charAt(prevRow), target.charAt(prevColumn), lookupMode), Math.min(tmp[row][prevColumn] + 1, tmp[prevRow][column] + 1));
         }
      }

      return tmp[rows - 1][columns - 1];
   }

   // Levenshtein distance over encoded characters; substitution costs come from lookupTable, scaled down by the divisor.
   private final double weightedSequenceDistance(int[] lookupA, int[] lookupB, int[][] lookupTable, double deletionCost) {
      // Both arrays must be non-null; checkNotNull throws a NullPointerException otherwise.
      Intrinsics.checkNotNull(lookupA);
      int rows = lookupA.length + 1;
      Intrinsics.checkNotNull(lookupB);
      int columns = lookupB.length + 1;
      double[][] tmp = new double[rows][];

      for(int row = 0; row < rows; ++row) {
         tmp[row] = new double[columns];
      }

      for(int row = 0; row < rows; ++row) {
         tmp[row][0] = row;
      }

      for(int column = 0; column < columns; ++column) {
         tmp[0][column] = column;
      }

      for(int row = 1; row < rows; ++row) {
         for(int column = 1; column < columns; ++column) {
            int prevRow = row - 1;
            int prevColumn = column - 1;
            // Each encoded value is used directly as a row or column index, so every value must
            // lie within lookupTable's bounds.
            tmp[row][column] = Math.min(tmp[prevRow][prevColumn] + lookupTable[lookupA[prevRow]][lookupB[prevColumn]] / deletionCost, Math.min(tmp[row][prevColumn] + 1, tmp[prevRow][column] + 1));
         }
      }

      return tmp[rows - 1][columns - 1];
   }

   /**
    * Folds Portuguese accents and ç; of the uppercase forms only 'Á' and 'Í' are folded.
    */
   private final String normalizePortuguese(String name) {
      name = StringsKt.replace(name, 'é', 'e', false);
      name = StringsKt.replace(name, 'ê', 'e', false);
      name = StringsKt.replace(name, 'á', 'a', false);
      name = StringsKt.replace(name, 'â', 'a', false);
      name = StringsKt.replace(name, 'ã', 'a', false);
      name = StringsKt.replace(name, 'Á', 'A', false);
      name = StringsKt.replace(name, 'í', 'i', false);
      name = StringsKt.replace(name, 'Í', 'I', false);
      name = StringsKt.replace(name, 'ó', 'o', false);
      name = StringsKt.replace(name, 'ú', 'u', false);
      name = StringsKt.replace(name, 'ü', 'u', false);
      name = StringsKt.replace(name, 'ç', 'c', false);
      return name;
   }

   /**
    * Returns name unchanged, so RU names are compared as given.
    */
   private final String normalizeRussian(String name) {
      return name;
   }

   /**
    * Folds acute accents and ñ; of the uppercase forms only 'Á' is folded.
    */
   private final String normalizeSpanish(String name) {
      name = StringsKt.replace(name, 'é', 'e', false);
      name = StringsKt.replace(name, 'á', 'a', false);
      name = StringsKt.replace(name, 'Á', 'A', false);
      name = StringsKt.replace(name, 'í', 'i', false);
      name = StringsKt.replace(name, 'ó', 'o', false);
      name = StringsKt.replace(name, 'ú', 'u', false);
      name = StringsKt.replace(name, 'ñ', 'n', false);
      return name;
   }

   /**
    * Chooses the cost table by mode. Modes 0, 3, 5, 7 and any unlisted value give plain 0/1
    * equality, 1 is latin, 2 english, 4 korean, 6 the single 'L'/'I' rule and 8 extended.
    * lookupModeFor yields only 1, 3 or 4, and other modes come from callers directly.
    */
   private final double substitutionCost(char a, char b, int threshold) {
      double cost;
      switch (threshold) {
         case 0:
            if (a != b) {
               cost = 1.0;
            } else {
               cost = 0.0;
            }
            break;
         case 1:
            cost = this.latinSubstitutionCost(a, b);
            break;
         case 2:
            cost = this.englishSubstitutionCost(a, b);
            break;
         case 3:
            cost = this.exactMatchCost(a, b);
            break;
         case 4:
            cost = this.koreanSubstitutionCost(a, b);
            break;
         case 5:
         case 7:
         default:
            if (a == b) {
               cost = 0.0;
            } else {
               cost = 1.0;
            }
            break;
         case 6:
            cost = this.capitalLIsubstitutionCost(a, b);
            break;
         case 8:
            cost = this.extendedSubstitutionCost(a, b);
      }

      return cost;
   }

   /**
    * Cost mode 6: only 'L' in the first string against 'I' in the second is discounted, to 0.72.
    */
   private final double capitalLIsubstitutionCost(char a, char b) {
      double cost;
      if (a == b) {
         cost = 0.0;
      } else if (a == 'L' && b == 'I') {
         cost = 0.72;
      } else {
         cost = 1.0;
      }

      return cost;
   }

   /**
    * Mode 3 gives the same 0/1 cost as modes 0 and 5.
    */
   private final double exactMatchCost(char a, char b) {
      double cost;
      if (a == b) {
         cost = 0.0;
      } else {
         cost = 1.0;
      }

      return cost;
   }

   /**
    * Cost mode 4 over specific character codes. Some pairs cost 0.2 to 0.5 in either order through
    * isSwappedPair, and a few pairs keyed on one code reach as low as 0.05. Some keyed pairs
    * depend on order: code 49296 against 47560 costs 0.2, but 47560 against 49296 costs 0.32. Any
    * other unequal pair costs 1.
    */
   private final double koreanSubstitutionCost(char a, char b) {
      double cost;
      if (a == b) {
         cost = 0.0;
      } else {
         if (a != 49296) {
            if (b != 49296) {
               if (a == 47085) {
                  if (b == 47536) {
                     return 0.3;
                  }

                  if (b == 47084) {
                     return 0.05;
                  }

                  if (b == 44208) {
                     return 0.3;
                  }
               } else if (b != 47085) {
                  if (this.isSwappedPair(a, (char)44592, b, (char)53412) || this.isSwappedPair(a, (char)45576, b, (char)46181) || this.isSwappedPair(a, (char)47945, b, (char)51020) || this.isSwappedPair(a, (char)46028, b, (char)48520) || this.isSwappedPair(a, (char)49688, b, (char)49828) || this.isSwappedPair(a, (char)46356, b, (char)45208) || this.isSwappedPair(a, (char)46160, b, (char)46748) || this.isSwappedPair(a, (char)47700, b, (char)48120)) {
                     return 0.2;
                  }

                  if (this.isSwappedPair(a, (char)54588, b, (char)44340) || this.isSwappedPair(a, (char)54616, b, (char)51060) || this.isSwappedPair(a, (char)46972, b, (char)53440) || this.isSwappedPair(a, (char)49884, b, (char)50472)) {
                     return 0.3;
                  }

                  if (this.isSwappedPair(a, (char)47217, b, (char)52649)) {
                     return 0.4;
                  }

                  if (this.isSwappedPair(a, (char)52824, b, (char)51200)) {
                     return 0.3;
                  }

                  if (this.isSwappedPair(a, (char)45432, b, (char)45208)) {
                     return 0.5;
                  }
               } else {
                  if (a == 47536) {
                     return 0.3;
                  }

                  if (a == 47084) {
                     return 0.05;
                  }

                  if (a == 44208) {
                     return 0.3;
                  }
               }
            } else {
               if (a == 46356) {
                  return 0.2;
               }

               if (a == 47560) {
                  return 0.32;
               }

               if (a == 47700) {
                  return 0.3;
               }

               if (a == 45236) {
                  return 0.49;
               }
            }
         } else {
            if (b == 46356 || b == 47560 || b == 47700) {
               return 0.2;
            }

            if (b == 45236) {
               return 0.49;
            }
         }

         cost = 1.0;
      }

      return cost;
   }

   /**
    * Returns the start index in _src where _substring matches best with its similarity, or (-1,
    * 0.0) when the best is below threshold. When caseSensitive is false, lowercasing uses
    * Locale.ROOT, so the result does not depend on the device locale.
    */
   public final FuzzyNameMatcher.IndexedMatch findSubstring(String _src, String _substring, double threshold, boolean caseSensitive, int substitutionThreshold) {
      Intrinsics.checkNotNullParameter(_src, "_src");
      Intrinsics.checkNotNullParameter(_substring, "_substring");
      String src = _src;
      String substring = _substring;
      if (!caseSensitive) {
         src = _src.toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(src, "this as java.lang.String).toLowerCase(Locale.ROOT)");
      }

      if (!caseSensitive) {
         substring = _substring.toLowerCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).toLowerCase(Locale.ROOT)");
      }

      FuzzyNameMatcher.IndexedMatch noMatch = new FuzzyNameMatcher.IndexedMatch(-1, 0.0);
      // A source shorter than the pattern has no window to slide over; the whole source is scored
      // and, if it passes, reported at index 0.
      if (src.length() < substring.length()) {
         double sim = this.similarity(src, substring, substitutionThreshold);
         return sim >= threshold ? new FuzzyNameMatcher.IndexedMatch(0, sim) : noMatch;
      } else {
         double bestSim = 0.0;
         int ind = -1;

         // Windows start at each index from the end backwards. Only a strictly better score
         // replaces the best, so ties keep the rightmost start.
         for(int i = src.length() - 1; -1 < i; --i) {
            // end is clamped to the source length, so windows that start near the end are shorter
            // than the pattern and score lower.
            int end = Math.min(i + substring.length(), src.length());
            String substr = src.substring(i, end);
            Intrinsics.checkNotNullExpressionValue(substr, "this as java.lang.String…ing(startIndex, endIndex)");
            double sim = this.similarity(substr, substring, substitutionThreshold);
            if (sim > bestSim) {
               bestSim = sim;
               ind = i;
            }

            // A perfect window stops the scan. E.g. src "abab", substring "ab": i=3 gives "b" at 1
            // - 1/2 = 0.5, then i=2 gives "ab" at 1.0, so the result is index 2.
            if (sim == 1.0) {
               break;
            }
         }

         return bestSim >= threshold ? new FuzzyNameMatcher.IndexedMatch(ind, bestSim) : noMatch;
      }
   }

   /**
    * Same as findSubstring, with the cost mode taken from the language through lookupModeFor.
    */
   public final FuzzyNameMatcher.IndexedMatch findSubstringForLanguage(String _src, String _substring, double threshold, boolean caseSensitive, GameLanguage language) {
      Intrinsics.checkNotNullParameter(_src, "_src");
      Intrinsics.checkNotNullParameter(_substring, "_substring");
      Intrinsics.checkNotNullParameter(language, "language");
      return this.findSubstring(_src, _substring, threshold, caseSensitive, this.lookupModeFor(language));
   }

   /**
    * Maps '!' and '¡' to 'l' and ',' to '.', replacing every occurrence.
    */
   public final String normalizeOcrPunctuation(String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      name = StringsKt.replace(name, '!', 'l', false);
      name = StringsKt.replace(name, '¡', 'l', false);
      name = StringsKt.replace(name, ',', '.', false);
      return name;
   }

   /**
    * Wrapper for plain strings: each string is wrapped by NamedFactory.fromString, and the
    * winner's name is returned, or null when nothing beats threshold.
    */
   public final String findBestName(String name, List possibleNames, double threshold, int lookupMode, GameLanguage language, boolean ocrFormat, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(possibleNames, "possibleNames");
      Intrinsics.checkNotNullParameter(language, "language");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      Iterable list = (Iterable)possibleNames;
      Collection namedList = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10)));
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         String foundName = (String)iterator.next();
         namedList.add(NamedFactory.fromString(foundName));
      }

      Named best = this.findBestCandidate(name, (List)namedList, threshold, lookupMode, language, ocrFormat, gameStats);
      String result;
      if (best != null) {
         result = best.getName();
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Uses character matching through fuzzyMatchNames unless the language is Korean-format and
    * lookupMode is nonzero. In that case it uses the encoded lookup from gameStats, asks for
    * numberOfPotentialMatches + 1 candidates and keeps up to that many.
    */
   public final List findCandidates(String name, List possibleNames, double threshold, int lookupMode, GameLanguage language, boolean ocrFormat, int numberOfPotentialMatches, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(possibleNames, "possibleNames");
      Intrinsics.checkNotNullParameter(language, "language");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      if (!language.isKoreanFormat() || lookupMode == 0) {
         return this.fuzzyMatchNames(name, possibleNames, threshold, lookupMode, language, numberOfPotentialMatches);
      } else {
         SimilarityLookup lookup = gameStats.getSimilarityLookup();
         // This path requires gameStats to supply a SimilarityLookup; checkNotNull throws a
         // NullPointerException if it is null.
         Intrinsics.checkNotNull(lookup);
         List indexedCandidates;
         // With ocrFormat, the returned indices refer to lookup.codesFor(lookupMode) but are
         // resolved through possibleNames below. Both lists must therefore hold the same names in
         // the same order.
         if (ocrFormat) {
            // Only this path caps the threshold, e.g. 1.2 is tested as 1.0 here but stays 1.2 on
            // the encodeNames path.
            indexedCandidates = this.lookupIndexedNames(name, lookup.codesFor(lookupMode), Math.min(1.0, threshold), lookupMode, numberOfPotentialMatches + 1, lookup);
         } else {
            // Without ocrFormat, possibleNames are encoded on the fly, so the indices line up with
            // possibleNames directly.
            indexedCandidates = this.lookupIndexedNames(name, lookup.encodeNames(possibleNames, lookup.whiteListFor(lookupMode)), threshold, lookupMode, numberOfPotentialMatches + 1, lookup);
         }

         Iterable indexed = (Iterable)indexedCandidates;
         Collection result = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(indexed, 10)));
         Iterator iterator = indexed.iterator();

         while(iterator.hasNext()) {
            FuzzyNameMatcher.ScoredCandidate it = (FuzzyNameMatcher.ScoredCandidate)iterator.next();
            // Each Integer index is replaced by its element of possibleNames with the same
            // confidence, giving callers the same value type as fuzzyMatchNames.
            result.add(new FuzzyNameMatcher.ScoredCandidate(possibleNames.get((Integer)it.getValue()), it.getConfidence()));
         }

         return (List)result;
      }
   }

   /**
    * Asks findCandidates for two potential matches and returns the top value, or null when the
    * list is empty because no candidate beat threshold. The cast requires possibleNames to hold
    * Named elements.
    */
   public final Named findBestCandidate(String name, List possibleNames, double threshold, int lookupMode, GameLanguage language, boolean ocrFormat, GameStats gameStats) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(possibleNames, "possibleNames");
      Intrinsics.checkNotNullParameter(language, "language");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      List candidates = this.findCandidates(name, possibleNames, threshold, lookupMode, language, ocrFormat, 2, gameStats);
      Named best;
      if (!candidates.isEmpty()) {
         best = (Named)((FuzzyNameMatcher.ScoredCandidate)candidates.get(0)).getValue();
      } else {
         best = null;
      }

      return best;
   }

   /**
    * Applies normalizeByLanguage only when language.isTurkish() is true; every other language gets
    * name back unchanged.
    */
   public final String normalizeForLanguage(String name, GameLanguage language) {
      Intrinsics.checkNotNullParameter(name, "<this>");
      Intrinsics.checkNotNullParameter(language, "language");
      String result;
      if (language.isTurkish()) {
         result = this.normalizeByLanguage(name, language);
      } else {
         result = name;
      }

      return result;
   }

   /**
    * KO maps to mode 4 (korean costs), JA to mode 3 (plain 0/1) and every other language to mode 1
    * (latin costs).
    */
   public final int lookupModeFor(GameLanguage language) {
      Intrinsics.checkNotNullParameter(language, "<this>");
      int mode;
      switch (language) {
         case KO:
            mode = 4;
            break;
         case JA:
            mode = 3;
            break;
         default:
            mode = 1;
      }

      return mode;
   }

   /**
    * Chooses the per-language folding. EN is returned unchanged, and a GameLanguage value without
    * a branch throws NoWhenBranchMatchedException.
    */
   public final String normalizeByLanguage(String name, GameLanguage language) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(language, "language");
      String normalized;
      switch (language) {
         case KO:
            normalized = this.normalizeKorean(name);
            break;
         case JA:
            normalized = this.normalizeJapanese(name);
            break;
         case FR:
            normalized = this.normalizeFrench(name);
            break;
         case TR:
            normalized = this.normalizeTurkish(name);
            break;
         case DE:
            normalized = this.normalizeGerman(name);
            break;
         case EN:
            normalized = name;
            break;
         case IT:
            normalized = this.normalizeItalian(name);
            break;
         case ES:
            normalized = this.normalizeSpanish(name);
            break;
         case RU:
            normalized = this.normalizeRussian(name);
            break;
         case BR:
            normalized = this.normalizePortuguese(name);
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      return normalized;
   }

   /**
    * Passes the shorter string first and divides by the longer length; e.g. "abc" against "abd"
    * under mode 0 gives 1 - 1/3 ≈ 0.667. With equal lengths s2 is the source, which matters for
    * one-directional costs such as 'L' against 'I'.
    */
   public final double similarity(String s1, String s2, int lookupMode) {
      Intrinsics.checkNotNullParameter(s1, "s1");
      Intrinsics.checkNotNullParameter(s2, "s2");
      double result;
      if (s1.length() < s2.length()) {
         result = 1.0 - this.weightedEditDistance(s1, s2, lookupMode) / s2.length();
      } else {
         result = 1.0 - this.weightedEditDistance(s2, s1, lookupMode) / s1.length();
      }

      return result;
   }

   private FuzzyNameMatcher() {
   }

   /**
    * Result of findSubstring: the window's start index in the searched string (-1 for none) and
    * its similarity.
    */
   public static final class IndexedMatch {
      private final int index;
      private final double confidence;

      public IndexedMatch(int index, double confidence) {
         this.index = index;
         this.confidence = confidence;
      }

      public final double getConfidence() {
         return this.confidence;
      }

      public final int getIndex() {
         return this.index;
      }

      @Override
      public String toString() {
         return "(index=" + this.index + ", conf=" + this.confidence + ")";
      }
   }

   /**
    * A value paired with a confidence that can be changed. On the lookup path the value is an
    * Integer index until findCandidates maps it; otherwise it is the candidate itself. mergeInto
    * raises confidence through setConfidence.
    */
   public static final class ScoredCandidate {
      /**
       * Holds the list-merging helper, reachable as ScoredCandidate.Companion.
       */
      public static final FuzzyNameMatcher.ScoredCandidate.CandidateMerger Companion = new FuzzyNameMatcher.ScoredCandidate.CandidateMerger(null);
      private Object value;
      private double confidence;

      public ScoredCandidate(Object value, double confidence) {
         this.value = value;
         this.confidence = confidence;
      }

      public final double getConfidence() {
         return this.confidence;
      }

      public final Object getValue() {
         return this.value;
      }

      public final void setConfidence(double confidence) {
         this.confidence = confidence;
      }

      @Override
      public String toString() {
         Object value = this.value;
         // Confidence is printed multiplied by 100, unlike ScoredCandidateFormatter, which prints
         // the raw fraction.
         double percent = NumberFormatter.INSTANCE.roundValue(this.confidence * 100, 1);
         return "(value=" + value + ", confidence=" + percent + ")";
      }

      public static final class CandidateMerger {
         // Merges "with" into "list", keeping the higher confidence for equal values, then sorts by descending confidence.
         public final void mergeInto(List list, List with) {
            Intrinsics.checkNotNullParameter(list, "<this>");
            Intrinsics.checkNotNullParameter(with, "with");
            Iterator withIterator = with.iterator();

            while(withIterator.hasNext()) {
               FuzzyNameMatcher.ScoredCandidate candidate = (FuzzyNameMatcher.ScoredCandidate)withIterator.next();
               Iterator listIterator = list.iterator();

               Object found;
               // A linear search for an entry whose value is equal by equals. Candidates already
               // added from with are searched too, so duplicates within with collapse into one
               // entry.
               do {
                  if (!listIterator.hasNext()) {
                     found = null;
                     break;
                  }

                  found = listIterator.next();
               } while(!Intrinsics.areEqual(((FuzzyNameMatcher.ScoredCandidate)found).getValue(), candidate.getValue()));

               FuzzyNameMatcher.ScoredCandidate existing = (FuzzyNameMatcher.ScoredCandidate)found;
               if (existing != null) {
                  // The existing entry object is kept and only raised, never lowered. A candidate
                  // added from with is the same object in both lists, so raising it later changes
                  // it in with as well.
                  existing.setConfidence(Math.max(existing.getConfidence(), candidate.getConfidence()));
               } else {
                  list.add(candidate);
               }
            }

            // sortWith is stable, so equal confidences keep their merged order.
            if (list.size() > 1) {
               CollectionsKt.sortWith(list, new DescendingConfidenceComparator());
            }

         }

         private CandidateMerger() {
         }

         public CandidateMerger(DefaultConstructorMarker marker) {
            this();
         }
      }
   }
}
