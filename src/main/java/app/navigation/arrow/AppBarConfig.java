/*
 * Holds what the toolbar's up navigation needs: a set of top-level destination ids, an optional
 * Openable layout and an optional fallback callback. Builder collects the ids and the layout.
 * isTopLevelDestination decides whether a destination counts as top level by walking up its parent
 * graphs. ToolbarNavigator.navigateUp uses that answer to choose between opening the layout and
 * navigating up.
 */
package app.navigation.arrow;

import androidx.customview.widget.Openable;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppBarConfig {
   /**
    * A raw Set of boxed Integer ids; contains is called with getId(), which is autoboxed so the
    * lookup matches.
    */
   private final Set topLevelDestinations;
   private final Openable openableLayout;
   private final FallbackCallback fallbackCallback;

   private AppBarConfig(Set topLevelIds, Openable openableLayout, FallbackCallback fallbackCallback) {
      this.topLevelDestinations = topLevelIds;
      this.openableLayout = openableLayout;
      this.fallbackCallback = fallbackCallback;
   }

   public AppBarConfig(Set topLevelIds, Openable openableLayout, FallbackCallback fallbackCallback, DefaultConstructorMarker marker) {
      this(topLevelIds, openableLayout, fallbackCallback);
   }

   public final Openable getOpenableLayout() {
      return this.openableLayout;
   }

   public final FallbackCallback getFallbackCallback() {
      return this.fallbackCallback;
   }

   public final boolean isTopLevelDestination(NavDestination destination) {
      Intrinsics.checkNotNullParameter(destination, "destination");
      // Walks from the destination up through its parents. A listed id that is not a graph matches
      // at once. A listed graph matches only when the starting destination is that graph's start
      // destination. If graph G is listed and its start is S, then S is top level, while a sibling
      // T fails at G and the walk continues to G's parent, returning false if nothing higher
      // matches.
      for (NavDestination matchingDest = destination; matchingDest != null; matchingDest = matchingDest.getParent()) {
         if (this.topLevelDestinations.contains(matchingDest.getId()) && (!(matchingDest instanceof NavGraph) || destination.getId() == findStartDestination((NavGraph)matchingDest).getId())) {
            return true;
         }
      }

      return false;
   }

   // The graph's start destination, followed into nested graphs down to a plain destination.
   private static NavDestination findStartDestination(NavGraph graph) {
      NavDestination start = graph;
      while (start instanceof NavGraph) {
         NavGraph startGraph = (NavGraph) start;
         start = startGraph.findNode(startGraph.getStartDestination());
      }
      return start;
   }

   public static final class Builder {
      private final Set topLevelIds;
      private Openable openableLayout;

      public Builder(int... topLevelDestinationIds) {
         Intrinsics.checkNotNullParameter(topLevelDestinationIds, "topLevelDestinationIds");
         // A HashSet drops duplicate ids, so Builder(1, 1, 2) keeps two entries.
         this.topLevelIds = new HashSet();
         int length = topLevelDestinationIds.length;

         for(int index = 0; index < length; ++index) {
            int id = topLevelDestinationIds[index];
            this.topLevelIds.add(id);
         }

      }

      public final AppBarConfig build() {
         // No fallback callback is passed, so getFallbackCallback returns null for every
         // configuration built here.
         return new AppBarConfig(this.topLevelIds, this.openableLayout, null, null);
      }

      public final Builder setOpenableLayout(Openable openable) {
         this.openableLayout = openable;
         return this;
      }
   }

   public interface FallbackCallback {
      boolean onNavigateUp();
   }
}
