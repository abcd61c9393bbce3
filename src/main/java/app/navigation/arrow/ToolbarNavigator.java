/*
 * Wires a Toolbar to a NavController. setupWithNavController registers a
 * ToolbarDestinationListener so the toolbar's icon and title follow destination changes. It also
 * routes the toolbar's navigation clicks to navigateUp with the same AppBarConfig. navigateUp is
 * public and static, so it can also be called directly with the same decision order.
 */
package app.navigation.arrow;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.customview.widget.Openable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarNavigator {
   public static final ToolbarNavigator Instance = new ToolbarNavigator();

   public static final void setupWithNavController(Toolbar toolbar, NavController navController, AppBarConfig configuration) {
      Intrinsics.checkNotNullParameter(toolbar, "toolbar");
      Intrinsics.checkNotNullParameter(navController, "navController");
      Intrinsics.checkNotNullParameter(configuration, "configuration");
      navController.addOnDestinationChangedListener(new ToolbarDestinationListener(toolbar, configuration));
      // The click lambda holds navController and configuration strongly, unlike the listener,
      // which holds the toolbar only weakly. The lambda drops navigateUp's boolean result.
      toolbar.setNavigationOnClickListener(view -> navigateUpOnClick(navController, configuration, view));
   }

   /**
    * Adapts the click listener to navigateUp; the clicked view is not used.
    */
   private static final void navigateUpOnClick(NavController $navController, AppBarConfig $configuration, View it) {
      Intrinsics.checkNotNullParameter($navController, "$navController");
      Intrinsics.checkNotNullParameter($configuration, "$configuration");
      navigateUp($navController, $configuration);
   }

   /**
    * At a top-level destination with an Openable layout, this opens that layout instead of popping
    * the back stack. Otherwise it tries navigateUp, then the fallback callback. It returns false only
    * when none of them handled the press.
    */
   public static final boolean navigateUp(NavController navController, AppBarConfig configuration) {
      Intrinsics.checkNotNullParameter(navController, "navController");
      Intrinsics.checkNotNullParameter(configuration, "configuration");
      Openable openableLayout = configuration.getOpenableLayout();
      NavDestination currentDestination = navController.getCurrentDestination();
      // currentDestination is null before a graph is set. In that case the Openable is skipped and
      // the controller's own navigateUp is tried.
      if (openableLayout != null && currentDestination != null && configuration.isTopLevelDestination(currentDestination)) {
         openableLayout.open();
         return true;
      } else if (navController.navigateUp()) {
         return true;
      } else {
         AppBarConfig.FallbackCallback fallback = configuration.getFallbackCallback();
         return fallback != null && fallback.onNavigateUp();
      }
   }

   private ToolbarNavigator() {
   }
}
