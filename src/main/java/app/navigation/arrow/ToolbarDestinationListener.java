/*
 * Keeps a Toolbar's navigation icon and title in step with navigation by implementing the
 * NavigationArrowController hooks against that toolbar. The toolbar is held only through a
 * WeakReference, so this listener does not keep it alive. Once the toolbar is gone, the next
 * destination change unregisters the listener, and icon or title updates do nothing.
 */
package app.navigation.arrow;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.transition.TransitionManager;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarDestinationListener extends NavigationArrowController {
   private final WeakReference toolbarRef;

   public ToolbarDestinationListener(Toolbar toolbar, AppBarConfig configuration) {
      super(toolbar.getContext(), configuration);
      this.toolbarRef = new WeakReference(toolbar);
   }

   @Override
   public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
      Intrinsics.checkNotNullParameter(controller, "controller");
      Intrinsics.checkNotNullParameter(destination, "destination");
      Toolbar toolbar = (Toolbar)this.toolbarRef.get();
      if (toolbar == null) {
         // Until a destination change arrives after the toolbar is collected, the listener stays
         // registered with the controller.
         controller.removeOnDestinationChangedListener(this);
      } else {
         super.onDestinationChanged(controller, destination, arguments);
      }

   }

   @Override
   protected void setNavigationIcon(Drawable icon, int contentDescription) {
      Toolbar toolbar = (Toolbar)this.toolbarRef.get();
      if (toolbar != null) {
         // This is checked before setNavigationIcon, because afterwards the old icon is no longer
         // visible. Only removing an existing icon starts a delayed transition; setting or
         // replacing one does not.
         boolean removingIcon = icon == null && toolbar.getNavigationIcon() != null;
         toolbar.setNavigationIcon(icon);
         toolbar.setNavigationContentDescription(contentDescription);
         if (removingIcon) {
            TransitionManager.beginDelayedTransition(toolbar);
         }
      }

   }

   @Override
   protected void setTitle(CharSequence title) {
      Toolbar toolbar = (Toolbar)this.toolbarRef.get();
      if (toolbar != null) {
         // A missing toolbar makes the title update a silent no-op.
         toolbar.setTitle(title);
      }

   }
}
