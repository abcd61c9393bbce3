/*
 * Sorts and labels history items. Twenty-one SortMode constants are built once in the static
 * block, and each is an anonymous subclass holding an id and two string resource ids. For one
 * HistoryItem, each constant gives a pair of label texts. It also returns a new ascending or
 * descending Comparator that reads its key from the item, in many modes through the caller's
 * GameStats and CombinationCache. sortList and isAfter pick one of the two comparators by a flag.
 * Most comparators pass boxed keys through the companion's tie-break helpers, which put the
 * higher-CP item first on a tie in either direction. The companion also lists the modes in a fixed
 * order and maps a stored id back to a mode, using the level mode when the id is unknown.
 */
package com.evnorix.calcy.features.history;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.RankCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import app.util.datetime.DateFormatter;
import app.util.datetime.DateStyle;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import evnorix.calcy.R;
import app.util.AppLog;
import app.util.DoubleInterval;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Base type of every sort mode; subclasses provide labels and comparators, while identity,
 * equality and the sort entry points live here and rest on the integer id alone.
 */
public abstract class SortMode {
   /**
    * Numeric key that equals, hashCode, toString and fromId all depend on; the constants below use
    * 0 to 19 and 24, each exactly once, and nothing here checks that a new id is unused.
    */
   private final int id;
   /**
    * String resource ids taken from R.string in each constant's constructor call; this class only
    * stores them and hands them back through the getters.
    */
   private final int titleRes;
   private final int subtitleRes;
   /**
    * Shared helper instance; field initializers and static blocks run in textual order, so it is
    * set before the static block builds the constants, and their methods and the nested
    * comparators reach private helpers through its static access$ methods.
    */
   public static final SortMode.SortModeCompanion Companion = new SortMode.SortModeCompanion(null);
   /**
    * Filled in by the static block with the Kotlin simple name of this class, and used by fromId
    * as the log tag when it meets an unknown id.
    */
   private static final String TAG;
   /**
    * Each constant is assigned once in the static block; the get*Mode getters and the companion's
    * by* methods return these same objects, so callers comparing by reference or by equals get the
    * same answer.
    */
   private static final SortMode BY_DATE;
   private static final SortMode BY_NUMBER;
   private static final SortMode BY_NAME;
   private static final SortMode BY_IV;
   private static final SortMode BY_LEVEL;
   private static final SortMode BY_ATTACK;
   private static final SortMode BY_CP;
   private static final SortMode BY_MAX_STAT;
   private static final SortMode BY_PERCENT;
   private static final SortMode BY_SPECIES;
   private static final SortMode BY_LABEL;
   private static final SortMode BY_GREAT_RATING;
   private static final SortMode BY_ULTRA_RATING;
   private static final SortMode BY_GREAT_RANK;
   private static final SortMode BY_ULTRA_RANK;
   private static final SortMode BY_DEFENSE;
   private static final SortMode BY_PVP;
   private static final SortMode BY_CUP_RANK;
   private static final SortMode BY_CUP_ULTRA;
   private static final SortMode BY_LEAGUE_CUP;
   private static final SortMode BY_SHOWCASE;

   /**
    * Stores the three values unchanged, with no range or uniqueness check; a new mode whose id
    * repeats an existing one would never be returned by fromId if the older mode comes earlier in
    * all().
    */
   public SortMode(int id, int titleRes, int subtitleRes) {
      this.id = id;
      this.titleRes = titleRes;
      this.subtitleRes = subtitleRes;
   }

   public final int getId() {
      return this.id;
   }

   public final int getTitleRes() {
      return this.titleRes;
   }

   public final int getSubtitleRes() {
      return this.subtitleRes;
   }

   /**
    * Returns a pair of texts for one item; what each component holds differs per mode, e.g. the
    * date mode repeats one string in both while the name and IV modes leave the first empty.
    * Arguments a mode does not need are simply ignored.
    */
   public abstract Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat);

   /**
    * Each call builds a new comparator; modes whose key needs GameStats or CombinationCache
    * capture the instances passed here, and the rest ignore both arguments.
    */
   public abstract Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage);

   /**
    * In the modes built on the companion helpers only the primary key is reversed; the tie-break
    * still puts the higher-CP item first, as it does ascending.
    */
   public abstract Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage);

   /**
    * Builds a fresh comparator on every call and returns true only for a strictly positive result,
    * so two items that compare equal are never after each other. Example: in the IV mode with IVs
    * 0.9 and 0.7, ascending gives 1 and true, descending gives -1 and false.
    */
   public final boolean isAfter(HistoryItem item, HistoryItem compareItem, boolean ascending, GameStats gameStats, CombinationCache combinationStorage) {
      return ascending ? this.ascComparator(gameStats, combinationStorage).compare(item, compareItem) > 0 : this.descComparator(gameStats, combinationStorage).compare(item, compareItem) > 0;
   }

   /**
    * Returns a new sorted list and leaves the input list untouched; Kotlin's sortedWith is a
    * stable sort, so items whose comparison is 0, including CP ties, keep their input order. One
    * comparator is built per call, not one per comparison.
    */
   public final List sortList(List list, boolean ascending, GameStats gameStats, CombinationCache combinationStorage) {
      return ascending ? CollectionsKt.sortedWith((Iterable)list, this.ascComparator(gameStats, combinationStorage)) : CollectionsKt.sortedWith((Iterable)list, this.descComparator(gameStats, combinationStorage));
   }

   /**
    * Two objects are equal only when they have the same runtime class and the same id; since each
    * constant is its own anonymous class, two different constants already differ on the class
    * check.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         SortMode otherMode = (SortMode)other;
         return this.id == otherMode.id;
      } else {
         return false;
      }
   }

   /**
    * Gives only the decimal id, e.g. "24" for the showcase mode, with no title text; parsed back
    * to an int, that string is what fromId expects.
    */
   @Override
   public String toString() {
      return String.valueOf(this.id);
   }

   /**
    * Returning the id keeps hashCode consistent with equals, because equal modes always share an
    * id.
    */
   @Override
   public int hashCode() {
      return this.id;
   }

   /**
    * The static getters return the constants set in the static block; the companion's by* methods
    * are thin wrappers around them.
    */
   public static final SortMode getLabelMode() {
      return BY_LABEL;
   }

   public static final SortMode getLevelMode() {
      return BY_LEVEL;
   }

   public static final SortMode getCpMode() {
      return BY_CP;
   }

   public static final SortMode getDateMode() {
      return BY_DATE;
   }

   public static final SortMode getIvMode() {
      return BY_IV;
   }

   public static final SortMode getSpeciesMode() {
      return BY_SPECIES;
   }

   public static final SortMode getAttackMode() {
      return BY_ATTACK;
   }

   public static final SortMode getNameMode() {
      return BY_NAME;
   }

   public static final SortMode getNumberMode() {
      return BY_NUMBER;
   }

   public static final SortMode getMaxStatMode() {
      return BY_MAX_STAT;
   }

   public static final SortMode getGreatRankMode() {
      return BY_GREAT_RANK;
   }

   public static final SortMode getUltraRankMode() {
      return BY_ULTRA_RANK;
   }

   public static final SortMode getDefenseMode() {
      return BY_DEFENSE;
   }

   public static final SortMode getPvpMode() {
      return BY_PVP;
   }

   public static final SortMode getGreatRatingMode() {
      return BY_GREAT_RATING;
   }

   public static final SortMode getUltraRatingMode() {
      return BY_ULTRA_RATING;
   }

   public static final SortMode getCupUltraMode() {
      return BY_CUP_ULTRA;
   }

   public static final SortMode getCupRankMode() {
      return BY_CUP_RANK;
   }

   public static final SortMode getLeagueCupMode() {
      return BY_LEAGUE_CUP;
   }

   public static final SortMode getShowcaseMode() {
      return BY_SHOWCASE;
   }

   public static final SortMode getPercentMode() {
      return BY_PERCENT;
   }

   /**
    * Exposes the log tag so the companion can log under the same name.
    */
   public static final String getTag() {
      return TAG;
   }

   static {
      // Kotlin reflection yields the simple name of SortMode here; KClass.simpleName is nullable
      // in Kotlin, hence the checkNotNull, which throws if it is null.
      String simpleName = Reflection.getOrCreateKotlinClass(SortMode.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
      // The two locals are reused for each constant in turn, so each pair must be read just before
      // its constructor.
      int title = R.string.date_title;
      int subtitle = R.string.date_subtitle;
      // Date mode: both label components are the first scan date as formatted by the caller's
      // DateFormatter, and both comparators key on that date's millis, not on the catch date the
      // label mode uses.
      BY_DATE = new SortMode(0, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            String date = dateFormat.format(item.getFirstScanDate());
            return TuplesKt.to(date, date);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.DateComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.DateDescComparator();
         }
      };
      title = R.string.number_title;
      subtitle = R.string.number_subtitle;
      // Number mode: the label is '#' followed by the species number, e.g. "#25", repeated in both
      // components, and the comparators sort on the same number with the CP tie-break.
      BY_NUMBER = new SortMode(1, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            String number = "#" + item.getSpeciesNumber();
            return TuplesKt.to(number, number);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.NumberComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.NumberDescComparator();
         }
      };
      title = R.string.name_title;
      subtitle = R.string.name_subtitle;
      // Name mode: the label is a shortened species name, while the comparators compare the full
      // name.
      BY_NAME = new SortMode(2, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            String name = item.getSpeciesName();
            // A name longer than two characters is cut to its first two characters plus an
            // ellipsis character, so "Abcdef" becomes "Ab…"; "Ab", "A" and an empty name pass
            // unchanged.
            if (name.length() > 2) {
               String prefix = name.substring(0, 2);
               name = prefix + "\u2026";
            }

            // The first component is left empty here, unlike the date and number modes, which fill
            // both.
            return TuplesKt.to("", name);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.NameComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.NameDescComparator();
         }
      };
      title = R.string.iv_title;
      subtitle = R.string.iv_subtitle;
      // IV mode: label and comparators both read getIvPercent, so the text shown follows the sort
      // key.
      BY_IV = new SortMode(3, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            // The fraction is scaled by 100 before formatting, so 0.5 reaches formatDouble as 50.0
            // with 1 as the digit count, and '%' is appended.
            return TuplesKt.to("", "IV: " + app.util.StringsKt.formatDouble(item.getIvPercent() * 100, 1) + "%");
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.IvComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.IvDescComparator();
         }
      };
      title = R.string.level_title;
      subtitle = R.string.level_subtitle;
      // Level mode: the label prints getCp followed by the title format string, and
      // LevelComparator sorts on getCp with a dex-number tie-break.
      BY_LEVEL = new SortMode(4, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            return TuplesKt.to("", item.getCp() + " " + resourceStrings.getTitleFormat());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.LevelComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.LevelDescComparator();
         }
      };
      title = R.string.attack_title;
      subtitle = R.string.attack_subtitle;
      // Attack mode: label and comparators both use getMaxCp(gameStats), so the shown number is
      // the sort key.
      BY_ATTACK = new SortMode(5, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            // The same text fills both components: the CP label, a colon and a space, then the
            // number.
            String text = resourceStrings.getCpLabel() + ": " + item.getMaxCp(gameStats);
            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.MaxCpComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.MaxCpDescComparator(gameStats);
         }
      };
      title = R.string.cp_title;
      subtitle = R.string.cp_subtitle;
      // CP mode: label and comparators both read getAttackStat(gameStats), a float.
      BY_CP = new SortMode(6, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            float stat = item.getAttackStat(gameStats);
            String label = resourceStrings.getStatLabel();
            String text;
            // -1 marks an unknown value
            if (stat == -1.0F) {
               text = "? " + label;
            } else {
               text = app.util.StringsKt.formatFloat(stat, 1) + " " + label;
            }

            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CpComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CpDescComparator(gameStats);
         }
      };
      title = R.string.max_stat_title;
      subtitle = R.string.max_stat_subtitle;
      // Max-stat mode: the label is getMaxLevelCp, then " max", a thin space and the DR label, in
      // both components.
      BY_MAX_STAT = new SortMode(7, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            String text = item.getMaxLevelCp(gameStats) + " max\u2009" + resourceStrings.getDrLabel();
            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.MaxStatComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.MaxStatDescComparator(gameStats);
         }
      };
      title = R.string.percent_title;
      subtitle = R.string.percent_subtitle;
      // Percent mode: label and comparators read getPerformanceRating(gameStats).
      BY_PERCENT = new SortMode(8, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            // The rating is scaled by 100 and rounded, so 0.876 becomes 87.6 and then 88; Kotlin's
            // roundToInt throws on NaN, so a NaN rating would fail here.
            String text = MathKt.roundToInt(item.getPerformanceRating(gameStats) * 100.0) + "% " + resourceStrings.getRankLabel();
            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.PercentComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.PercentDescComparator(gameStats);
         }
      };
      title = R.string.species_title;
      subtitle = R.string.species_subtitle;
      // Species mode: the label shows the IV label and formatLevels, while the comparators key on
      // getLevel.
      BY_SPECIES = new SortMode(9, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            return TuplesKt.to("", resourceStrings.getIvLabel() + ": " + item.formatLevels());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.SpeciesComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.SpeciesDescComparator();
         }
      };
      title = R.string.label_title;
      subtitle = R.string.label_subtitle;
      // Label mode: the label shows the catch date in medium style, and the comparators order by
      // the same catch date, with unknown dates placed by their own rule.
      BY_LABEL = new SortMode(10, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            CharSequence formattedDate = item.getCatchDate().format(DateStyle.Medium);
            // The first component keeps the CharSequence object as returned; only the second is
            // turned into a String and trimmed of leading and trailing whitespace.
            return TuplesKt.to(formattedDate, formattedDate.toString().trim());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.LabelComparator();
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.LabelDescComparator();
         }
      };
      title = R.string.great_rating_title;
      subtitle = R.string.great_rating_subtitle;
      // Great-rating mode: the great-league CpRange goes to createPvpPerfStrings with 1500, and
      // the comparators key on that same range's getMaxCp.
      BY_GREAT_RATING = new SortMode(11, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            HistoryItemViewModel.SortStrings sortStrings = HistoryItemViewModel.Companion.createPvpPerfStrings(SortModeCompanion.access$greatLeagueRatingOf(SortMode.Companion, item, gameStats, combinationStorage), 1500, resourceStrings.getTitleFormat(), resourceStrings.getStatLabel(), item.getSpeciesCopy());
            String sortString = sortStrings.getSortString();
            CharSequence scrollValue = sortStrings.getScrollValue();
            // Only the scroll value is trimmed. The sort string is passed on as createPvpPerfStrings
            // returns it.
            return TuplesKt.to(sortString, scrollValue.toString().trim());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.GreatRatingComparator(gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.GreatRatingDescComparator(gameStats, combinationStorage);
         }
      };
      title = R.string.ultra_rating_title;
      subtitle = R.string.ultra_rating_subtitle;
      // Ultra-rating mode: same shape as the great-rating mode, but with the ultra-league CpRange
      // and 2500.
      BY_ULTRA_RATING = new SortMode(12, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            HistoryItemViewModel.SortStrings sortStrings = HistoryItemViewModel.Companion.createPvpPerfStrings(SortModeCompanion.access$ultraLeagueRatingOf(SortMode.Companion, item, gameStats, combinationStorage), 2500, resourceStrings.getTitleFormat(), resourceStrings.getStatLabel(), item.getSpeciesCopy());
            String sortString = sortStrings.getSortString();
            CharSequence scrollValue = sortStrings.getScrollValue();
            return TuplesKt.to(sortString, scrollValue.toString().trim());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.UltraRatingComparator(gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.UltraRatingDescComparator(gameStats, combinationStorage);
         }
      };
      title = R.string.great_rank_title;
      subtitle = R.string.great_rank_subtitle;
      // Great-rank mode: the great-league RankRange goes to createPvpSortStrings with 1500, and
      // the comparators key on its getMinRank.
      BY_GREAT_RANK = new SortMode(13, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            RankCalculator.RankRange range = SortModeCompanion.access$greatLeagueRankOf(SortMode.Companion, item, gameStats, combinationStorage);
            HistoryItemViewModel.SortStrings sortStrings = HistoryItemViewModel.Companion.createPvpSortStrings(range, 1500, resourceStrings.getTitleFormat(), item.getSpeciesCopy());
            String sortString = sortStrings.getSortString();
            CharSequence scrollValue = sortStrings.getScrollValue();
            return TuplesKt.to(sortString, scrollValue.toString().trim());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.GreatRankComparator(gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.GreatRankDescComparator(gameStats, combinationStorage);
         }
      };
      title = R.string.ultra_rank_title;
      subtitle = R.string.ultra_rank_subtitle;
      // Ultra-rank mode: same shape as the great-rank mode, with the ultra-league RankRange and
      // 2500.
      BY_ULTRA_RANK = new SortMode(14, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            RankCalculator.RankRange range = SortModeCompanion.access$ultraLeagueRankOf(SortMode.Companion, item, gameStats, combinationStorage);
            HistoryItemViewModel.SortStrings sortStrings = HistoryItemViewModel.Companion.createPvpSortStrings(range, 2500, resourceStrings.getTitleFormat(), item.getSpeciesCopy());
            String sortString = sortStrings.getSortString();
            CharSequence scrollValue = sortStrings.getScrollValue();
            return TuplesKt.to(sortString, scrollValue.toString().trim());
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.UltraRankComparator(gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.UltraRankDescComparator(gameStats, combinationStorage);
         }
      };
      title = R.string.defense_title;
      subtitle = R.string.defense_subtitle;
      // Defense mode: label and comparators both read getDefenseStat(gameStats).
      BY_DEFENSE = new SortMode(15, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            float stat = item.getDefenseStat(gameStats);
            String label = resourceStrings.getDefenseLabel();
            String text;
            // Same exact -1 check as the CP mode label, here followed by the defense label; any
            // other value is formatted with one digit.
            if (stat == -1.0F) {
               text = "? " + label;
            } else {
               text = app.util.StringsKt.formatFloat(stat, 1) + " " + label;
            }

            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.DefenseComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.DefenseDescComparator(gameStats);
         }
      };
      title = R.string.pvp_title;
      subtitle = R.string.pvp_subtitle;
      // PvP mode: label and comparators use the int from getPvpRankStat; for example, rank 12
      // gives "12 PvP", a thin space, then the DR label.
      BY_PVP = new SortMode(16, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            int rank = item.getPvpRankStat(gameStats);
            String label = resourceStrings.getDrLabel();
            String text;
            // An int compare, so only -1 becomes '?'; the comparators still sort that -1 as an
            // ordinary number.
            if (rank == -1) {
               text = "? PvP\u2009" + label;
            } else {
               text = rank + " PvP\u2009" + label;
            }

            return TuplesKt.to(text, text);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.PvpComparator(gameStats);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.PvpDescComparator(gameStats);
         }
      };
      title = R.string.cup_rank_title;
      subtitle = R.string.cup_rank_subtitle;
      // Cup-rank mode: both the label and the comparators use the League returned by
      // gameStats.getPvpCalc(); a comparator keeps the League it got when it was built.
      BY_CUP_RANK = new SortMode(17, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            return SortModeCompanion.access$buildSortLabel(SortMode.Companion, item, gameStats.getPvpCalc(), resourceStrings, combinationStorage, gameStats);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankComparator(gameStats.getPvpCalc(), gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankDescComparator(gameStats.getPvpCalc(), gameStats, combinationStorage);
         }
      };
      title = R.string.cup_ultra_title;
      subtitle = R.string.cup_ultra_subtitle;
      // Cup-ultra mode: label and comparators are fixed to the great league.
      BY_CUP_ULTRA = new SortMode(18, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            return SortModeCompanion.access$buildSortLabel(SortMode.Companion, item, League.Companion.getGreatLeague(), resourceStrings, combinationStorage, gameStats);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankComparator(League.Companion.getGreatLeague(), gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankDescComparator(League.Companion.getGreatLeague(), gameStats, combinationStorage);
         }
      };
      title = R.string.league_cup_title;
      subtitle = R.string.league_cup_subtitle;
      // League-cup mode: label and comparators are fixed to the ultra league.
      BY_LEAGUE_CUP = new SortMode(19, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            return SortModeCompanion.access$buildSortLabel(SortMode.Companion, item, League.Companion.getUltraLeague(), resourceStrings, combinationStorage, gameStats);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankComparator(League.Companion.getUltraLeague(), gameStats, combinationStorage);
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.CupRankDescComparator(League.Companion.getUltraLeague(), gameStats, combinationStorage);
         }
      };
      title = R.string.showcase_title;
      subtitle = R.string.showcase_subtitle;
      // Showcase mode: id 24, so ids 20 to 23 match no constant and fromId maps them to the level
      // mode.
      BY_SHOWCASE = new SortMode(24, title, subtitle) {
         @Override
         public Pair createLabel(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage, HistoryItemViewModel.HistoryStrings resourceStrings, DateFormatter dateFormat) {
            // The stats interval comes from the item for the cup list held by gameStats; null
            // means the item has none, and both components then stay "?".
            DoubleInterval cup = item.getShowcaseCupStats(gameStats.getShowcaseCups());
            String value = "?";
            String range;
            // The assignment inside the condition runs only when cup is non-null; if formatRange
            // returns null, the range also falls back to "?".
            if (cup == null || (range = cup.formatRange()) == null) {
               range = "?";
            }

            if (cup != null) {
               // The interval's max is rounded to a whole number for the second component, e.g. a
               // max of 1234.6 gives "1235".
               String rounded = Integer.valueOf(MathKt.roundToInt(cup.getMax())).toString();
               if (rounded != null) {
                  value = rounded;
               }
            }

            return TuplesKt.to(range, value);
         }

         @Override
         public Comparator ascComparator(GameStats gameStats, CombinationCache combinationStorage) {
            // Each comparator captures the cup list that gameStats returns when it is built, and
            // reads item stats against that list.
            return new SortMode.SortModeCompanion.ShowcaseComparator(gameStats.getShowcaseCups());
         }

         @Override
         public Comparator descComparator(GameStats gameStats, CombinationCache combinationStorage) {
            return new SortMode.SortModeCompanion.ShowcaseDescComparator(gameStats.getShowcaseCups());
         }
      };
   }

   /**
    * Shared helpers for the constants: league-bound rank and rating lookups, a cup label builder,
    * the two tie-break helpers, accessors for every mode, the ordered mode list and id lookup,
    * plus the 38 comparator classes that the modes create.
    */
   public static final class SortModeCompanion {
      /**
       * Gets the item's rank for the given league through getPvpRankForCup, whose argument order
       * is league, CombinationCache, GameStats, then lets createLeagueCpStrings format it with
       * leagueKey.getLeague(). The result has the same shape as the rank modes: the sort string
       * plus the trimmed scroll value.
       */
      private final Pair buildLabel(HistoryItem item, League leagueKey, HistoryItemViewModel.HistoryStrings resourceStrings, CombinationCache cpStorage, GameStats rankStorage) {
         int rank = item.getPvpRankForCup(leagueKey, cpStorage, rankStorage);
         HistoryItemViewModel.SortStrings sortStrings = HistoryItemViewModel.Companion.createLeagueCpStrings(rank, leagueKey.getLeague(), resourceStrings);
         String sortString = sortStrings.getSortString();
         CharSequence scrollValue = sortStrings.getScrollValue();
         return TuplesKt.to(sortString, scrollValue.toString().trim());
      }

      /**
       * These four wrappers fix the league for the rank and rating modes: rank modes read a
       * RankRange through getCachedPvpCup, rating modes a CpRange through getCachedPvpRankCup. A
       * mode's label and comparators go through the same wrapper, so the text shown matches the
       * sort key.
       */
      private final RankCalculator.RankRange computeGreatLeagueRank(HistoryItem item, GameStats rankStorage, CombinationCache cpStorage) {
         return item.getCachedPvpCup(League.Companion.getGreatLeague(), rankStorage, cpStorage);
      }

      private final RankCalculator.RankRange computeUltraLeagueRank(HistoryItem item, GameStats rankStorage, CombinationCache cpStorage) {
         return item.getCachedPvpCup(League.Companion.getUltraLeague(), rankStorage, cpStorage);
      }

      private final RankCalculator.CpRange computeGreatLeagueRating(HistoryItem item, GameStats rankStorage, CombinationCache cpStorage) {
         return item.getCachedPvpRankCup(League.Companion.getGreatLeague(), rankStorage, cpStorage);
      }

      private final RankCalculator.CpRange computeUltraLeagueRating(HistoryItem item, GameStats rankStorage, CombinationCache cpStorage) {
         return item.getCachedPvpRankCup(League.Companion.getUltraLeague(), rankStorage, cpStorage);
      }

      /**
       * Static forwarding entry points: each takes the companion instance first and calls the
       * matching private method, which lets the constants and nested comparators use private
       * helpers.
       */
      public static final int access$compareAscending(SortModeCompanion companion, Comparable a, Comparable b, HistoryItem item, HistoryItem compareItem) {
         return companion.compareAscendingTieBreak(a, b, item, compareItem);
      }

      public static final int access$compareDescending(SortModeCompanion companion, Comparable a, Comparable b, HistoryItem item, HistoryItem compareItem) {
         return companion.compareDescendingTieBreak(a, b, item, compareItem);
      }

      public static final Pair access$buildSortLabel(SortModeCompanion companion, HistoryItem historyItem, League leagueKey, HistoryItemViewModel.HistoryStrings strings, CombinationCache storage, GameStats gameStats) {
         return companion.buildLabel(historyItem, leagueKey, strings, storage, gameStats);
      }

      public static final RankCalculator.RankRange access$greatLeagueRankOf(SortModeCompanion companion, HistoryItem item, GameStats gs, CombinationCache storage) {
         return companion.computeGreatLeagueRank(item, gs, storage);
      }

      public static final RankCalculator.RankRange access$ultraLeagueRankOf(SortModeCompanion companion, HistoryItem item, GameStats gs, CombinationCache storage) {
         return companion.computeUltraLeagueRank(item, gs, storage);
      }

      public static final RankCalculator.CpRange access$greatLeagueRatingOf(SortModeCompanion companion, HistoryItem item, GameStats gs, CombinationCache storage) {
         return companion.computeGreatLeagueRating(item, gs, storage);
      }

      public static final RankCalculator.CpRange access$ultraLeagueRatingOf(SortModeCompanion companion, HistoryItem item, GameStats gs, CombinationCache storage) {
         return companion.computeUltraLeagueRating(item, gs, storage);
      }

      // Tie-breaker for all modes: higher CP first
      private final int compareByLevelDescending(HistoryItem item, HistoryItem compareItem) {
         return -Intrinsics.compare(item.getCp(), compareItem.getCp());
      }

      /**
       * Keys arrive boxed, as Integer, Long, Float or Double, and are compared in natural order,
       * so both must be the same boxed type or compareTo throws ClassCastException. Example: two
       * IVs of 0.8 tie, then CPs of 900 and 1200 give +1, so the 1200 item sorts first.
       */
      private final int compareAscendingTieBreak(Comparable a, Comparable b, HistoryItem item, HistoryItem compareItem) {
         int result = a.compareTo(b);
         return result == 0 ? SortMode.Companion.compareByLevelDescending(item, compareItem) : result;
      }

      /**
       * Swaps the operands only for the primary key; the tie-break is the same call as ascending,
       * so with equal keys and CPs of 900 and 1200 the 1200 item leads in both directions.
       */
      private final int compareDescendingTieBreak(Comparable a, Comparable b, HistoryItem item, HistoryItem compareItem) {
         int result = b.compareTo(a);
         return result == 0 ? SortMode.Companion.compareByLevelDescending(item, compareItem) : result;
      }

      /**
       * Instance accessors for the constants, used by all() to build its list; each returns the
       * same object as the matching static getter.
       */
      public final SortMode byLabel() {
         return SortMode.getLabelMode();
      }

      public final SortMode byUltraRating() {
         return SortMode.getUltraRatingMode();
      }

      public final SortMode byIv() {
         return SortMode.getIvMode();
      }

      public final SortMode byGreatRating() {
         return SortMode.getGreatRatingMode();
      }

      public final SortMode byLevel() {
         return SortMode.getLevelMode();
      }

      public final SortMode byCp() {
         return SortMode.getCpMode();
      }

      public final SortMode byMaxStat() {
         return SortMode.getMaxStatMode();
      }

      public final SortMode byAttack() {
         return SortMode.getAttackMode();
      }

      public final SortMode byDate() {
         return SortMode.getDateMode();
      }

      public final SortMode bySpecies() {
         return SortMode.getSpeciesMode();
      }

      public final SortMode byName() {
         return SortMode.getNameMode();
      }

      public final SortMode byNumber() {
         return SortMode.getNumberMode();
      }

      public final SortMode byGreatRank() {
         return SortMode.getGreatRankMode();
      }

      public final SortMode byUltraRank() {
         return SortMode.getUltraRankMode();
      }

      public final SortMode byDefense() {
         return SortMode.getDefenseMode();
      }

      public final SortMode byPvp() {
         return SortMode.getPvpMode();
      }

      public final SortMode byCupRank() {
         return SortMode.getCupRankMode();
      }

      public final SortMode byCupUltra() {
         return SortMode.getCupUltraMode();
      }

      public final SortMode byLeagueCup() {
         return SortMode.getLeagueCupMode();
      }

      public final SortMode byShowcase() {
         return SortMode.getShowcaseMode();
      }

      public final SortMode byPercent() {
         return SortMode.getPercentMode();
      }

      /**
       * Builds a new 21-element list on each call, with the three cup modes first; fromId searches
       * in this order, so an id held by two modes would resolve to the earlier one.
       */
      public final List all() {
         return CollectionsKt.listOf(new SortMode[]{this.byCupRank(), this.byCupUltra(), this.byLeagueCup(), this.byDate(), this.byNumber(), this.byName(), this.byIv(), this.byLevel(), this.byAttack(), this.byCp(), this.byMaxStat(), this.byPercent(), this.bySpecies(), this.byLabel(), this.byGreatRating(), this.byUltraRating(), this.byGreatRank(), this.byUltraRank(), this.byDefense(), this.byPvp(), this.byShowcase()});
      }

      /**
       * Linear search over all() for the first mode with this id, so a caller never gets null.
       * fromId(24) returns the showcase mode; fromId(20) finds nothing, returns the level mode and
       * logs "Invalid sort mode: 20" at debug level.
       */
      public final SortMode fromId(int id) {
         Iterator iterator = this.all().iterator();
         Object found;
         do {
            if (!iterator.hasNext()) {
               // found becomes null only when the list runs out, which is how a miss is told apart
               // from a match after the loop.
               found = null;
               break;
            }

            found = iterator.next();
         } while (((SortMode)found).getId() != id);

         SortMode mode = (SortMode)found;
         if (mode == null) {
            mode = this.byLevel();
            AppLog.INSTANCE.logDebugNow(SortMode.getTag(), "Invalid sort mode: " + id);
         }

         return mode;
      }

      private SortModeCompanion() {
      }

      /**
       * Public constructor with an unused marker argument, called with null by the Companion
       * field; it only delegates to the private constructor.
       */
      public SortModeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      // Empty dates sort first; equal dates fall back to descending CP
      private static final class LabelComparator implements Comparator {
         /**
          * When the dates differ: if a's date is unknown, a goes first with -1; otherwise, if b's
          * is unknown, the result is 1; otherwise a goes first unless a.isAfter(b), giving oldest
          * first. Equal dates use the negated CP compare, so the higher CP leads.
          */
         public int compareItems(HistoryItem a, HistoryItem b) {
            return a.getCatchDate().equals(b.getCatchDate()) ? -Intrinsics.compare(a.getCp(), b.getCp())
                  : a.getCatchDate().isUnknown() || !b.getCatchDate().isUnknown() && !a.getCatchDate().isAfter(b.getCatchDate()) ? -1 : 1;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Same tests as LabelComparator with the signs swapped for unequal dates, so known dates run
       * newest first and an unknown date goes after a known one; the equal-date CP tie-break is
       * not swapped.
       */
      private static final class LabelDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return a.getCatchDate().equals(b.getCatchDate()) ? -Intrinsics.compare(a.getCp(), b.getCp())
                  : a.getCatchDate().isUnknown() || !b.getCatchDate().isUnknown() && !a.getCatchDate().isAfter(b.getCatchDate()) ? 1 : -1;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Orders by getCp ascending; on equal CP the species copy with the higher dex number comes
       * first. It skips the shared helpers, so its tie-break is dex number, not CP.
       */
      private static final class LevelComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            int result = Intrinsics.compare(a.getCp(), b.getCp());
            return result == 0 ? -Intrinsics.compare(a.getSpeciesCopy().getDexNumber(), b.getSpeciesCopy().getDexNumber()) : result;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Higher CP first; the dex tie-break is the same expression as in the ascending version, so
       * higher dex numbers lead in both directions.
       */
      private static final class LevelDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            int result = Intrinsics.compare(b.getCp(), a.getCp());
            return result == 0 ? -Intrinsics.compare(a.getSpeciesCopy().getDexNumber(), b.getSpeciesCopy().getDexNumber()) : result;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Captures the GameStats passed to ascComparator; the key is getAttackStat compared as
       * Float, so an unknown stat of -1 sorts before any larger value ascending and after it
       * descending.
       */
      private static final class CpComparator implements Comparator {
         private final GameStats gameStats;

         public CpComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         /**
          * Both keys are recomputed from gameStats on every comparison, so a sort calls
          * getAttackStat twice per comparison.
          */
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getAttackStat(gameStats), b.getAttackStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Descending twin of CpComparator: same key, operands swapped in the shared helper, same CP
       * tie-break.
       */
      private static final class CpDescComparator implements Comparator {
         private final GameStats gameStats;

         public CpDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getAttackStat(gameStats), b.getAttackStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Compares first-scan times as boxed long millis; two scans in the same millisecond fall
       * through to the CP tie-break.
       */
      private static final class DateComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getFirstScanDate().getMillis(), b.getFirstScanDate().getMillis(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class DateDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getFirstScanDate().getMillis(), b.getFirstScanDate().getMillis(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Keys on the raw getIvPercent fraction rather than the rounded label text, so 0.951 and
       * 0.954 both show 95.0 or 95.4-style labels yet still compare by full value.
       */
      private static final class IvComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getIvPercent(), b.getIvPercent(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class IvDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getIvPercent(), b.getIvPercent(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Keys on getLevel, compared in its boxed natural order; equal levels put the higher CP
       * first.
       */
      private static final class SpeciesComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getLevel(), b.getLevel(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class SpeciesDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getLevel(), b.getLevel(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Keys on getMaxCp(gameStats), the value the attack mode prints after the CP label.
       */
      private static final class MaxCpComparator implements Comparator {
         private final GameStats gameStats;

         public MaxCpComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getMaxCp(gameStats), b.getMaxCp(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class MaxCpDescComparator implements Comparator {
         private final GameStats gameStats;

         public MaxCpDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getMaxCp(gameStats), b.getMaxCp(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Holds the GameStats used for getMaxLevelCp; the descending twin below differs only in the
       * helper it calls.
       */
      private static final class MaxStatComparator implements Comparator {
         private final GameStats gameStats;

         public MaxStatComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            // Sorts by getMaxLevelCp(gameStats), the value the max-stat label prints.
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getMaxLevelCp(gameStats), b.getMaxLevelCp(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class MaxStatDescComparator implements Comparator {
         private final GameStats gameStats;

         public MaxStatDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getMaxLevelCp(gameStats), b.getMaxLevelCp(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * String.compareTo compares UTF-16 code units and is case-sensitive, so "Zeta" sorts before
       * "alpha" because 'Z' has a lower code than 'a'. Equal names put the higher CP first,
       * written out here rather than through the shared helper.
       */
      private static final class NameComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            int result = a.getSpeciesName().compareTo(b.getSpeciesName());
            return result == 0 ? -Intrinsics.compare(a.getCp(), b.getCp()) : result;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Reverses only the name order; equal names still put the higher CP first, as in the
       * ascending version.
       */
      private static final class NameDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            int result = b.getSpeciesName().compareTo(a.getSpeciesName());
            return result == 0 ? -Intrinsics.compare(a.getCp(), b.getCp()) : result;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Keys on getSpeciesNumber, the number the number mode prints after '#'.
       */
      private static final class NumberComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getSpeciesNumber(), b.getSpeciesNumber(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class NumberDescComparator implements Comparator {
         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getSpeciesNumber(), b.getSpeciesNumber(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Key is getMinRank of the great-league RankRange; both items' ranges are fetched on every
       * comparison through the same wrapper the great-rank label uses.
       */
      private static final class GreatRankComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public GreatRankComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareAscending(companion, SortModeCompanion.access$greatLeagueRankOf(companion, a, gameStats, combinationStorage).getMinRank(), SortModeCompanion.access$greatLeagueRankOf(companion, b, gameStats, combinationStorage).getMinRank(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Same key as GreatRankComparator with the operands swapped; ties still go to the higher CP.
       */
      private static final class GreatRankDescComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public GreatRankDescComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareDescending(companion, SortModeCompanion.access$greatLeagueRankOf(companion, a, gameStats, combinationStorage).getMinRank(), SortModeCompanion.access$greatLeagueRankOf(companion, b, gameStats, combinationStorage).getMinRank(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Key is getMinRank of the ultra-league RankRange, fetched through the same wrapper as the
       * ultra-rank label.
       */
      private static final class UltraRankComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public UltraRankComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareAscending(companion, SortModeCompanion.access$ultraLeagueRankOf(companion, a, gameStats, combinationStorage).getMinRank(), SortModeCompanion.access$ultraLeagueRankOf(companion, b, gameStats, combinationStorage).getMinRank(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Same key as UltraRankComparator with the operands swapped; ties still go to the higher CP.
       */
      private static final class UltraRankDescComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public UltraRankDescComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareDescending(companion, SortModeCompanion.access$ultraLeagueRankOf(companion, a, gameStats, combinationStorage).getMinRank(), SortModeCompanion.access$ultraLeagueRankOf(companion, b, gameStats, combinationStorage).getMinRank(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Captures the GameStats whose getDefenseStat supplies the key.
       */
      private static final class DefenseComparator implements Comparator {
         private final GameStats gameStats;

         public DefenseComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            // Sorts by getDefenseStat, the same value the defense label prints. A value of -1
            // sorts as a number.
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getDefenseStat(gameStats), b.getDefenseStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class DefenseDescComparator implements Comparator {
         private final GameStats gameStats;

         public DefenseDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getDefenseStat(gameStats), b.getDefenseStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Compares getPvpRankStat as Integer, so an item whose label shows '?' (value -1) comes
       * before any rank above -1 in ascending order.
       */
      private static final class PvpComparator implements Comparator {
         private final GameStats gameStats;

         public PvpComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getPvpRankStat(gameStats), b.getPvpRankStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Descending twin: a -1 rank sorts after any larger rank here.
       */
      private static final class PvpDescComparator implements Comparator {
         private final GameStats gameStats;

         public PvpDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getPvpRankStat(gameStats), b.getPvpRankStat(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Key is getMaxCp of the great-league CpRange; other parts of the range play no role in the
       * order.
       */
      private static final class GreatRatingComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public GreatRatingComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareAscending(companion, SortModeCompanion.access$greatLeagueRatingOf(companion, a, gameStats, combinationStorage).getMaxCp(), SortModeCompanion.access$greatLeagueRatingOf(companion, b, gameStats, combinationStorage).getMaxCp(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Same key as GreatRatingComparator with the operands swapped; ties still go to the higher
       * CP.
       */
      private static final class GreatRatingDescComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public GreatRatingDescComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareDescending(companion, SortModeCompanion.access$greatLeagueRatingOf(companion, a, gameStats, combinationStorage).getMaxCp(), SortModeCompanion.access$greatLeagueRatingOf(companion, b, gameStats, combinationStorage).getMaxCp(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * The league is fixed when the comparator is built: the cup-rank mode passes what
       * gameStats.getPvpCalc() returned then, and the other two modes pass the great and ultra
       * leagues. The key is the int from getPvpRankForCup, the value buildLabel formats.
       */
      private static final class CupRankComparator implements Comparator {
         private final League leagueCup;
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public CupRankComparator(League leagueCup, GameStats gameStats, CombinationCache combinationStorage) {
            this.leagueCup = leagueCup;
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getPvpRankForCup(leagueCup, combinationStorage, gameStats), b.getPvpRankForCup(leagueCup, combinationStorage, gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Descending twin of CupRankComparator with the same captured league and key.
       */
      private static final class CupRankDescComparator implements Comparator {
         private final League leagueCup;
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public CupRankDescComparator(League leagueCup, GameStats gameStats, CombinationCache combinationStorage) {
            this.leagueCup = leagueCup;
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getPvpRankForCup(leagueCup, combinationStorage, gameStats), b.getPvpRankForCup(leagueCup, combinationStorage, gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Key is getMaxCp of the ultra-league CpRange, read through the same wrapper as the
       * ultra-rating label.
       */
      private static final class UltraRatingComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public UltraRatingComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareAscending(companion, SortModeCompanion.access$ultraLeagueRatingOf(companion, a, gameStats, combinationStorage).getMaxCp(), SortModeCompanion.access$ultraLeagueRatingOf(companion, b, gameStats, combinationStorage).getMaxCp(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Same key as UltraRatingComparator with the operands swapped; ties still go to the higher
       * CP.
       */
      private static final class UltraRatingDescComparator implements Comparator {
         private final GameStats gameStats;
         private final CombinationCache combinationStorage;

         public UltraRatingDescComparator(GameStats gameStats, CombinationCache combinationStorage) {
            this.gameStats = gameStats;
            this.combinationStorage = combinationStorage;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            SortModeCompanion companion = SortMode.Companion;
            return SortModeCompanion.access$compareDescending(companion, SortModeCompanion.access$ultraLeagueRatingOf(companion, a, gameStats, combinationStorage).getMaxCp(), SortModeCompanion.access$ultraLeagueRatingOf(companion, b, gameStats, combinationStorage).getMaxCp(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      // Items without showcase stats compare as (-1, -1)
      private static final class ShowcaseComparator implements Comparator {
         /**
          * Cup list taken from gameStats.getShowcaseCups() when the comparator was made.
          */
         private final List showcaseCups;

         public ShowcaseComparator(List showcaseCups) {
            this.showcaseCups = showcaseCups;
         }

         /**
          * Only the interval maxima are compared; minima do not matter. Example: [100, 300]
          * against [250, 280] compares 300 with 280, so the first item sorts after the second
          * ascending. An item without stats, at -1, comes before any larger max.
          */
         public int compareItems(HistoryItem a, HistoryItem b) {
            DoubleInterval statsA = a.getShowcaseCupStats(showcaseCups);
            DoubleInterval intervalA = statsA == null ? new DoubleInterval(-1.0, -1.0) : statsA;
            DoubleInterval statsB = b.getShowcaseCupStats(showcaseCups);
            DoubleInterval intervalB = statsB == null ? new DoubleInterval(-1.0, -1.0) : statsB;
            return SortModeCompanion.access$compareAscending(SortMode.Companion, intervalA.getMax(), intervalB.getMax(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      private static final class ShowcaseDescComparator implements Comparator {
         private final List showcaseCups;

         public ShowcaseDescComparator(List showcaseCups) {
            this.showcaseCups = showcaseCups;
         }

         /**
          * Same fallback with the maxima swapped, so items without stats go after any item whose
          * max is above -1.
          */
         public int compareItems(HistoryItem a, HistoryItem b) {
            DoubleInterval statsA = a.getShowcaseCupStats(showcaseCups);
            DoubleInterval intervalA = statsA == null ? new DoubleInterval(-1.0, -1.0) : statsA;
            DoubleInterval statsB = b.getShowcaseCupStats(showcaseCups);
            DoubleInterval intervalB = statsB == null ? new DoubleInterval(-1.0, -1.0) : statsB;
            return SortModeCompanion.access$compareDescending(SortMode.Companion, intervalA.getMax(), intervalB.getMax(), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Keys on the unrounded getPerformanceRating, so 0.871 and 0.874 both print "87%" yet still
       * compare as unequal.
       */
      private static final class PercentComparator implements Comparator {
         private final GameStats gameStats;

         public PercentComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareAscending(SortMode.Companion, a.getPerformanceRating(gameStats), b.getPerformanceRating(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }

      /**
       * Descending twin of PercentComparator; equal ratings still put the higher CP first.
       */
      private static final class PercentDescComparator implements Comparator {
         private final GameStats gameStats;

         public PercentDescComparator(GameStats gameStats) {
            this.gameStats = gameStats;
         }

         public int compareItems(HistoryItem a, HistoryItem b) {
            return SortModeCompanion.access$compareDescending(SortMode.Companion, a.getPerformanceRating(gameStats), b.getPerformanceRating(gameStats), a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareItems((HistoryItem)o1, (HistoryItem)o2);
         }
      }
   }
}
