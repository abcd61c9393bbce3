/*
 * Draws a floating, draggable button in an overlay window that opens a menu of child buttons, and
 * reports taps, long presses and menu item clicks to a single MenuListener. Touches reach
 * dispatchTouchEvent, which feeds a GestureDetector first and otherwise drags the window,
 * optionally pulling it toward and snapping it to the nearer side edge. inflateButtons builds the
 * view tree from one of two layouts and must run before any method that touches mainButton or
 * childButtons; it runs again whenever the menu layout preference changes. Preference-backed
 * fields drive the skin, size, transparency and touch behaviour, and openMenu, closeMenu, show and
 * hideMainButton animate alpha and scale back to the stored target values.
 */
package app.overlay.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Vibrator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.anim.AnimatorUtils
import app.device.DisplayHelper
import app.device.VibratorHelper
import overlay.LayoutOverlay
import app.prefs.ObservablePrefs
import app.preferences.BooleanPreference
import app.preferences.IntPreference
import app.preferences.StringPreference
import app.scan2.ScanSettingsStore
import app.server.ExceptionReporter
import app.util.AppLog
import app.util.FlagFormatter
import app.util.datetime.Clock
import app.util.DebugLogKt
import evnorix.calcy.R

/**
 * Listens to scan settings through onChanged, which only updates the battle helper icon;
 * exceptionReporter is used only for the one-time outside-touch report.
 */
class ContextButtonOverlay(
    context: Context,
    preferences: ObservablePrefs,
    private val exceptionReporter: ExceptionReporter
) : LayoutOverlay(context), ScanSettingsStore.ScanSettingsListener {
    /**
     * Set by setListener and cleared in detach; every callback goes through a null check, so
     * events with no listener are dropped.
     */
    private var listener: MenuListener? = null
    /**
     * Window position at ACTION_DOWN, clamped to the screen; each ACTION_MOVE adds the finger's
     * total raw delta to these rather than to the current position, so per-move integer truncation
     * doesn't accumulate.
     */
    private var dragOriginX: Int = 0
    private var dragOriginY: Int = 0
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; raw values are used because the window
     * itself moves while dragging, which would shift view-relative coordinates.
     */
    private var touchDownRawX: Float = 0.0f
    private var touchDownRawY: Float = 0.0f
    /**
     * Ensures the unexpected ACTION_OUTSIDE report is sent at most once per overlay instance.
     */
    private var loggedOutsideTouch: Boolean = false
    /**
     * True only if FLAG_WATCH_OUTSIDE_TOUCH is set; the init block doesn't set it, so outside
     * touches are unexpected unless the flags are changed elsewhere.
     */
    private val watchesOutsideTouch: Boolean
        get() = (layoutParams.flags and WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0
    private lateinit var mainButton: View
    private lateinit var permaCaptureButton: View
    private lateinit var pvpTrainerButton: View
    private lateinit var exitButton: View
    /**
     * Flips immediately in openMenu and closeMenu, before their animations finish; the setter
     * stamps menuToggleTime so timeSinceToggle measures from the latest flip.
     */
    var isMenuOpen: Boolean = false
        private set(value) {
            field = value
            menuToggleTime = Clock.now()
        }
    private var menuToggleTime: Long = 0L
    /**
     * Elapsed Clock time since isMenuOpen was last set; before any toggle menuToggleTime is 0, so
     * this equals Clock.now().
     */
    public val timeSinceToggle: Long
        get() = Clock.now() - menuToggleTime
    /**
     * The custom colors affect only the circular style (image pref 10), so the block skips the
     * redraw for the coin skins. Keys and defaults must match those read in
     * ButtonSkins.applyBackground.
     */
    private val customColorForeground: Int by IntPreference(preferences, "pref_civ_custom_color_fg", -1) {
        if (isCircularStyle) {
            updateMainButtonBackground()
        }
    }
    private val customColorBackground: Int by IntPreference(preferences, "pref_civ_custom_color_bg", -65536) {
        if (isCircularStyle) {
            updateMainButtonBackground()
        }
    }
    /**
     * Single reusable animator for main-button alpha; its update listener, added in init, writes
     * each value to mainButton, and animateMainButtonAlpha cancels and restarts it.
     */
    private val alphaAnimator: ValueAnimator = ValueAnimator()
    /**
     * Any change redraws the background and logs which kind of skin is active: 0 counts as the
     * default skin, every other value as a chosen skin, including 10, the custom circular one.
     */
    private val mainButtonImagePref: Int by IntPreference(preferences, "pref_button_image", 0) { newValue ->
        updateMainButtonBackground()
        if (newValue == 0) {
            messageSink?.logMessage(context.getString(R.string.default_skin_selected))
        } else {
            messageSink?.logMessage(context.getString(R.string.button_skin_selected))
        }
    }
    /**
     * Replaced on each inflateButtons call; setButtonSize and the open and close paths iterate it,
     * so it must hold the views of the current layout.
     */
    private var childButtons: List<ChildButton> = emptyList()
    /**
     * When true, dispatchTouchEvent stops before the drag code, so the button can't move but still
     * receives gestures.
     */
    private val pinButton: Boolean by BooleanPreference(preferences, "pref_ui_button_lock", false)
    private val stickToScreenEdge: Boolean by BooleanPreference(preferences, "pref_ui_button_sticky_edge", false)
    private val preferenceVibration: Boolean by BooleanPreference(preferences, "pref_ui_button_vibrate", true)
    /**
     * Chooses what a long press does: true toggles the menu here, false forwards it as
     * onLongPress2.
     */
    private val longPressForMenu: Boolean by BooleanPreference(preferences, "pref_ui_button_context_menu", true)

    private val isTapForMenu: Boolean
        get() = !longPressForMenu

    /**
     * Read as a percentage and applied directly, without animation, when the block runs. Example:
     * 30 gives alpha 0.7.
     */
    private val transparencyPref: Int by IntPreference(preferences, "pref_ui_button_transparency", 0) { mainButton.alpha = computeTargetAlpha() }
    /**
     * 5 is the neutral step: buttonScale is the pref divided by 5, so 5 gives 1.0 and 7 gives 1.4.
     */
    private val buttonScalePref: Int by IntPreference(preferences, "pref_ui_button_size", 5) { setButtonSize(getButtonSizePx()) }
    private val buttonScale: Float
        get() = buttonScalePref / 5.0f
    /**
     * Unscaled size for 96 units as converted by DisplayHelper; getButtonSizePx multiplies it by
     * buttonScale.
     */
    private val baseButtonSizePx: Int = DisplayHelper.scaleForDisplay(context, 96)
    /**
     * Visual scale applied by setMainButtonScale; show, closeMenu and hideMainButton restore the
     * main button to this scale, while openMenu animates it to 1.
     */
    private var mainButtonScale: Float = 1.0f
    /**
     * Any change rebuilds the whole view tree, dropping the old buttons and their listeners.
     */
    private val menuLayoutPref: String by StringPreference(preferences, "pref_ui_button_menu_layout", "0") {
        inflateButtons(context)
    }
    /**
     * Parses the string pref; "1" selects the one-column layout, and any other number or an
     * unparseable string (logged, then 0) selects two columns.
     */
    private val menuLayout: Int
        get() {
            var result = 0;
            try {
                result = Integer.parseInt(menuLayoutPref);
            } catch (e: NumberFormatException) {
                AppLog.logErrorNow(TAG, "Can't parse int from pref_ui_button_menu_layout");
            }
            return result;
        }
    private val screenWidth: Int
    private val screenHeight: Int
    private val vibrator: Vibrator
    private var canVibrate: Boolean

    /**
     * Runs after the preference fields above but before gestureDetector below, since Kotlin
     * initializes in declaration order; inflateButtons here must not use gestureDetector.
     */
    init {
        val screenSize = DisplayHelper.getDisplaySize(context)
        screenWidth = screenSize.first
        screenHeight = screenSize.second
        vibrator = VibratorHelper.getVibrator(context)
        canVibrate = VibratorHelper.hasVibratePermission(context)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to the buttons; x
        // and y are the initial top-left position in pixels.
        layoutParams.width = -2
        layoutParams.height = -2
        layoutParams.x = 100
        layoutParams.y = 200
        // NOT_TOUCH_MODAL lets touches outside the window reach the apps behind it, and
        // NOT_FOCUSABLE keeps key input away from the overlay. FLAG_WATCH_OUTSIDE_TOUCH is not
        // set, which dispatchTouchEvent relies on when reporting outside touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        alphaAnimator.addUpdateListener { onAlphaAnimationUpdate(it) }
        inflateButtons(context)
    }

    private val gestureDetector: GestureDetector = GestureDetector(context, MenuGestureListener())

    /**
     * Throws NullPointerException if the inflated layout lacks the id, so both menu layouts must
     * contain every button id used in inflateButtons.
     */
    private fun findView(id: Int): View = view.findViewById<View>(id)!!

    /**
     * Maps the transparency percentage to alpha: 0 gives 1.0, 100 gives 0.
     */
    private fun computeTargetAlpha(): Float {
        return 1 - transparencyPref.toFloat() / 100.0f
    }

    /**
     * Example: a base of 200 px with pref 7 gives 200 * 1.4 = 280 px; the fraction is truncated.
     */
    fun getButtonSizePx(): Int {
        return (baseButtonSizePx * buttonScale).toInt()
    }

    /**
     * Keeps the window's top-left x in 0..screenWidth-1; the screen size must be positive, since
     * coerceIn throws on an empty range.
     */
    private fun clampX(newX: Int): Int {
        return newX.coerceIn(0 until screenWidth)
    }

    private fun clampY(newY: Int): Int {
        return newY.coerceIn(0 until screenHeight)
    }

    // Pulls the dragged button towards the nearer screen edge.
    private fun computeSpringOffset(viewCenterX: Int, screenWidth: Int): Int {
        // At either edge the distance would be 0, so those positions and anything beyond return no
        // offset instead of dividing by zero.
        if (viewCenterX <= 0 || viewCenterX >= screenWidth) {
            return 0
        }
        val center = screenWidth / 2
        // Centers at or right of the middle pull toward screenWidth, others toward 0; the sign of
        // distToEdge sets the direction.
        val edge = if (viewCenterX >= center) screenWidth else 0
        val distToEdge = edge - viewCenterX
        val halfWidth = center.toDouble()
        // The factor is 0 at the middle and grows with the inverse square of the distance.
        // Example: screenWidth 1000, center 900: distance 100, factor 250000/10000 - 1 = 24, pull
        // 24 * 500 / 5 = 2400; center 250: distance -250, factor 3, pull -300. clampX then limits
        // the result.
        val springFactor = halfWidth * halfWidth / (distToEdge * distToEdge) - 1.0
        val pull = Math.signum(distToEdge.toFloat()) * springFactor * halfWidth / 5
        return pull.toInt()
    }

    /**
     * Animates only while the overlay is showing and the alpha differs or an animation is still
     * running; otherwise the value is set at once.
     */
    private fun animateMainButtonAlpha(targetAlpha: Float) {
        val currentAlpha = mainButton.alpha
        if (isShowing && (mainButton.alpha != targetAlpha || alphaAnimator.isRunning)) {
            alphaAnimator.cancel()
            // Restarts from the button's current alpha so an interrupted fade continues instead of
            // jumping.
            alphaAnimator.setFloatValues(currentAlpha, targetAlpha)
            alphaAnimator.duration = 150
            alphaAnimator.start()
            return
        }
        mainButton.alpha = targetAlpha
    }

    /**
     * Shrinks and fades a view to nothing; ViewPropertyAnimator starts on its own, so callers need
     * not call start().
     */
    private fun buildFadeOut(button: View, duration: Long): ViewPropertyAnimator {
        return button.animate()
            .alpha(0.0f)
            .scaleX(0.0f)
            .scaleY(0.0f)
            .setDuration(duration)
    }

    /**
     * After the fade the view is made GONE and its alpha and scale reset to 1, so the next
     * animation or immediate show starts from a normal state.
     */
    private fun fadeOutAndRun(button: View, duration: Long): ViewPropertyAnimator {
        val animator = this.buildFadeOut(button, duration)
        return AnimatorUtils.doOnEnd(animator) {
            button.visibility = View.GONE
            button.alpha = 1.0f
            button.scaleX = 1.0f
            button.scaleY = 1.0f
        }
    }

    /**
     * Defaults animate to full opacity and unit scale, which openMenu and the child buttons use;
     * show and closeMenu pass the target alpha and mainButtonScale.
     */
    private fun animateTo(
        button: View,
        duration: Long,
        targetAlpha: Float = 1.0f,
        targetScale: Float = 1.0f
    ): ViewPropertyAnimator {
        return button.animate().alpha(targetAlpha).scaleX(targetScale).scaleY(targetScale)
            .setDuration(duration)
    }

    /**
     * Style 10 builds a tinted LayerDrawable from the custom colors; all other styles use a
     * resource from ButtonSkins.getCoinDrawable.
     */
    private fun updateMainButtonBackground() {
        if (isCircularStyle) {
            val ctx = view.context
            val fg = customColorForeground
            val bg = customColorBackground
            val bgDrawable = ButtonSkins.createCustomDrawable(ctx, fg, bg)
            mainButton.background = bgDrawable
        } else {
            val resId = ButtonSkins.getCoinDrawable(mainButtonImagePref)
            mainButton.setBackgroundResource(resId)
        }
    }

    private val isCircularStyle: Boolean
        get() = mainButtonImagePref == 10

    /**
     * Rebuilds the view tree: every child starts GONE and is tracked as a ChildButton, the main
     * button gets its skin and alpha, sizes are applied, then click handlers are bound. Called
     * from init and whenever the menu layout pref changes.
     */
    private fun inflateButtons(context: Context) {
        val container = this.view;
        // Clearing first keeps the two layouts from stacking in the container.
        container.removeAllViews();
        if (menuLayout == 1) {
            View.inflate(context, R.layout.civ_button_1_column, container)
        } else {
            View.inflate(context, R.layout.civ_button_2_columns, container)
        }
        this.mainButton = findView(R.id.button_main);
        this.updateMainButtonBackground()
        this.mainButton.setAlpha(this.computeTargetAlpha())
        val detailsButton = findView(R.id.button_details);
        detailsButton.setVisibility(View.GONE);
        val historyButton = findView(R.id.button_history);
        historyButton.setVisibility(View.GONE);
        val gymButton = findView(R.id.button_gym);
        gymButton.setVisibility(View.GONE);
        val movesButton = findView(R.id.button_moves);
        movesButton.setVisibility(View.GONE);
        val evdelinButton = findView(R.id.button_calcy_dex);
        evdelinButton.setVisibility(View.GONE);
        val searchButton = findView(R.id.button_search_string);
        searchButton.setVisibility(View.GONE);
        val permaCapButton = findView(R.id.button_perma_cap);
        permaCapButton.setVisibility(View.GONE);
        // The perma-capture, battle helper and exit views are kept in fields so the icon setters
        // can change them later.
        this.permaCaptureButton = permaCapButton;
        val battleHelperButton = findView(R.id.button_battle_helper);
        battleHelperButton.setVisibility(View.GONE);
        this.pvpTrainerButton = battleHelperButton;
        val exitButton = findView(R.id.button_exit);
        exitButton.setVisibility(View.GONE);
        this.exitButton = exitButton;
        val debugResetButton = findView(R.id.button_debug_reset_config);
        debugResetButton.setVisibility(View.GONE);
        // A ChildButton with isEnabled false ignores every call, so its view stays GONE and keeps
        // its inflated size. The battle helper is enabled only in debug builds, and the reset
        // button only in debug mode (AppLog.isForced).
        val childButtons = arrayOf(
            ChildButton(detailsButton, true),
            ChildButton(movesButton, true),
            ChildButton(historyButton, true),
            ChildButton(gymButton, true),
            ChildButton(evdelinButton, true),
            ChildButton(searchButton, true),
            ChildButton(permaCapButton, true),
            ChildButton(battleHelperButton, DebugLogKt.isDebugBuild()),
            ChildButton(exitButton, true),
            ChildButton(debugResetButton, AppLog.isForced())
        );
        this.childButtons = listOf(*childButtons);
        // Same value as getButtonSizePx(); must run after childButtons is assigned so the children
        // get the size too.
        this.setButtonSize((baseButtonSizePx * buttonScale).toInt());
        container.requestLayout()
        // Each child click maps to one MenuListener callback; the main button gets no click
        // handler here, openMenu sets one and closeMenu clears it.
        detailsButton.setOnClickListener(View.OnClickListener { view -> this.onDetailsClick(view) });
        movesButton.setOnClickListener(View.OnClickListener { view -> this.onMovesClick(view) });
        historyButton.setOnClickListener(View.OnClickListener { view -> this.onHistoryClick(view) });
        gymButton.setOnClickListener(View.OnClickListener { view -> this.onGymClick(view) });
        evdelinButton.setOnClickListener(View.OnClickListener { view -> this.onEvdeLinClick(view) });
        searchButton.setOnClickListener(View.OnClickListener { view -> this.onSearchClick(view) });
        permaCapButton.setOnClickListener(View.OnClickListener { view -> this.onPermaCaptureClick(view) });
        battleHelperButton.setOnClickListener(View.OnClickListener { view -> this.onPvpTrainerClick(view) });
        debugResetButton.setOnClickListener(View.OnClickListener { view -> this.onDebugResetClick(view) });
        exitButton.setOnClickListener(View.OnClickListener { view -> this.onExitClick(view) });
    }

    /**
     * The cast to Float holds because alphaAnimator is only given float values.
     */
    private fun onAlphaAnimationUpdate(animation: ValueAnimator) {
        mainButton.alpha = animation.animatedValue as Float
    }

    /**
     * Changes the layout params in place; callers must request a layout afterwards for the size to
     * apply.
     */
    private fun setViewSize(view: View, size: Int) {
        val layoutParams = view.layoutParams
        layoutParams.width = size
        layoutParams.height = size
    }

    /**
     * Puts a view at zero alpha and scale but visible, so a following animateTo grows it in
     * without a flash at full size.
     */
    private fun resetViewForAnimation(view: View) {
        view.alpha = 0.0f
        view.scaleX = 0.0f
        view.scaleY = 0.0f
        view.visibility = View.VISIBLE
    }

    private fun onHistoryClick(clickedView: View) {
        listener?.onHistoryClick(this)
    }

    private fun onMovesClick(clickedView: View) {
        listener?.onMovesClick(this)
    }

    private fun onDetailsClick(clickedView: View) {
        listener?.onDetailsClick(this)
    }

    private fun onGymClick(clickedView: View) {
        listener?.onGymClick(this)
    }

    private fun onEvdeLinClick(clickedView: View) {
        listener?.onEvdeLinClick(this)
    }

    private fun onSearchClick(clickedView: View) {
        listener?.onSearchClick(this)
    }

    private fun onPermaCaptureClick(clickedView: View) {
        listener?.onPermaCaptureClick(this)
    }

    private fun onPvpTrainerClick(clickedView: View) {
        listener?.onPvpTrainerClick(this)
    }

    private fun onDebugResetClick(clickedView: View) {
        listener?.onDebugResetClick(this)
    }

    private fun onExitClick(clickedView: View) {
        listener?.onExitClick(this)
    }

    /**
     * Bound as the main button's click handler only while the menu is open.
     */
    private fun onMainButtonCloseClick(clickedView: View) {
        closeMenu()
    }

    /**
     * Clearing the listener first means no callback fires for this overlay once it is detached.
     */
    override fun detach() {
        listener = null
        super.detach()
    }

    /**
     * Order matters: the one-time outside-touch report, then a full block while the menu is open,
     * then the gesture detector, and only for unhandled events the drag logic, which a pinned
     * button skips.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!loggedOutsideTouch && event.action == MotionEvent.ACTION_OUTSIDE && !watchesOutsideTouch) {
            exceptionReporter.reportComment(
                "Unexpected outside touch",
                "Overlay flags: ${with(FlagFormatter) { layoutParams.flags.toFlagString() }}\nEvent: $event",
                false
            )
            loggedOutsideTouch = true
        }
        // While the menu is open, no event reaches the gesture detector or the drag code.
        if (isMenuOpen) {
            return false
        }
        val handled = gestureDetector.onTouchEvent(event)
        if (handled) {
            return true
        }
        if (pinButton) {
            return false
        }
        val params = layoutParams
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                dragOriginX = clampX(params.x)
                dragOriginY = clampY(params.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: origin x 100 and the finger 50 px right of its start give newX 150
                // before clamping.
                val deltaX = (event.rawX - touchDownRawX).toInt()
                val deltaY = (event.rawY - touchDownRawY).toInt()
                val newX = dragOriginX + deltaX
                val newY = dragOriginY + deltaY
                params.x = clampX(
                    if (stickToScreenEdge) {
                        // The spring offset is computed from the view's center, its left x plus
                        // half the width.
                        newX + computeSpringOffset(view.width / 2 + newX, screenWidth)
                    } else {
                        newX
                    }
                )
                params.y = clampY(newY)
                updateLayout()
            }
            MotionEvent.ACTION_UP -> {
                if (stickToScreenEdge) {
                    // Releasing with sticky edges animates the window to the side chosen by its
                    // center.
                    snapToEdge()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Example: screenWidth 1080, x 700, width 200: center 800 is not below 540, so x animates from
     * 700 to 1080 over 200 ms; onSnapAnimationUpdate writes each value without clampX.
     */
    private fun snapToEdge() {
        val params = layoutParams
        val viewCenterX = params.x + view.width / 2
        val screenMiddle = screenWidth / 2
        val edgeX = if (viewCenterX < screenMiddle) 0 else screenWidth
        val animator = ValueAnimator.ofInt(params.x, edgeX)
        animator.duration = 200
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { onSnapAnimationUpdate(it) }
        animator.start()
    }

    private fun onSnapAnimationUpdate(animation: ValueAnimator) {
        val params = layoutParams
        params.x = animation.animatedValue as Int
        updateLayout()
    }

    /**
     * The main-button click handler is removed and isMenuOpen cleared at once, and onClosed fires
     * before any animation ends. The animated path fades the main button out, restores its skin,
     * then fades it back to the target alpha and mainButtonScale; children fade out in 200 ms and
     * become GONE.
     */
    fun closeMenu(animate: Boolean = true) {
        AppLog.logVerbose(TAG, "Closing context menu")
        mainButton.setOnClickListener(null)
        mainButton.isClickable = false
        if (animate) {
            AnimatorUtils.doOnEnd(buildFadeOut(mainButton, 100)) {
                updateMainButtonBackground()
                val restoreAnimator = animateTo(mainButton, 100, computeTargetAlpha(), mainButtonScale)
                restoreAnimator.start()
            }
            for (childButton in childButtons) {
                childButton.animateOutChild(200)
            }
        } else {
            updateMainButtonBackground()
            for (childButton in childButtons) {
                childButton.hideImmediately()
            }
        }
        isMenuOpen = false
        listener?.onClosed(this)
    }

    /**
     * The no-argument show always animates.
     */
    override fun show() {
        show(true)
    }

    /**
     * The animated path hides the window only after the 200 ms fade, then restores alpha and scale
     * so the next show starts from the stored values.
     */
    fun hideMainButton(animate: Boolean) {
        if (animate) {
            AnimatorUtils.doOnEnd(buildFadeOut(mainButton, 200)) {
                super.hide()
                mainButton.alpha = computeTargetAlpha()
                mainButton.setScaleY(mainButtonScale)
                mainButton.setScaleX(mainButtonScale)
            }
        } else {
            super.hide()
        }
    }

    /**
     * ScanSettingsListener callback; the value only chooses the battle helper icon.
     */
    override fun onChanged(value: Boolean) {
        setPvpIcon(value)
    }

    /**
     * The main button becomes a close button: its click handler closes the menu and its background
     * becomes the close icon. Children are first all reset to zero alpha and scale and made
     * visible, then animated in, so each starts from the same state; isMenuOpen and onOpened
     * change at once.
     */
    fun openMenu(animate: Boolean = true) {
        AppLog.logVerbose(TAG, "Opening context menu")
        mainButton.setOnClickListener(View.OnClickListener { view ->
            onMainButtonCloseClick(view)
        })
        if (animate) {
            AnimatorUtils.doOnEnd(buildFadeOut(mainButton, 100)) {
                mainButton.setBackgroundResource(R.drawable.ic_context_close)
                val animator = animateTo(mainButton, 100)
                animator.start()
            }
            for (childButton in childButtons) {
                childButton.resetAlphaForMenu()
            }
            for (childButton in childButtons) {
                childButton.animateInChild(200)
            }
        } else {
            mainButton.setBackgroundResource(R.drawable.ic_context_close)
            for (childButton in childButtons) {
                childButton.showImmediately()
            }
        }
        isMenuOpen = true
        listener?.onOpened(this)
    }

    /**
     * The button is reset to invisible before the window is shown, so it grows from zero to the
     * target alpha and mainButtonScale over 200 ms.
     */
    fun show(animate: Boolean) {
        if (animate) {
            val targetButton = mainButton
            resetViewForAnimation(targetButton)
            super.show()
            val animationDuration: Long = 200
            val targetAlpha = computeTargetAlpha()
            val targetScale = mainButtonScale
            val viewPropertyAnimator = animateTo(mainButton, animationDuration, targetAlpha, targetScale)
            viewPropertyAnimator.start()
        } else {
            super.show()
        }
    }

    /**
     * Disabled children are skipped by ChildButton and keep their inflated size.
     */
    fun setButtonSize(size: Int) {
        setViewSize(mainButton, size)
        for (childButton in childButtons) {
            childButton.setChildSize(size)
        }
        mainButton.requestLayout()
    }

    fun setMainButtonScale(scale: Float) {
        mainButtonScale = scale;
        mainButton.scaleX = mainButtonScale
        mainButton.scaleY = mainButtonScale
    }

    fun setListener(newListener: MenuListener?) {
        listener = newListener
    }

    fun setPermaCaptureIcon(on: Boolean) {
        if (on) {
            permaCaptureButton.setBackgroundResource(R.drawable.ic_context_perma_cap_off)
        } else {
            permaCaptureButton.setBackgroundResource(R.drawable.ic_context_perma_cap)
        }
    }

    /**
     * true selects the legacy moves indicator, false the regular one.
     */
    fun setPvpIcon(on: Boolean) {
        val pvpButton = pvpTrainerButton
        val resourceId = if (on) {
            R.drawable.moves_indicator_legacy
        } else {
            R.drawable.moves_indicator
        }
        pvpButton.setBackgroundResource(resourceId)
    }

    /**
     * Fades to 30 percent of the normal alpha; for example transparency 30 gives 0.7 * 0.3 = 0.21.
     * restoreButtonAlpha fades back.
     */
    fun dimButton() {
        animateMainButtonAlpha(computeTargetAlpha() * 0.3f)
    }

    fun restoreButtonAlpha() {
        animateMainButtonAlpha(computeTargetAlpha())
    }

    /**
     * Skin helpers that need no overlay instance; applyBackground styles any view the same way as
     * the main button.
     */
    object ButtonSkins {
        /**
         * Returns null when the context is null or the drawable can't be loaded; the cast throws
         * if the resource is not a LayerDrawable.
         */
        public fun createCustomDrawable(context: Context?, foreground: Int, background: Int): Drawable? {
            return if (context == null) {
                AppLog.logErrorNow(TAG, "Context is null")
                null
            } else {
                var drawable = ContextCompat.getDrawable(context, R.drawable.ic_civ_button_custom_color) as LayerDrawable?
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the color filters don't
                    // change other drawables loaded from the same resource. Layer 1 gets the
                    // foreground tint and layer 2 the background tint; layer 0 is left as is.
                    drawable = drawable.mutate() as LayerDrawable
                    (drawable.getDrawable(1)).setColorFilter(
                        foreground,
                        PorterDuff.Mode.SRC_IN
                    )
                    (drawable.getDrawable(2)).setColorFilter(
                        background,
                        PorterDuff.Mode.SRC_IN
                    )
                }
                drawable
            }
        }

        /**
         * Styles 1 to 9 pick a coin image; every other value, including 0 and 10, falls back to
         * the default button drawable.
         */
        public fun getCoinDrawable(style: Int): Int {
            return when (style) {
                1 -> R.mipmap.calcy_coin_bronze
                2 -> R.mipmap.calcy_coin_silver
                3 -> R.mipmap.calcy_coin_gold
                4 -> R.mipmap.calcy_coin_bronze_radial
                5 -> R.mipmap.calcy_coin_silver_radial
                6 -> R.mipmap.calcy_coin_gold_radial
                7 -> R.mipmap.calcy_coin_bronze_1glare
                8 -> R.mipmap.calcy_coin_silver_1glare
                9 -> R.mipmap.calcy_coin_gold_1glare
                else -> R.drawable.ic_civ_button_lato
            }
        }

        /**
         * Mirrors updateMainButtonBackground, but reads the custom colors from the default shared
         * preferences with the same keys and defaults as the overlay's delegates.
         */
        public fun applyBackground(targetView: View, style: Int) {
            if (style == 10) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(targetView.context)
                val fgColor = prefs.getInt("pref_civ_custom_color_fg", -1)
                val bgColor = prefs.getInt("pref_civ_custom_color_bg", -65536)
                targetView.background = ContextButtonOverlay.ButtonSkins.createCustomDrawable(targetView.context, fgColor, bgColor)
            } else {
                val drawableRes = ContextButtonOverlay.ButtonSkins.getCoinDrawable(style)
                targetView.setBackgroundResource(drawableRes)
            }
        }

    }

    /**
     * Wraps a child view with a flag; every method returns immediately when isEnabled is false.
     */
    inner class ChildButton(private val button: View, private val isEnabled: Boolean) {
        fun animateInChild(duration: Long) {
            if (!isEnabled) {
                return
            }
            val target = button
            val animator = animateTo(target, duration)
            animator.start()
        }

        fun animateOutChild(duration: Long) {
            if (!isEnabled) {
                return
            }
            val view = button
            fadeOutAndRun(view, duration)
        }

        fun hideImmediately() {
            if (!isEnabled) {
                return
            }
            button.visibility = View.GONE
        }

        fun showImmediately() {
            if (!isEnabled) {
                return
            }
            button.visibility = View.VISIBLE
        }

        fun setChildSize(size: Int) {
            if (!isEnabled) {
                return
            }
            val view = button
            setViewSize(view, size)
        }

        fun resetAlphaForMenu() {
            if (!isEnabled) {
                return
            }
            val view = button
            resetViewForAnimation(view)
        }

        /**
         * Appends "(inactive)" after the view's description for disabled buttons.
         */
        override fun toString(): String {
            val button = button
            val enabledTag = if (!isEnabled) "(inactive)" else ""
            return button.toString() + " " + enabledTag
        }
    }

    /**
     * Receives only the events dispatchTouchEvent passes on, which excludes everything while the
     * menu is open.
     */
    private inner class MenuGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            // Vibrates for 75 ms only when the permission is held and the vibration pref is on.
            if (canVibrate && preferenceVibration) {
                VibratorHelper.vibrateFor(vibrator, 75L)
            }
            // With tap-for-menu, the long press goes to the listener; otherwise it toggles the
            // menu here.
            if (isTapForMenu) {
                listener?.onLongPress2(this@ContextButtonOverlay)
            } else if (isMenuOpen) {
                closeMenu()
            } else {
                openMenu()
            }
            super.onLongPress(e)
        }

        /**
         * Consumes the tap and notifies the listener only when the menu is closed and a listener
         * exists; otherwise the default false is returned, letting the drag code see the event.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val menuListener = listener
            if (isMenuOpen || menuListener == null) {
                return super.onSingleTapUp(e)
            }
            menuListener.onSingleTap(this@ContextButtonOverlay)
            return true
        }
    }

    /**
     * Implemented by the owner of the overlay; each method receives the overlay that raised the
     * event.
     */
    interface MenuListener {
        fun onMovesClick(overlay: ContextButtonOverlay)
        fun onHistoryClick(overlay: ContextButtonOverlay)
        fun onDetailsClick(overlay: ContextButtonOverlay)
        fun onGymClick(overlay: ContextButtonOverlay)
        fun onEvdeLinClick(overlay: ContextButtonOverlay)
        fun onSearchClick(overlay: ContextButtonOverlay)
        fun onPermaCaptureClick(overlay: ContextButtonOverlay)
        fun onPvpTrainerClick(overlay: ContextButtonOverlay)
        fun onDebugResetClick(overlay: ContextButtonOverlay)
        fun onExitClick(overlay: ContextButtonOverlay)
        fun onClosed(overlay: ContextButtonOverlay)
        fun onOpened(overlay: ContextButtonOverlay)
        fun onSingleTap(overlay: ContextButtonOverlay)
        fun onLongPress2(overlay: ContextButtonOverlay)
    }

    companion object {
        private val TAG: String = ContextButtonOverlay::class.simpleName!!
    }
}
