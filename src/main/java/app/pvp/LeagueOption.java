/*
 * Wraps one League with active and visible flags and derives league lists from it. When active,
 * the league is added either to the standard leagues or to a fixed great/ultra/master list, and
 * the latter is sorted by LeagueSortComparator. Instances come from fromServer or from three
 * lazily built defaults (little, great and ultra leagues, all active and visible). Each default is
 * created on first companion access and reused afterwards.
 */
package app.pvp;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.gamestats.serverdata.PvpCupServerConfig;

import java.util.Comparator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LeagueOption {
   public static final LeagueOption.LeagueOptionCompanion Companion = new LeagueOption.LeagueOptionCompanion((DefaultConstructorMarker)null);
   /**
    * Each Lazy runs its DefaultThird/Second/FirstLeagueOption initializer once, on the first
    * getValue call, and returns that same instance afterwards.
    */
   private static final Lazy lazyThirdDefault = LazyKt.lazy(DefaultThirdLeagueOption.INSTANCE);
   private static final Lazy lazySecondDefault = LazyKt.lazy(DefaultSecondLeagueOption.INSTANCE);
   private static final Lazy lazyFirstDefault = LazyKt.lazy(DefaultFirstLeagueOption.INSTANCE);
   private final League league;
   private final boolean active;
   private final boolean visible;

   private LeagueOption(League league, boolean active, boolean visible) {
      this.league = league;
      this.active = active;
      this.visible = visible;
   }

   public static final Lazy getLazyFirstDefault() {
      return lazyFirstDefault;
   }

   public static final Lazy getLazySecondDefault() {
      return lazySecondDefault;
   }

   public static final Lazy getLazyThirdDefault() {
      return lazyThirdDefault;
   }

   public final League getLeague() {
      return this.league;
   }

   /**
    * Appends the league only when active and not already contained, so an active standard league
    * is not listed twice.
    */
   private final List<League> buildLeagueListWithTemp() {
      List list = (List)League.Companion.getStandardLeagues();
      if (this.active && !list.contains(this.league)) {
         list.add(this.league);
      }

      return list;
   }

   /**
    * Starts from a fresh list of the great, ultra and master leagues and appends the league when
    * active. Sorting by ascending getCpCap then places it by its cap rather than at the end.
    */
   private final List<League> buildSortedLeagues() {
      List list = CollectionsKt.mutableListOf(new League[]{League.Companion.getGreatLeague(), League.Companion.getUltraLeague(), League.Companion.getMasterLeague()});
      if (this.active) {
         list.add(this.league);
      }

      if (list.size() > 1) {
         CollectionsKt.sortWith(list, (Comparator)(new LeagueSortComparator()));
      }

      return list;
   }

   public final List<League> getSortedLeagues() {
      return this.buildSortedLeagues();
   }

   public final List<League> getLeaguesWithTemp() {
      return this.buildLeagueListWithTemp();
   }

   @Override
   public String toString() {
      return "(tempLeague=" + this.league + ", active=" + this.active + ", visible=" + this.visible + ')';
   }

   public LeagueOption(League league, boolean active, boolean visible, DefaultConstructorMarker marker) {
      this(league, active, visible);
   }

   public static final class LeagueOptionCompanion {
      private LeagueOptionCompanion() {
      }

      public final LeagueOption getThirdDefault() {
         return (LeagueOption)LeagueOption.getLazyThirdDefault().getValue();
      }

      public final LeagueOption getSecondDefault() {
         return (LeagueOption)LeagueOption.getLazySecondDefault().getValue();
      }

      public final LeagueOption getFirstDefault() {
         return (LeagueOption)LeagueOption.getLazyFirstDefault().getValue();
      }

      public final LeagueOption fromServer(PvpCupServerConfig server) {
         Intrinsics.checkNotNullParameter(server, "server");
         // Maps getLeagueCup to the league, getIncludeA to active and getIncludeD to visible.
         return new LeagueOption(new League(server.getLeagueCup()), server.getIncludeA(), server.getIncludeD(), (DefaultConstructorMarker)null);
      }

      public LeagueOptionCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
