/*
 * Updates an app bar's title and navigation icon each time a NavController changes destination,
 * with subclasses supplying setTitle and setNavigationIcon. The listener fills the destination
 * label with bundle arguments, then shows no icon, a drawer icon or an up arrow depending on
 * whether the destination is top level and whether an Openable layout was configured. One
 * DrawerArrowDrawable is created lazily and reused, so later changes animate its progress instead
 * of swapping icons. The Openable is held weakly, and once it is collected the listener
 * unregisters itself.
 */
package app.navigation.arrow

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.customview.widget.Openable
import androidx.navigation.FloatingWindow
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.R
import java.lang.ref.WeakReference
import java.util.regex.Pattern

abstract class NavigationArrowController(
    private val context: Context,
    private val configuration: AppBarConfig
) : NavController.OnDestinationChangedListener {
    private var arrowDrawable: DrawerArrowDrawable? = null
    private var arrowAnimator: ValueAnimator? = null
    /**
     * Null only when the configuration has no openable layout, so drawerRef != null still means a
     * drawer was configured even after its layout is collected.
     */
    private val drawerRef: WeakReference<Openable>? =
        configuration.openableLayout?.let { WeakReference(it) }

    protected abstract fun setTitle(title: CharSequence?)

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Floating windows such as dialogs leave the current title and icon untouched.
        if (destination is FloatingWindow) {
            return
        }
        val openableLayout: Openable? = drawerRef?.get()

        // A drawer was configured but has been garbage collected, so the listener removes itself
        // and stops receiving changes.
        if (drawerRef != null && openableLayout == null) {
            controller.removeOnDestinationChangedListener(this)
            return
        }

        fillInLabel(destination, arguments)?.let { setTitle(it) }

        val isTopLevel: Boolean = configuration.isTopLevelDestination(destination)
        // openableLayout can only be null here when no drawer was configured, so a top-level
        // destination without a drawer shows no icon at all.
        if (openableLayout == null && isTopLevel) {
            setNavigationIcon(null, 0)
        } else {
            // True only for a top-level destination with a drawer, which gives the drawer icon;
            // every other case gets the up arrow.
            animateArrow(drawerRef != null && isTopLevel)
        }
    }

    /**
     * The destination's label with each {argument} replaced by that argument's value. An argument
     * missing from the bundle fails, as the label names it.
     */
    private fun fillInLabel(destination: NavDestination, arguments: Bundle?): CharSequence? {
        val label = destination.label ?: return null
        val title = StringBuffer()
        // The lazy .+? makes "{a}{b}" yield the two names a and b instead of one name "a}{b".
        val matcher = Pattern.compile("\\{(.+?)\\}").matcher(label)
        while (matcher.find()) {
            val argName = matcher.group(1)
            if (arguments == null || !arguments.containsKey(argName)) {
                throw IllegalArgumentException("Could not find $argName in $arguments to fill label $label")
            }
            // Replacing with an empty string copies the text before the match, and the value is
            // then appended literally, so $ or \ in an argument value is not read as a group
            // reference; "User {id}" with id 7 gives "User 7".
            matcher.appendReplacement(title, "")
            title.append(arguments.get(argName).toString())
        }
        matcher.appendTail(title)
        return title
    }

    protected abstract fun setNavigationIcon(
        icon: Drawable?,
        @StringRes contentDescription: Int
    )

    private fun animateArrow(shouldShowDrawer: Boolean) {
        val drawer = arrowDrawable
        // wasAnimated is true only when the drawable already existed, so only an icon that is
        // already on screen animates.
        val (drawerAnimated, wasAnimated) = if (drawer != null) {
            drawer to true
        } else {
            DrawerArrowDrawable(context).also { newDrawable ->
                arrowDrawable = newDrawable
            } to false
        }

        val destContentDescriptionId: Int
        val endProgress: Float
        if (shouldShowDrawer) {
            destContentDescriptionId = R.string.nav_app_bar_open_drawer_description
            // Progress 0 draws the drawer icon and progress 1 draws the arrow.
            endProgress = 0f
        } else {
            destContentDescriptionId = R.string.nav_app_bar_navigate_up_description
            endProgress = 1f
        }

        setNavigationIcon(drawerAnimated, destContentDescriptionId)

        if (wasAnimated) {
            val startProgress: Float = drawerAnimated.progress
            // Cancelling first keeps two animators from driving progress at once, and starting
            // from the current progress lets a reversal mid-animation continue smoothly.
            arrowAnimator?.cancel()
            ObjectAnimator.ofFloat(drawerAnimated, "progress", startProgress, endProgress)
                .also { arrowAnimator = it }
                .start()
        } else {
            // On first use the drawable jumps straight to its end state.
            drawerAnimated.progress = endProgress
        }
    }
}
