/*
 * Coordinates the floating hot button with the overlays that show scan results, toasts and
 * dialogs. The result output, bottom toast, IV input overlay, hot button, arc overlay and timer
 * are built while the controller is constructed. Most other overlays are built on first use by a
 * create or ensure method that also registers them through addOverlay. Scan callbacks from
 * OutputDisplay usually follow the same path: ensure the preview presenter exists, mark activity
 * on the perma capture handler, stop if the full result output is up, close the scan controller
 * and hand the data to PreviewDataPresenter. The button keeps a normal position and a separate
 * perma capture position in preferences, and a three-state visibility flag lets a hide chosen by
 * the user outlast later automatic shows. A single pendingOverlay slot holds the current modal
 * dialog, and most dialog builders dismiss the previous one first.
 */
package app.core

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.ui.Startable
import app.ui.MessageSink
import app.ui.StyledText
import appraisal.AppraisalValues
import appraisal.OwnedPokemon
import app.util.AppLog
import app.util.AppUtils
import app.device.DisplayHelper
import app.util.ActivityTracker
import app.util.ScanMetrics
import app.util.TextFormatter
import com.evnorix.calcy.CalcyAppManager
import com.evnorix.calcy.GlobalState
import com.evnorix.calcy.calc.DefenderTier
import com.evnorix.calcy.features.arena.ArenaOutputView
import com.evnorix.calcy.features.arena.RaidCounters
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.pvptrainer.PvpTrainerView
import com.evnorix.calcy.features.renaming.SelectBoxDialog
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterFamily
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.calcy.image.analysis.Autoconfig
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer
import com.evnorix.calcy.image.analysis.ScanConfig
import com.evnorix.calcy.image.analysis.MonsterScanResult
import com.evnorix.calcy.image.analysis.AnalysisResult
import app.scan.ui.ArcDotOverlay
import app.scan.ui.ScanOutputCalculator
import app.scan.ui.ShowcaseInfoDialog
import app.scan.ui.ScanEvent
import app.scan.ui.ScanOutputView
import app.scan.ui.OutputDisplay
import app.scan.ui.AlternativeIvDialog
import app.scan.ui.TrainerLevelUpdateDialog
import app.scan.ui.WrongLanguageDialog
import app.moves.MovesOverlay
import app.powerup.preview.PowerUpPreviewDialog
import app.pvp.details.PvpOutputDialog
import app.renaming.AutoCopyRenameHandler
import app.renaming.SearchStringDialog
import app.capture.ImageSource
import app.server.SessionEvents
import overlay.FadingOverlay
import overlay.LayoutOverlay2
import overlay.OverlayManager
import overlay.LayoutOverlay
import overlay.TimerOverlay
import overlay.ToastOverlay
import app.util.DoubleInterval
import app.overlay.BottomDragBar
import app.gamedata.IvCombination
import app.preferences.BooleanPreference
import evnorix.calcy.R
import app.preview.PreviewDataPresenter
import app.preview.PreviewOutputView
import app.resources.ResourceProvider
import melbero.CatchCalculator
import melbero.MelbeRoRecorder
import melbero.MedalsDialog
import melbero.MelbeRoHandler
import app.ixdevan.IxdeVanStats
import app.ixdevan.IxdeVanView
import app.overlay.ui.ContextButtonOverlay
import app.overlay.ui.PokemonInputOverlay
import app.overlay.ui.FormPickerDialog
import app.overlay.ui.OverlayListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Controller responsible for hot button and overlay coordination.
 */
class HotButtonController(
    initialContext: Context,
    private val appGlobalState: CalcyAppManager,
    private val navigator: Navigator,
    private val globalState: GlobalState,
    private val scanConfig: ScanConfig,
    private val renamingClipboard: AutoCopyRenameHandler,
    private val foregroundActivityTracker: ActivityTracker,
    private val analytics: SessionEvents,
    private val isPermaCaptureActive: () -> Boolean,
    private val stopApp: () -> Unit
) : OverlayManager(initialContext), ActivityTracker.ActivityListener, OutputDisplay, MessageSink {

    // --- Hot button preferences ---
    private val enableBottomDragBarForCivButton: Boolean by BooleanPreference(getPrefs(), "pref_button_bottom_drag_bar", true) { toggleHotButton() }

    /**
     * Pixel size of the button during perma capture. The second init block overwrites it with the
     * pixel value of 40 dp before any position code reads it, so the 100 here is never used for
     * layout.
     */
    private var buttonSize: Int = 100

    // --- Animator ---
    private val fadeAnimator: ValueAnimator by lazy { createFadeAnimator() }

    // --- Visibility state ---
    enum class VisibilityState { NONE, SHOW, HIDE }
    /**
     * NONE means no explicit choice, so automatic shows go ahead. HIDE is set only by
     * hideHotButton with keepHidden, and it blocks every non-forced showHotButton. SHOW is set
     * only by a forced showHotButton. Changing the hide-during-perma-capture preference resets the
     * flag to NONE.
     */
    private var visibilityState = VisibilityState.NONE
    /**
     * Set when the button was hidden because the device turned to landscape. It tells
     * onConfigurationChanged to bring the button back in portrait. It is cleared only when
     * showHotButton gets past its activity check.
     */
    private var restoreOnRotate: Boolean = false

    /**
     * Read on each configuration change, so toggling this preference has effect at the next
     * rotation.
     */
    private val hideButtonInLandscape: Boolean by BooleanPreference(getPrefs(), "pref_ui_button_hide_in_landscape", true)
    /**
     * When true, the button moves to its own spot while perma capture runs. saveButtonPosition
     * then leaves the normal position preferences untouched during that time.
     */
    private val separateButtonPositionDuringPermaCap: Boolean by BooleanPreference(getPrefs(), "pref_button_pos_perma_cap", true)
    /**
     * When true, showHotButtonMenuAfterScan opens the button menu, and hiding the result output or
     * the side toast closes it again.
     */
    private val menuAfterScan: Boolean by BooleanPreference(getPrefs(), "pref_ui_button_context_after_scan", false)
    private val hideButtonDuringPermaCap: Boolean by BooleanPreference(getPrefs(), "pref_autoscan_hide_button", false) { visibilityState = VisibilityState.NONE }

    /**
     * The bottom drag bar gets the drag actions registered by showHotButtonMenu. finish releases
     * it.
     */
    private val bottomDragBar = BottomDragBar(getContext(), this, getPrefs(), analytics)
    /**
     * Property initializers and init blocks run in source order. These overlays are created and
     * added before the hot button, and their listeners reach the hot button only at run time
     * through getMainMenu.
     */
    private val monsterResultOutput: ScanOutputView = createMonsterResultOutput(getContext())
    private val bottomToast: ToastOverlay = createBottomToast(getContext())
    /**
     * Starts with an empty OwnedPokemon, so the overlay has values to show before the first scan
     * result arrives through showIvOutput.
     */
    private val ivOutput: PokemonInputOverlay = createIvOutput(getContext())

    // --- Hot button view ---
    private val hotButton: ContextButtonOverlay = createHotButton(getContext())
    /**
     * Built by a method that takes scanConfig and this controller. The same arc overlay is passed
     * to the preview presenter, which is why ensurePreviewOutput can only run after this line.
     */
    private val arcOverlay: ArcDotOverlay = createArcOverlay()

    // --- Managed objects ---
    private var outputController: PreviewDataPresenter? = null
    /**
     * The overlays from here to sideToast are created lazily by their create methods. Each is null
     * until first use, and the is...Showing checks treat null as not showing.
     */
    private var historyOverlay: AlternativeIvDialog? = null
    private var arenaOverlay: ArenaOutputView? = null
    private var scanController: MelbeRoHandler? = null
    private var calcOverlay: PvpOutputDialog? = null
    private var trainerOverlay: PowerUpPreviewDialog? = null
    private var renamingOverlay: SelectBoxDialog? = null
    private var ixdeVanOverlay: IxdeVanView? = null
    private var autoScanOverlay: MovesOverlay? = null
    private var raidOverlay: SearchStringDialog? = null
    private var monsterConfigOverlay: FormPickerDialog? = null
    private var pvpTrainer: PvpTrainerView? = null
    private var previewOutput: PreviewOutputView? = null
    /**
     * Holds at most one modal dialog. dismissPending removes it, isDialogShowing checks it, and
     * setRemoveOnHide clears it once the dialog hides by itself.
     */
    private var pendingOverlay: LayoutOverlay? = null
    private var sideToast: ToastOverlay? = null

    // --- Position state ---
    // Position outside of perma capture, remembered while the separate perma capture position is in use
    private var screenCoords: Point? = null
    // Position used during perma capture
    private var savedPosition: Point? = null

    /**
     * Runs after the hot button and arc overlay exist. Registers the drag actions only when the
     * drag bar preference is on, then applies the saved normal position, clamped to the screen.
     */
    init {
        if (enableBottomDragBarForCivButton) {
            showHotButtonMenu()
        }
        restoreButtonPosition()
    }

    /**
     * Declared after the first init block, so it exists only from here on. The second init block
     * starts it, and getElapsedTime reads from it.
     */
    private val timerOverlay = TimerOverlay(getContext())

    init {
        addOverlay(timerOverlay)
        timerOverlay.start()
        // Must be set before applyPermaCapPosition below, which sizes and scales the button from
        // this value. For example, at a density of 2.625 this gives 105 px.
        buttonSize = AppUtils.dpToPx(40f).toInt()
        // If the controller is built while perma capture is already running, the icon and position
        // match that state at once instead of waiting for onPermaCaptureStarted.
        if (isPermaCaptureActive()) {
            hotButton.setPermaCaptureIcon(true)
            if (separateButtonPositionDuringPermaCap) {
                applyPermaCapPosition()
            }
        }
    }

    // --- Position management ---
    private fun initPermaCapPosition() {
        // Lazily creates the point so that applyPermaCapPosition and savePermaCapPosition can
        // share it.
        if (savedPosition == null) {
            savedPosition = Point()
        }
        val position = savedPosition!!
        // Default x puts the button flush with the right edge. For example, 1080 - 105 = 975.
        val newX = getScreenWidth() - buttonSize
        val arc = scanConfig.arcConfig
        // Just above the level arc if known
        val newY = if (arc != null) {
            (arc.center.y - arc.radius - buttonSize / 1.3).toInt()
        } else {
            // Fallback height used when no arc config has been detected yet.
            AppUtils.dpToPx(130f).toInt()
        }
        // Saved perma capture coordinates win, and the computed values are only defaults. For
        // example, an arc with center y 900, radius 400 and a 105 px button gives 900 - 400 -
        // 80.77 = 419.23, which truncates to 419.
        position.set(getPrefs().getInt("pref_button_pos_perma_cap_x", newX), getPrefs().getInt("pref_button_pos_perma_cap_y", newY))
    }

    private fun restoreButtonPosition() {
        // The default x equals the screen width, so the clamp below pulls it to width - 1, against
        // the right edge.
        val x = getPrefs().getInt("HotButton_position_x", getScreenWidth())
        val y = getPrefs().getInt("HotButton_position_y", getScreenHeight() / 3)
        // Despite their names, maxX and maxY are the clamped values in [0, width-1] and [0,
        // height-1], so a position saved on a larger or rotated display cannot leave the button
        // off screen.
        val maxX = max(0, min(getScreenWidth() - 1, x))
        val maxY = max(0, min(getScreenHeight() - 1, y))
        hotButton.setPosition(maxX, maxY)
    }

    /**
     * Switches to the perma capture position. It first records the current normal position in
     * screenCoords, which restoreNormalPosition later returns to.
     */
    private fun applyPermaCapPosition() {
        val params = hotButton.layoutParams
        val x = params.x
        val y = params.y
        if (savedPosition == null) {
            initPermaCapPosition()
        }
        val permaCapPosition = savedPosition!!
        if (screenCoords == null) {
            screenCoords = Point()
        }
        screenCoords!!.set(x, y)
        if (hotButton.isShowing) {
            // A visible button glides and shrinks through the shared animator. A hidden one jumps
            // to the new position and scale with no animation.
            animateToPosition(x, y, permaCapPosition, buttonSize)
        } else {
            hotButton.setPosition(permaCapPosition.x, permaCapPosition.y)
            // Scale factor is the target size over the button's normal pixel size. For example, if
            // getButtonSizePx returned 140, then 105 / 140 = 0.75.
            hotButton.setMainButtonScale(buttonSize.toFloat() / hotButton.getButtonSizePx())
        }
    }

    /**
     * Expects applyPermaCapPosition to have filled screenCoords and savePermaCapPosition to have
     * filled savedPosition. onPermaCaptureStopped calls this only after both are set.
     */
    private fun restoreNormalPosition() {
        val params = hotButton.layoutParams
        val x = params.x
        val y = params.y
        // Returns to the stored normal position. The scale always goes back to 1, but the position
        // changes only when moveBack holds.
        val normalPosition = screenCoords!!
        val permaCapPosition = savedPosition!!
        // Only move back if the button was not dragged far away from the perma capture position
        val moveBack = abs(x - permaCapPosition.x) < getScreenWidth() / 5 && abs(y - permaCapPosition.y) < getScreenHeight() / 10
        if (hotButton.isShowing) {
            animateToPositionEnd(x, y, normalPosition, moveBack)
        } else {
            if (moveBack) {
                hotButton.setPosition(normalPosition.x, normalPosition.y)
            }
            hotButton.setMainButtonScale(1f)
        }
    }

    /**
     * Replaces any pending dialog with the wrong-language dialog. setRemoveOnHide drops it from
     * the overlay list and clears the slot once it hides.
     */
    private fun showSuspectLanguage(result: Autoconfig.SuspectWrongLanguageResult) {
        dismissPending()
        val newOverlay = WrongLanguageDialog(result, getContext(), navigator)
        pendingOverlay = newOverlay
        setRemoveOnHide(newOverlay)
        addOverlay(newOverlay)
        newOverlay.show()
    }

    // --- Hot button toggle ---
    private fun toggleHotButton() {
        // Runs as the drag bar preference's lambda: turning it on registers the drag actions
        // again, turning it off detaches the hot button from the bar.
        if (enableBottomDragBarForCivButton) {
            showHotButtonMenu()
        } else {
            bottomDragBar.removeDragOverlay(hotButton)
        }
    }

    /**
     * Used when the side toast shows: the bottom toast moves above the IV output if that output is
     * up, else to its default place. Unlike the scan variant, it ignores auto scan.
     */
    private fun positionBottomToast() {
        if (isIvOutputShowing()) {
            bottomToast.moveAboveOutput()
        } else {
            bottomToast.moveToDefault()
        }
    }

    /**
     * Picks the bottom toast's place in this order: above the IV output if that is showing, at the
     * top while auto scan is active, otherwise at the default place. A missing perma capture
     * handler counts as auto scan inactive.
     */
    private fun positionBottomToastForScan() {
        if (isIvOutputShowing()) {
            bottomToast.moveAboveOutput()
        } else {
            val autoScan = getAutoScanState()
            if (autoScan != null && autoScan.isAutoScanActive()) {
                bottomToast.moveToTop()
            } else {
                bottomToast.moveToDefault()
            }
        }
    }

    /**
     * Removes the current modal dialog, if any.
     */
    private fun dismissPending() {
        val overlay = pendingOverlay
        if (overlay != null) {
            try {
                removeOverlay(overlay)
                // Cleared only after a successful removal. If removeOverlay throws, the stack
                // trace is printed and the slot keeps the old dialog, so isDialogShowing keeps
                // reporting it.
                pendingOverlay = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // --- Hot button creation ---
    private fun createHotButton(context: Context): ContextButtonOverlay {
        val newHotButton = ContextButtonOverlay(context, getPrefs(), analytics)
        // Starts at the right edge, one third down the screen. The init block then moves it to the
        // saved position.
        newHotButton.setPosition(getScreenWidth() - newHotButton.layoutParams.width, getScreenHeight() / 3)
        addOverlay(newHotButton)
        return newHotButton
    }

    /**
     * Moves the button into perma capture position. x moves linearly, y moves with the cube of the
     * fraction, and the scale goes from 1 to endSize over the button's normal size.
     */
    private fun animateToPosition(startX: Int, startY: Int, endPos: Point, endSize: Int) {
        val diffX = endPos.x - startX
        val diffY = endPos.y - startY
        val diffScale = endSize.toFloat() / hotButton.getButtonSizePx() - 1f
        // Both position animations share one animator. Cancelling it and removing old listeners
        // first means only one animation drives the button at a time.
        fadeAnimator.cancel()
        fadeAnimator.removeAllUpdateListeners()
        // The animated value comes from a 0 to 1 float over 300 ms with accelerate-decelerate
        // easing. The animation stops itself once the controller has finished.
        fadeAnimator.addUpdateListener { animator ->
            if (isFinished()) animator.cancel()
            val fraction = animator.animatedValue as Float
            val newParams = hotButton.layoutParams
            newParams.x = (startX + diffX * fraction).toInt()
            // The cube keeps y near its start for most of the run. For example, at fraction 0.5
            // and diffY 400, y has moved only 50 px while x is halfway.
            newParams.y = (startY + fraction * fraction * fraction * diffY).toInt()
            hotButton.setWindowParams(newParams)
            hotButton.setMainButtonScale(1 + fraction * diffScale)
        }
        fadeAnimator.start()
    }

    /**
     * Registers two drag actions on the bottom drag bar, stop and hide, for the hot button.
     */
    private fun showHotButtonMenu() {
        val stopCalcy = BottomDragBar.DragAction(getResources().getString(R.string.stop_calcy), object : BottomDragBar.DragListener {
            override fun onDrag(overlay: LayoutOverlay, x: Int, y: Int) {
                // The drop hides the button with keepHidden, so later automatic shows do not bring
                // it back until a forced show.
                hideHotButton(true, true)
                val handler = getMainMenu().view
                // After 330 ms the menu is placed at the drop point and saved as the normal
                // position, so the next show appears where the user let go.
                handler.postDelayed({
                    getMainMenu().setPosition(x, y)
                    saveButtonPosition()
                    // Defaults to asking. showExitConfirmation's checkbox can turn this preference
                    // off, and then the app stops right away.
                    if (getPrefs().getBoolean("pref_ask_before_exit", true)) {
                        showExitConfirmation(object : Startable {
                            override fun start() {
                                stopApp()
                            }

                            // Cancelling the exit forces the button back, which also sets the
                            // visibility flag to SHOW.
                            override fun stop() {
                                showHotButton(true, true)
                            }
                        })
                    } else {
                        stopApp()
                    }
                }, 330L)
            }
        })
        // Same as the stop action without the exit step: the button stays hidden at the drop point
        // until shown by force.
        val hideButton = BottomDragBar.DragAction(getResources().getString(R.string.hide_button), object : BottomDragBar.DragListener {
            override fun onDrag(overlay: LayoutOverlay, x: Int, y: Int) {
                hideHotButton(true, true)
                val handler = getMainMenu().view
                handler.postDelayed({
                    getMainMenu().setPosition(x, y)
                    saveButtonPosition()
                }, 330L)
            }
        })
        // The hot button is handed over with the hide action first, then the stop action.
        bottomDragBar.addDragOverlay(hotButton, hideButton, stopCalcy)
    }

    /**
     * Reverse of animateToPosition. The scale runs from the view's current scaleX back to 1. The
     * position moves only when collapseHorizontal is true; otherwise the button shrinks or grows
     * in place.
     */
    private fun animateToPositionEnd(startX: Int, startY: Int, endPos: Point, collapseHorizontal: Boolean) {
        val diffX = endPos.x - startX
        val diffY = endPos.y - startY
        val startScale = hotButton.view.scaleX
        val diffScale = 1f - startScale
        fadeAnimator.cancel()
        fadeAnimator.removeAllUpdateListeners()
        fadeAnimator.addUpdateListener { animator ->
            if (isFinished()) animator.cancel()
            val frac = animator.animatedValue as Float
            if (collapseHorizontal) {
                val newParams = hotButton.layoutParams
                newParams.x = (startX + diffX * frac).toInt()
                // y follows frac^0.3, which moves most of the way early. For example, at frac 0.5
                // the y offset is about 81% done while x is at 50%.
                newParams.y = (startY + frac.toDouble().pow(0.3) * diffY).toInt()
                hotButton.setWindowParams(newParams)
            }
            hotButton.setMainButtonScale(startScale + frac * diffScale)
        }
        fadeAnimator.start()
    }

    private fun hideResultOutput() {
        if (monsterResultOutput.isShowing) {
            monsterResultOutput.hide()
        }
    }

    // Removes the overlay once hidden and forgets it if it is the pending one
    private fun setRemoveOnHide(overlay: LayoutOverlay2) {
        // Each dialog wired here is removed from the overlay list as soon as it hides. The pending
        // slot is cleared only if it still points to this dialog, so a newer dialog in the slot is
        // kept.
        overlay.addVisibilityListener(object : LayoutOverlay2.VisibilityListener {
            override fun onHidden(overlay: LayoutOverlay2) {
                removeOverlay(overlay)
                if (overlay == pendingOverlay) {
                    pendingOverlay = null
                }
            }

            override fun onShown(overlay: LayoutOverlay2) {
            }
        })
    }

    /**
     * Every scan output path calls this. If no service or perma capture handler exists, the safe
     * call makes it do nothing.
     */
    private fun notifyOutputShown() {
        getActiveHost()?.markActivity()
    }

    /**
     * Stores the opposite of the checkbox: checking "don't ask" writes false to
     * pref_ask_before_exit.
     */
    private fun saveDontAskBeforeExit(dontAsk: Boolean) {
        getPrefs().putBoolean("pref_ask_before_exit", !dontAsk)
    }

    /**
     * Keeps the in-memory perma capture point and its two preferences in step, so
     * initPermaCapPosition later reads the same values back.
     */
    private fun savePermaCapPosition(x: Int, y: Int) {
        if (savedPosition == null) {
            savedPosition = Point()
        }
        savedPosition!!.set(x, y)
        val prefs = getPrefs()
        prefs.putInt("pref_button_pos_perma_cap_x", x)
        prefs.putInt("pref_button_pos_perma_cap_y", y)
    }

    private fun createHistoryOverlay() {
        val overlay = AlternativeIvDialog(getContext())
        historyOverlay = overlay
        addOverlay(overlay)
    }

    /**
     * The handler comes from the renamer in global state.
     */
    private fun getRenamingManager() = getRenamingFacade().getHandler()

    private fun createArcOverlay(): ArcDotOverlay {
        val newOverlay = ArcDotOverlay(getContext(), scanConfig, this, getGameStats())
        addOverlay(newOverlay)
        return newOverlay
    }

    private fun createArenaOverlay() {
        val overlay = ArenaOutputView(getContext(), getArenaCalculator().getArena(), getGameStats(), getRenamingFacade(), getOutputStore(), getMonsterDatabase(), getPrefs(), navigator, analytics)
        arenaOverlay = overlay
        addOverlay(overlay)
    }

    private fun createRenamingOverlay() {
        val overlay = SelectBoxDialog(getContext(), getRenamingFacade(), getPrefs(), analytics)
        renamingOverlay = overlay
        addOverlay(overlay)
    }

    /**
     * Null when there is no service. createScanController asserts it non-null, so building the
     * scan controller needs a running service with a recorder.
     */
    private fun getScanner() = appGlobalState.getCalcyService()?.getMelbeRoRecorder()

    /**
     * Shared by both position animations.
     */
    private fun createFadeAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply { duration = 300; interpolator = AccelerateDecelerateInterpolator() }
    }

    private fun createScanController() {
        val scanFeature = getArenaCalculator().getTeam()
        // Uses the screen size read at this moment. The controller, once built, keeps it for the
        // life of this instance, since nothing else assigns scanController.
        scanController = MelbeRoHandler(getContext(), getResources(), getPrefs(), this, getMonsterDatabase(), getOutputStore(), getScreenWidth(), getScreenHeight(), scanFeature, getScanner()!!)
    }

    private fun getMultiWatcher() = globalState.getInitializer()

    private fun createConfigOverlay() {
        val overlay = FormPickerDialog(getContext(), getGameStats(), getOutputStore(), getPrefs(), analytics)
        monsterConfigOverlay = overlay
        addOverlay(overlay)
    }

    private fun getCpCalculator() = globalState.getCombinationStorage()

    private fun createIxdeVanOverlay() {
        val overlay = IxdeVanView(getContext(), getScreenWidth(), getResources(), getOutputStore(), getMonsterDatabase(), analytics)
        ixdeVanOverlay = overlay
        // Anchored at the bottom center, so the y of one tenth of the screen height is a distance
        // up from the bottom edge.
        overlay.layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        overlay.setPosition(0, getScreenHeight() / 10)
        addOverlay(overlay)
    }

    /**
     * Reads the display size on every call, so values follow rotation.
     */
    private fun getScreenHeight(): Int = DisplayHelper.getDisplaySize(getContext()).second

    private fun createSideToast() {
        val toast = ToastOverlay(getContext())
        sideToast = toast
        // The width of -1 is passed through as given, just as for the bottom toast.
        toast.setWidth(-1)
        toast.addVisibilityListener(object : LayoutOverlay2.VisibilityListener {
            override fun onHidden(overlay: LayoutOverlay2) {
                // When the side toast goes away, the arc overlay is hidden unless the IV output
                // still needs it, and an open after-scan menu is closed.
                if (!isIvOutputShowing() && getArcOverlay().isShowing) {
                    getArcOverlay().hide()
                }
                if (menuAfterScan && getMainMenu().isMenuOpen) {
                    getMainMenu().closeMenu()
                }
            }

            override fun onShown(overlay: LayoutOverlay2) {
            }
        })
        addOverlay(toast)
    }

    private fun getScreenWidth(): Int = DisplayHelper.getDisplaySize(getContext()).first

    private fun createAutoScanOverlay() {
        val overlay = MovesOverlay(getContext(), getGameStats(), getCpCalculator(), getRenamingFacade(), getPrefs(), analytics, getHistoryStore(), navigator)
        autoScanOverlay = overlay
        addOverlay(overlay)
    }

    private fun getMonsterDatabase() = globalState.getDataSync()

    private fun createTrainerOverlay() {
        val overlay = PowerUpPreviewDialog(getContext(), getArenaCalculator().getGameData())
        trainerOverlay = overlay
        addOverlay(overlay)
    }

    /**
     * Creates the preview view and its presenter together, so any caller of this method may assert
     * outputController non-null afterwards. It runs only once; later calls return at once.
     */
    private fun ensurePreviewOutput() {
        if (previewOutput != null) {
            return
        }
        val output = PreviewOutputView(getContext(), getScreenWidth(), getScreenHeight(), scanConfig, getOutputStore(), getPrefs())
        previewOutput = output
        outputController = PreviewDataPresenter(output, arcOverlay, getIvCalculator(), getGameStats(), getCpCalculator(), getResources(), getCalculator(), getRenamingFacade(), getHistoryStore(), getPrefs(), analytics)
        addOverlay(output)
    }

    private fun getGameStats(): GameStats = globalState.getGameStats()

    private fun createCalcOverlay() {
        val factory = ViewModelFactory.INSTANCE
        // Builds the PVP IV view model through the shared factory, with global state, analytics,
        // Int.MAX_VALUE and false.
        val calculator = factory.createPvpIv(globalState, analytics, Int.MAX_VALUE, false)
        val monsterConfig = factory.createPvpMonsterConfig(globalState)
        val overlay = PvpOutputDialog(getContext(), getResources(), getArenaCalculator().getSettings(), calculator, monsterConfig, { navigator.openPvpMonsterConfig() }, globalState.getPlatform())
        calcOverlay = overlay
        addOverlay(overlay)
    }

    private fun createPvpTrainer() {
        val trainer = PvpTrainerView(getContext(), getArenaCalculator().getPvpTrainer(), getResources(), getPrefs(), getGameStats(), getRenamingFacade(), analytics)
        pvpTrainer = trainer
        // The trainer registers its own overlays with this controller instead of being added as a
        // single overlay.
        trainer.addOverlaysTo(this)
    }

    private fun createMonsterResultOutput(context: Context): ScanOutputView {
        val output = ScanOutputView(context, getGameStats(), getResources(), getRenamingManager(), getPrefs(), getOutputStore(), getIvCalculator(), analytics, getCpCalculator(), getCalculator(), getScreenWidth(), getScreenHeight(), getHistoryStore(), getMonsterDatabase())
        output.addVisibilityListener(object : LayoutOverlay2.VisibilityListener {
            override fun onHidden(overlay: LayoutOverlay2) {
                // The arc overlay is hidden only when neither the IV output nor the trainer
                // overlay still shows, since both can draw on it.
                if (!isIvOutputShowing() && !isTrainerShowing() && isArcOverlayShowing()) {
                    hideArcOverlay()
                }
                if (menuAfterScan && getMainMenu().isMenuOpen) {
                    getMainMenu().closeMenu()
                }
                // During perma capture, hiding the result output is reported to the handler as a
                // screen tap.
                if (isPermaCaptureActive()) {
                    getActiveHost()?.onScreenTapped()
                }
            }

            override fun onShown(overlay: LayoutOverlay2) {
                // Showing the full result clears the bottom toast, and the auto scan overlay is
                // built if missing so it is ready for later use.
                hideToast()
                ensureAutoScanOverlay()
            }
        })
        addOverlay(output)
        return output
    }

    private fun createRaidOverlay() {
        val overlay = SearchStringDialog(getContext(), getRenamingManager(), getPrefs(), analytics, getMultiWatcher(), getGameStats(), getHistoryStore(), globalState.getNotifier(), getMonsterDatabase(), getResources())
        raidOverlay = overlay
        addOverlay(overlay)
    }

    private fun createBottomToast(context: Context): ToastOverlay {
        val toast = ToastOverlay(context)
        toast.setWidth(-1)
        addOverlay(toast)
        return toast
    }

    /**
     * Despite the name, it returns the logging settings of the debug mode controller. showIxdeVan
     * reads its legacyOutput flag.
     */
    private fun getOutputStore(): ToastSettings = globalState.getDebugModeController().getLoggingSettings()

    private fun createIvOutput(context: Context): PokemonInputOverlay {
        val output = PokemonInputOverlay(context, getResources(), getIvCalculator(), getCpCalculator(), getGameStats(), getScanState(), navigator, analytics)
        output.setValues(OwnedPokemon())
        addOverlay(output)
        return output
    }

    // --- Context accessors ---
    private fun getActiveHost() = appGlobalState.getCalcyService()?.getPermaCapHandler()
    /**
     * The accessors below fetch from global state on each call and cache nothing, so replaced
     * services are picked up.
     */
    private fun getIvCalculator() = globalState.getStatsPreferences()
    private fun getPrefs() = globalState.getSettings()
    private fun getCalculator() = globalState.getCalculator()
    private fun getRenamingFacade() = globalState.getRenamer()
    private fun getHistoryStore() = globalState.getScanHistory()
    private fun getScanState() = globalState.getScanHistory().getChangeTracker()
    private fun getAutoScanState() = appGlobalState.getCalcyService()?.getPermaCapHandler()
    private fun getResources() = globalState.getResources()
    private fun getArenaCalculator() = globalState.getLifecycle()

    /**
     * Hides the result output, PVP calc, trainer, preview, IV output and arc overlay. Toasts,
     * arena and dialogs stay. hideAllOverlays covers the wider set.
     */
    override fun hideOutputs() {
        hideResultOutput()
        hideCalcOverlay()
        hideTrainerOverlay()
        hidePreviewOutput()
        hideIvOutput()
        hideArcOverlay()
    }

    fun hideArcOverlay() {
        if (isArcOverlayShowing()) {
            arcOverlay.hide()
        }
    }

    fun isBottomToastShowing(): Boolean = bottomToast.isShowing

    /**
     * Shows a centered modal message in the pending slot after dismissing any previous one. It
     * fills the optional image and title, hides message1 if empty and message2 if null or empty,
     * and applies dim and text size only when they are positive.
     */
    fun showScreenshotError(title: CharSequence?, message1: CharSequence, message2: CharSequence?, maxTextSize: Float, dimAmount: Float, addCloseButton: Boolean, image: ImageSource?, okCallback: (() -> Unit)? = null) {
        dismissPending()
        val newOverlay = LayoutOverlay(getContext())
        pendingOverlay = newOverlay
        val params = newOverlay.layoutParams
        params.gravity = Gravity.CENTER
        if (addCloseButton) {
            // This assignment replaces the default flags with split touch. The dim flag, if
            // requested, is then added on top of it.
            params.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
            newOverlay.setBackPressListener(object : LayoutOverlay.BackPressListener {
                // Back press closes the dialog and reports the event as handled. It is wired only
                // when a close button is requested.
                override fun onBackPressed(overlay: LayoutOverlay2): Boolean {
                    dismissPending()
                    return true
                }
            })
        }
        if (dimAmount > 0f) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = dimAmount
        }
        val layout = View.inflate(getContext(), R.layout.dialog_overlay, newOverlay.view)
        val imageView = layout.requireViewById<ImageView>(R.id.image)
        // Without an image, the image view is removed from layout instead of left blank.
        if (image == null) {
            imageView.visibility = View.GONE
        } else {
            imageView.setImageBitmap(image.bitmap.bitmap)
        }
        layout.requireViewById<View>(R.id.button_ok).setOnClickListener {
            dismissPending()
            okCallback?.invoke()
        }
        layout.requireViewById<TextView>(R.id.title).text = title
        val msg1View = layout.requireViewById<TextView>(R.id.message1)
        if (message1.length == 0) {
            msg1View.visibility = View.GONE
        } else {
            msg1View.text = message1
        }
        val msg2View = layout.requireViewById<TextView>(R.id.message2)
        if (message2 != null && message2.isNotEmpty()) {
            msg2View.text = message2
            // Text size is applied only when positive. Callers pass 0 or -1 to keep the layout's
            // size, and 18 for the missing-appraisal case.
            if (maxTextSize > 0f) msg2View.textSize = maxTextSize
        } else {
            msg2View.visibility = View.GONE
        }
        // Added and shown without setRemoveOnHide, so it leaves only through dismissPending: the
        // OK button, back press, or the next dialog.
        addOverlay(newOverlay)
        newOverlay.show()
    }

    /**
     * Lazily builds the form picker and binds it. Binding, not a separate show call, is all this
     * method asks of the picker.
     */
    override fun showMonsterConfig(monster: MonsterFamily, list: List<MonsterShadow>?, scanContext: IvCombination?, callback: OverlayListener?) {
        if (monsterConfigOverlay == null) {
            createConfigOverlay()
        }
        val overlay = monsterConfigOverlay!!
        overlay.bindMonster(monster, list, scanContext, callback)
    }

    fun hideArenaOverlay() {
        if (isArenaShowing()) {
            arenaOverlay?.hide()
        }
    }

    /**
     * Releases the drag bar, preview presenter and PVP trainer session before the base class
     * finish. After this, isHotButtonVisible reports false and running animations cancel
     * themselves.
     */
    override fun finish() {
        AppLog.debug(TAG, "finish() called")
        bottomDragBar.release()
        outputController?.release()
        pvpTrainer?.endSession()
        super.finish()
    }

    fun hideRenamingOverlay() {
        if (isRenamingShowing()) {
            renamingOverlay?.hide()
        }
    }

    /**
     * Shows raw scan values in the preview. If the full result output is already up, this does
     * nothing beyond marking activity, so the preview never covers a result.
     */
    override fun showScanValues(values: OwnedPokemon) {
        ensurePreviewOutput()
        notifyOutputShown()
        if (monsterResultOutput.isShowing) {
            return
        }
        closeScanController()
        outputController!!.showScan(values)
    }

    /**
     * Saves the current position first, so a later show comes back at the same place. keepHidden
     * makes the hide sticky against non-forced shows.
     */
    fun hideHotButton(keepHidden: Boolean, animate: Boolean) {
        saveButtonPosition()
        if (keepHidden) visibilityState = VisibilityState.HIDE
        if (hotButton.isShowing) hotButton.hideMainButton(animate)
    }

    /**
     * Unlike showToast, this keeps the toast's current anchor and only applies the given y offset.
     */
    fun showToastWithOffset(message: CharSequence, durationMillis: Long, yOffset: Int) {
        bottomToast.hide()
        bottomToast.setYOffset(yOffset)
        bottomToast.setDuration(durationMillis)
        bottomToast.setText(message)
        bottomToast.show()
    }

    override fun showOcrNotReady() {
        showToast("Sorry, the OCR engine has not loaded yet. Please wait a second :)", 6000L, true)
    }

    /**
     * Copies the field once for the check. Only open scan controller overlays are hidden; the
     * controller itself is kept for reuse.
     */
    fun closeScanController() {
        val controller = scanController
        if (controller != null && controller.isAnyOverlayShowing()) {
            scanController?.hideOverlays()
        }
    }

    fun showSuspectWrongLanguage(suspectWrongLanguageResult: Autoconfig.SuspectWrongLanguageResult) {
        showSuspectLanguage(suspectWrongLanguageResult)
    }

    fun hideMonsterConfigOverlay() {
        if (isMonsterConfigShowing()) {
            monsterConfigOverlay?.hide()
        }
    }

    /**
     * In landscape, with the preference on, a visible button is hidden without keepHidden and
     * marked for return. The next portrait change shows it again without force, so a sticky user
     * hide still wins.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (hideButtonInLandscape && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && hotButton.isShowing) {
            hideHotButton(false, true)
            restoreOnRotate = true
        }
        if (restoreOnRotate && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !hotButton.isShowing) {
            showHotButton(false, true)
        }
    }

    /**
     * Adds the medal warning near the top, one tenth of the screen height down. It does not use
     * the pending slot, so dismissPending leaves it alone.
     */
    override fun showMedalWarning(isWrongLevel: Boolean, scanData: MelbeRoRecorder?, catchResult: CatchCalculator.CatchResult?) {
        val context = getContext()
        val newOverlay = LayoutOverlay(context)
        newOverlay.layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        newOverlay.layoutParams.y = getScreenHeight() / 10
        val layout = View.inflate(context, R.layout.dialog_medals_warning, newOverlay.view)
        if (isWrongLevel) {
            layout.requireViewById<TextView>(R.id.textView2).setText(R.string.catch_scan_wrong_level)
        }
        val checkbox = layout.requireViewById<CheckBox>(R.id.checkbox)
        layout.requireViewById<View>(R.id.button_ok).setOnClickListener {
            // A checked box stores true under this key. Then the overlay is removed and, if
            // recorder data was given, the catch starts.
            if (checkbox.isChecked) getPrefs().putBoolean("pref_encounter_show_medal_warning_after_platinum", true)
            removeOverlay(newOverlay)
            scanData?.startCatch()
        }
        // The second button opens the counter list with no dismiss callback, leaving this warning
        // in place underneath.
        layout.requireViewById<View>(R.id.button).setOnClickListener { showCounterList(null) }
        addOverlay(newOverlay)
        newOverlay.show()
    }

    fun hideIxdeVanOverlay() {
        if (isIxdeVanShowing()) {
            ixdeVanOverlay?.hide()
        }
    }

    /**
     * Hide is sticky and show is forced, so the toggle overrides automatic visibility rules. The
     * return value is read afterwards, and a forced show can still leave the button hidden while
     * an activity is current.
     */
    fun toggleHotButtonVisibility(animate: Boolean): Boolean {
        if (hotButton.isShowing) {
            hideHotButton(true, animate)
        } else {
            showHotButton(true, animate)
        }
        return isHotButtonVisible()
    }

    /**
     * Hides first so the new text, duration and place apply to a fresh show.
     */
    override fun showToast(message: CharSequence, durationMillis: Long, atTop: Boolean) {
        bottomToast.hide()
        if (atTop) {
            bottomToast.moveToTop()
        } else {
            positionBottomToastForScan()
        }
        bottomToast.setDuration(durationMillis)
        bottomToast.setText(message)
        bottomToast.show()
    }

    /**
     * Hides the side toast when it exists and is showing; otherwise does nothing.
     */
    fun hideSideToast() {
        if (isSideToastShowing()) {
            val toast = sideToast
            if (toast != null) {
                toast.hide()
            }
        }
    }

    /**
     * The button is dimmed at once. The optional hide runs after 1000 ms and the move to the perma
     * capture spot after 700 ms. The hide does not use keepHidden, so restoreHotButtonVisibility
     * can bring the button back later.
     */
    fun onPermaCaptureStarted() {
        hotButton.setPermaCaptureIcon(true)
        hotButton.dimButton()
        if (hideButtonDuringPermaCap) {
            hotButton.view.postDelayed({ hideHotButton(false, false) }, 1000L)
        }
        if (separateButtonPositionDuringPermaCap) {
            hotButton.view.postDelayed({ applyPermaCapPosition() }, 700L)
        }
    }

    fun notifyRenamingDismissed() {
        renamingOverlay?.reloadBoxes()
    }

    /**
     * Like showScanValues but for a stored history item. It also draws the level arc when asked,
     * copies the item to the clipboard if enabled, and records a scan metric.
     */
    override fun showPreviewOutputAfterIvScan(item: HistoryItem, showArcDot: Boolean) {
        if (AppLog.isVerbose()) {
            AppLog.verbose(TAG, "showPreviewOutputAfterIvScan() showArcDot = [$showArcDot]")
        }
        ensurePreviewOutput()
        notifyOutputShown()
        if (monsterResultOutput.isShowing) {
            return
        }
        closeScanController()
        outputController!!.showItem(item)
        if (showArcDot) {
            // The last argument is false here. showAppraisalOutput passes true for the same call.
            arcOverlay.drawArcForLevels(item.getLevelSet(), getIvCalculator().trainerLevel, false)
        }
        renamingClipboard.copyIfEnabled(item)
        ScanMetrics.record()
    }

    fun hideAutoScanOverlay() {
        // The is-showing check ensures autoScanOverlay is non-null before the assertion.
        if (isCaptureShowing()) {
            autoScanOverlay!!.hide()
        }
    }

    /**
     * Clears outputs, the bottom toast and the arena first. If another dialog is already pending,
     * it returns without opening a second one.
     */
    override fun showConfigReset(option: OutputDisplay.ResetOption) {
        hideOutputs()
        hideToast()
        hideArenaOverlay()
        if (isDialogShowing()) {
            return
        }
        // Takes the pending slot without dismissPending, which is safe only because the check
        // above returned when a dialog was showing.
        val dialog = LayoutOverlay(getContext(), R.layout.dialog_config_reset)
        pendingOverlay = dialog
        val layout = dialog.view
        val checkbox = layout.requireViewById<CheckBox>(R.id.checkbox)
        when (option) {
            OutputDisplay.ResetOption.MONSTER -> {
                layout.requireViewById<TextView>(R.id.textView).text = getResources().getString(R.string.reset_config_monster_scan)
                layout.requireViewById<View>(R.id.button_no).setOnClickListener {
                    AppLog.debug(TAG, "User does not want to reset config")
                    // Leaving the checkbox unchecked turns error tracking off. This runs for both
                    // answers and in every branch.
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                }
                layout.requireViewById<View>(R.id.button_yes).setOnClickListener {
                    AppLog.debug(TAG, "User wants to reset config")
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                    scanConfig.resetAllConfigs()
                }
            }
            OutputDisplay.ResetOption.ARENA -> {
                layout.requireViewById<TextView>(R.id.textView).text = getResources().getString(R.string.reset_config_arena_scan)
                layout.requireViewById<View>(R.id.button_no).setOnClickListener {
                    AppLog.debug(TAG, "User does not want to reset arena config")
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                }
                layout.requireViewById<View>(R.id.button_yes).setOnClickListener {
                    AppLog.debug(TAG, "User wants to reset arena config")
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                    scanConfig.resetArenaAndCatchConfigs()
                }
            }
            OutputDisplay.ResetOption.ERROR_BAD_CONFIG -> {
                layout.requireViewById<TextView>(R.id.textView2).text = getResources().getString(R.string.error_bad_config)
                layout.requireViewById<TextView>(R.id.textView).text = getResources().getString(R.string.reset_config_monster_scan)
                layout.requireViewById<View>(R.id.button_no).setOnClickListener {
                    AppLog.debug(TAG, "User does not want to reset config")
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                }
                layout.requireViewById<View>(R.id.button_yes).setOnClickListener {
                    AppLog.debug(TAG, "User wants to reset config")
                    if (!checkbox.isChecked) getPrefs().putBoolean("pref_scan_track_errors", false)
                    removeOverlay(dialog)
                    pendingOverlay = null
                    scanConfig.resetAllConfigs()
                }
            }
            else -> {}
        }
        addOverlay(dialog)
        dialog.layoutParams.gravity = Gravity.CENTER
        dialog.show()
    }

    /**
     * Lazily builds the PVP trainer, then starts it from the screen's trainer data and refreshes
     * its overlays in the completion callback.
     */
    override fun showPvpScanOutput(pvpScreenResult: PvpFightScreenAnalyzer.PvpTrainerScreenResult) {
        if (AppLog.isVerbose()) {
            AppLog.verbose(TAG, "showPvpScanOutput()")
        }
        if (pvpTrainer == null) {
            createPvpTrainer()
        }
        val trainer = pvpTrainer!!
        notifyOutputShown()
        getArenaCalculator().getPvpTrainer().startFromScreenResult(pvpScreenResult.trainerData) { trainer.refreshOverlays() }
    }

    fun hideTrainerOverlay() {
        if (isTrainerShowing()) {
            trainerOverlay!!.hide()
        }
    }

    /**
     * Restores the icon and full alpha. The button reappears only if perma capture had been hiding
     * it and the user had not hidden it by choice.
     */
    fun onPermaCaptureStopped() {
        hotButton.setPermaCaptureIcon(false)
        hotButton.restoreButtonAlpha()
        if (hideButtonDuringPermaCap && visibilityState != VisibilityState.HIDE) {
            showHotButton(false, true)
        }
        // A non-null screenCoords means applyPermaCapPosition ran during this session. The
        // position saved now is wherever the user left the button during perma capture.
        if (separateButtonPositionDuringPermaCap && screenCoords != null) {
            val params = hotButton.layoutParams
            savePermaCapPosition(params.x, params.y)
            // savePermaCapPosition has just filled savedPosition, so restoreNormalPosition's
            // assertions hold when it runs 700 ms later.
            hotButton.view.postDelayed({ restoreNormalPosition() }, 700L)
        }
    }

    fun hideCalcOverlay() {
        if (isCalcShowing()) {
            calcOverlay?.hide()
        }
    }

    fun hidePvpTrainer() {
        if (isTrainerActive()) {
            pvpTrainer?.resetOverlays()
        }
    }

    override fun isIvOutputShowing(): Boolean = ivOutput.isShowing

    /**
     * Same placement rules as showToast. The styled text is set as a spannable so its spans
     * survive.
     */
    override fun showRichToast(message: StyledText, durationMillis: Long, atTop: Boolean) {
        bottomToast.hide()
        if (atTop) {
            bottomToast.moveToTop()
        } else {
            positionBottomToastForScan()
        }
        bottomToast.setDuration(durationMillis)
        bottomToast.setText(message.asSpanned(), TextView.BufferType.SPANNABLE)
        bottomToast.show()
    }

    fun hideRaidOverlay() {
        if (isRaidShowing()) {
            raidOverlay?.hide()
        }
    }

    override fun showMonsterStats(monster: MonsterStats, cp: Int, hp: Int, level: Double) {
        getPerformanceOverlay().showPrimaryStats(monster, cp, hp, level)
    }

    /**
     * Lazily creates the alternative IV dialog. Both primary and secondary stats go through this
     * getter.
     */
    fun getPerformanceOverlay(): AlternativeIvDialog {
        if (historyOverlay == null) createHistoryOverlay()
        return historyOverlay!!
    }

    fun hideIvOutput() {
        if (isIvOutputShowing()) {
            ivOutput.hide()
        }
    }

    fun getArcOverlay(): ArcDotOverlay = arcOverlay

    fun ensureAutoScanOverlay() {
        if (autoScanOverlay == null) {
            createAutoScanOverlay()
        }
    }

    fun getArenaOverlay(): ArenaOutputView {
        if (arenaOverlay == null) createArenaOverlay()
        return arenaOverlay!!
    }

    /**
     * During perma capture with a separate position, the normal position preferences are left
     * alone, so the perma capture spot never overwrites them.
     */
    fun saveButtonPosition() {
        if (separateButtonPositionDuringPermaCap && isPermaCaptureActive()) return
        val prefs = getPrefs()
        prefs.putInt("HotButton_position_x", hotButton.layoutParams.x)
        prefs.putInt("HotButton_position_y", hotButton.layoutParams.y)
    }

    /**
     * Centers the button using its current view size. The result is written to the normal position
     * preferences even during perma capture.
     */
    fun centerHotButton() {
        val x = (getScreenWidth() - hotButton.view.width) / 2
        val y = (getScreenHeight() - hotButton.view.height) / 2
        hotButton.setPosition(x, y)
        val prefs = getPrefs()
        prefs.putInt("HotButton_position_x", x)
        prefs.putInt("HotButton_position_y", y)
    }

    override fun hideToast() {
        bottomToast.hide()
    }

    // MessageSink: the overlays' messages show in the bottom toast. A long message stays 6 s, else 3 s.
    override fun showResource(message: StyledText, duration: Long) = showRichToast(message, duration, false)

    /**
     * Every MessageSink path goes to the bottom toast, never at the top, and uses the scan
     * placement rules.
     */
    override fun showFor(message: CharSequence, duration: Long) = showToast(message, duration, false)

    override fun dismiss() = hideToast()

    override fun showResourceWithFlag(message: StyledText, duration: Long, longDuration: Boolean) = showRichToast(message, duration, false)

    override fun showTimed(message: CharSequence, duration: Long, longDuration: Boolean) = showToast(message, duration, false)

    override fun showMessage2(message: CharSequence, changeUIState: Boolean, append: Boolean) = showToast(message, if (changeUIState) 6000L else 3000L, false)

    /**
     * Short form: 3000 ms through showMessage2.
     */
    override fun logMessage(message: CharSequence) = showMessage2(message, false, false)

    override fun postMessage(message: CharSequence, changeUIState: Boolean) = showMessage2(message, changeUIState, false)

    /**
     * Lazily creates the arena overlay. An IV output on screen clears all outputs first, and then
     * the arena shows.
     */
    fun showArenaOverlay() {
        if (arenaOverlay == null) {
            createArenaOverlay()
        }
        val arena = arenaOverlay!!
        if (isIvOutputShowing()) {
            hideOutputs()
        }
        arena.show()
    }

    fun getScanController(): MelbeRoHandler? = scanController

    /**
     * Raid entry points update the arena's state first and then show the overlay, so it opens with
     * the new data.
     */
    fun showRaidCounters(raidCounters: RaidCounters) {
        getArenaCalculator().getArena().applyRaidCounters(raidCounters)
        showArenaOverlay()
    }

    override fun showRaidDefender(defender: MonsterShadow) {
        getArenaCalculator().getArena().onDefenderChanged(defender)
        showArenaOverlay()
    }

    fun showRenamingDialog(item: HistoryItem?, renamingId: Long?, callback: SelectBoxDialog.Callback?) {
        if (renamingOverlay == null) {
            createRenamingOverlay()
        }
        val renaming = renamingOverlay!!
        renaming.showItem(item, renamingId, callback = callback)
    }

    fun getMainMenu(): ContextButtonOverlay = hotButton

    /**
     * Opens the box picker for one item. Choosing a box stores the key, copies the rename text,
     * shows the item in the result output and saves it to history, in that order. A null item is
     * ignored.
     */
    fun showRenamingForItem(item: HistoryItem) {
        if (renamingOverlay == null) {
            createRenamingOverlay()
        }
        val renaming = renamingOverlay!!
        renaming.showItem(item, callback = object : SelectBoxDialog.Callback {
            override fun onBoxSelected(item: HistoryItem?, boxId: Long) {
                if (item == null) {
                    return
                }
                item.setRenameKey(boxId)
                getRenameClipboard().copyRenameToClipboard(item, false, this@HotButtonController)
                getMonsterResultOutput().showItem(item)
                getHistoryStore().updateItem(item)
            }

            override fun onCreateBox() {
                navigator.openBoxList()
            }
        })
    }

    /**
     * Unlike the other preview paths, this one does not stop when the result output is showing. It
     * sets the counter calculation from the defender stats before showing the list at the arena's
     * current index.
     */
    override fun showRaidCountersPreview(raidCounters: RaidCounters) {
        ensurePreviewOutput()
        notifyOutputShown()
        closeScanController()
        val raidState = getArenaCalculator().getArena()
        raidState.setCounterCalc(raidCounters.getDefenderStats())
        outputController!!.showArenaCounters(raidCounters, raidState.getCounterListIndex())
    }

    fun showRenamingOptions(callback: SelectBoxDialog.Callback?) {
        if (renamingOverlay == null) {
            createRenamingOverlay()
        }
        val renaming = renamingOverlay!!
        renaming.showTitle(callback = callback)
    }

    override fun onPermaCaptureInactive() {
        hotButton.setPermaCaptureIcon(false)
    }

    /**
     * Applies the visibility flag without forcing. SHOW shows the button; NONE shows it unless
     * perma capture hides it; HIDE leaves it hidden.
     */
    fun restoreHotButtonVisibility() {
        when (visibilityState) {
            VisibilityState.SHOW -> showHotButton(false, true)
            VisibilityState.NONE -> {
                // Stays hidden while perma capture hides the button
                if (!(isPermaCaptureActive() && hideButtonDuringPermaCap)) {
                    showHotButton(false, true)
                }
            }
            else -> {}
        }
    }

    override fun showHistoryItem(item: HistoryItem) {
        monsterResultOutput.showItem(item)
    }

    override fun showIvOutput(values: OwnedPokemon) {
        ivOutput.setValues(values)
    }

    override fun updateMonsterStats(monster: MonsterStats, cp: Int, hp: Int, level: Double) {
        getPerformanceOverlay().showSecondaryStats(monster, cp, hp, level)
    }

    /**
     * Shows a text message in the preview. Some events attach a tap action: trainer level-up opens
     * the level dialog, wrong language opens its dialog, and raid error or success opens the raid
     * boss picker. Saving does nothing.
     */
    override fun showScanMessage(message: String, displayTime: Int, type: ScanEvent) {
        ensurePreviewOutput()
        notifyOutputShown()
        // The raid defender and tier are stored before the listener is built, so the arena is up
        // to date even if the preview is never tapped.
        if (type is ScanEvent.RaidScanSuccess) {
            getArenaCalculator().getArena().setDefenderAndTier(type.monster, type.tier)
        }
        val listener = when (type) {
            is ScanEvent.TrainerLevelUpEvent -> object : PreviewOutputView.PreviewClickListener {
                override fun onPreviewTapped(previewOutput: PreviewOutputView) {
                    showTrainerLevelUpdate(type)
                }

                override fun onSaveTapped(previewOutput: PreviewOutputView) {
                }
            }
            is ScanEvent.WrongLanguageEvent -> object : PreviewOutputView.PreviewClickListener {
                override fun onPreviewTapped(previewOutput: PreviewOutputView) {
                    showSuspectWrongLanguage(type.result)
                }

                override fun onSaveTapped(previewOutput: PreviewOutputView) {
                }
            }
            is ScanEvent.RaidScanError -> object : PreviewOutputView.PreviewClickListener {
                override fun onPreviewTapped(previewOutput: PreviewOutputView) {
                    showRaidBoss(null, getGameStats().getDefenderTier())
                }

                override fun onSaveTapped(previewOutput: PreviewOutputView) {
                }
            }
            is ScanEvent.RaidScanSuccess -> object : PreviewOutputView.PreviewClickListener {
                override fun onPreviewTapped(previewOutput: PreviewOutputView) {
                    showRaidBoss(type.monster, type.tier)
                }

                override fun onSaveTapped(previewOutput: PreviewOutputView) {
                }
            }
            else -> null
        }
        // A null listener leaves the preview message with no tap action. The color comes from the
        // app settings.
        outputController!!.showMessage(message, app.config.AppSettings.getMessageColor(), listener)
    }

    /**
     * Same pending-slot pattern as the wrong-language dialog. The dialog is shown through
     * showSuspectedLevelUp instead of show.
     */
    override fun showTrainerLevelUpdate(trainerLevelUpdate: ScanEvent.TrainerLevelUpEvent) {
        dismissPending()
        val newOverlay = TrainerLevelUpdateDialog(getContext(), getPrefs(), getIvCalculator())
        pendingOverlay = newOverlay
        setRemoveOnHide(newOverlay)
        addOverlay(newOverlay)
        newOverlay.showSuspectedLevelUp(trainerLevelUpdate)
    }

    /**
     * True hides the button without keepHidden and clears arc, preview and scan controller
     * overlays. False restores visibility from the flag and reloads the renaming boxes.
     */
    override fun onForegroundChanged(inForeground: Boolean) {
        if (inForeground) {
            hideHotButton(false, true)
            hideArcOverlay()
            hidePreviewOutput()
            closeScanController()
        } else {
            restoreHotButtonVisibility()
            notifyRenamingDismissed()
        }
    }

    /**
     * With no current scan, the bottom toast shows an error for 3 s instead.
     */
    fun showLastScannedItem() {
        val item = getScanState().getCurrentScan()
        if (item == null) {
            logMessage(getResources().getString(R.string.error_scan_monster))
        } else {
            showHistoryItem(item)
        }
    }

    override fun showIxdeVanPreview(ixdeVanData: IxdeVanStats) {
        ensurePreviewOutput()
        notifyOutputShown()
        outputController!!.showIxdeVan(ixdeVanData)
    }

    fun getVisibilityState(): VisibilityState = visibilityState

    /**
     * Both buttons store the checkbox as the "don't ask again" choice before removing the dialog.
     * Yes calls start and No calls stop on the optional callback.
     */
    fun showExitConfirmation(callback: Startable?) {
        val ctx = getContext()
        val newOverlay = LayoutOverlay(ctx, R.layout.dialog_overlay_checkbox)
        newOverlay.layoutParams.gravity = Gravity.CENTER
        newOverlay.layoutParams.flags = newOverlay.layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        newOverlay.layoutParams.dimAmount = 0.5f
        val layout = newOverlay.view
        val checkbox = layout.requireViewById<CheckBox>(R.id.checkbox)
        layout.requireViewById<View>(R.id.button_no).setOnClickListener {
            saveDontAskBeforeExit(checkbox.isChecked)
            removeOverlay(newOverlay)
            callback?.stop()
        }
        layout.requireViewById<View>(R.id.button_yes).setOnClickListener {
            saveDontAskBeforeExit(checkbox.isChecked)
            removeOverlay(newOverlay)
            callback?.start()
        }
        addOverlay(newOverlay)
        newOverlay.show()
    }

    /**
     * Reports the first missing value in this order: species (candy or name, depending on whether
     * candy was read), then CP, then HP, then the level arc. If all are present, it logs an error,
     * sends a comment to analytics, and shows a generic error.
     */
    override fun showIvScanErrorToast(values: OwnedPokemon, status: MonsterScanResult, resources: ResourceProvider) {
        val messageRes = if (values.species == null) {
            if (MonsterScanResult.Companion.isUnset(status.candy)) R.string.error_candy else R.string.error_name
        } else if (values.cp == -1) {
            R.string.error_cp
        } else if (values.hp == -1) {
            R.string.error_hp
        } else if (!values.hasLevels()) {
            R.string.error_arc
        } else {
            AppLog.error(TAG, "unspecified showIvScanErrorToast error (which should not be reached)")
            analytics.reportComment("IV Scan - Error toast", "values = [" + values.describeFull() + "], status = [" + status.describe() + "]", false)
            R.string.error
        }
        // The true flag selects the 6000 ms duration.
        postMessage(getResources().getString(messageRes), true)
    }

    /**
     * Updates the arena's tier and defender, with true as the third argument, then shows the
     * arena.
     */
    override fun showRaidBoss(defender: MonsterShadow?, tier: DefenderTier) {
        getArenaCalculator().getArena().onTierChanged(defender, tier, true)
        showArenaOverlay()
    }

    fun isArenaHistoryShowing(): Boolean {
        val overlay = historyOverlay
        return overlay != null && overlay.isShowing
    }

    fun showScreenCaptureStartError() {
        showScreenshotError("Screen Capture Error", "You have encountered a bug where Calcy IV is not allowed to start a screen capture session.",
            "You can try the following:\n\n" +
                " \u2022 If you are running Calcy IV indirectly or in a 'container app', try starting Calcy IV directly.\n\n" +
                " \u2022 Restart your device.\n\n" +
                " \u2022 Do a full backup in settings and re-install Calcy IV.\n\n" +
                "If none of the above help, please contact our support for further assistance.", 0f, 0.8f, true, null)
    }

    /**
     * A non-forced call does nothing while the flag is HIDE. A forced call sets SHOW. The button
     * becomes visible only while the activity tracker has no current activity.
     */
    override fun showHotButton(force: Boolean, animate: Boolean) {
        if (!force && visibilityState == VisibilityState.HIDE) {
            return
        }
        if (force) {
            visibilityState = VisibilityState.SHOW
        }
        if (!foregroundActivityTracker.hasCurrentActivity()) {
            // Cleared here, not in onConfigurationChanged, so a pending rotation restore survives
            // until a show actually gets through.
            restoreOnRotate = false
            if (!hotButton.isShowing) {
                hotButton.show(animate)
            }
        }
    }

    fun isArcOverlayShowing(): Boolean = arcOverlay.isShowing

    /**
     * Lazily creates the side toast and hides the bottom toast before showing. positionBottomToast
     * moves the bottom toast, not the side toast.
     */
    fun showSideToast(spanned: Spanned?, durationMillis: Long, type: ToastOverlay.Type) {
        if (sideToast == null) {
            createSideToast()
        }
        val toast = sideToast!!
        hideToast()
        positionBottomToast()
        toast.setType(type)
        toast.setDuration(durationMillis)
        toast.setText(spanned, TextView.BufferType.SPANNABLE)
        toast.show()
    }

    fun isArenaShowing(): Boolean {
        val overlay = arenaOverlay
        return overlay != null && overlay.isShowing
    }

    fun showCounterList(callback: MedalsDialog.MedalsDialogListener?) {
        val dataStore = MedalsDialog(getContext(), getGameStats(), getResources())
        // The caller's callback runs before the dialog is removed, and the dialog is removed on
        // every dismiss.
        dataStore.setDismissListener(object : MedalsDialog.MedalsDialogListener {
            override fun onDismiss() {
                callback?.onDismiss()
                removeOverlay(dataStore)
            }
        })
        addOverlay(dataStore)
        dataStore.show()
    }

    override fun updatePreviewOutput() {
        previewOutput?.update()
    }

    fun getPreviewOutput(): PreviewOutputView {
        ensurePreviewOutput()
        return previewOutput!!
    }

    /**
     * True if any result, side toast, input, arena, capture, raid, form picker, trainer, calc,
     * scan output, pending dialog or scan controller overlay shows. The preview, arc, bottom toast
     * and history dialog are not counted.
     */
    fun isAnyOverlayShowing(): Boolean {
        return monsterResultOutput.isShowing || isSideToastShowing() || isIvOutputShowing() || isArenaShowing() ||
            isCaptureShowing() || isRaidShowing() || isMonsterConfigShowing() || isTrainerShowing() || isCalcShowing() ||
            isIxdeVanShowing() || isDialogShowing() || scanController?.isAnyOverlayShowing() == true
    }

    override fun hidePreviewOutput() {
        if (isPreviewShowing()) {
            previewOutput?.hide()
        }
    }

    fun isRenamingShowing(): Boolean {
        val overlay = renamingOverlay
        return overlay != null && overlay.isShowing
    }

    fun getRenameClipboard(): AutoCopyRenameHandler = renamingClipboard

    /**
     * False once the controller has finished, whatever the button's own state.
     */
    fun isHotButtonVisible(): Boolean = !isFinished() && hotButton.isShowing

    fun showScreenshotBlockedError(okCallback: (() -> Unit)? = null) {
        showScreenshotError("Screen Capture Error", "You have encountered a device specific bug where Calcy IV is not allowed to take screenshots.",
            "\nPlease try using AutoScan instead until the issue is resolved.", 0f, 0.8f, true, null, okCallback)
    }

    /**
     * Same preview flow as showScanValues. It draws the arc from the appraisal levels and passes
     * true as the last argument.
     */
    override fun showAppraisalOutput(appraisalValues: AppraisalValues, showArcDot: Boolean) {
        ensurePreviewOutput()
        notifyOutputShown()
        if (monsterResultOutput.isShowing) {
            return
        }
        closeScanController()
        outputController!!.showAppraisal(appraisalValues)
        val trainerLevel = getIvCalculator().trainerLevel
        if (showArcDot) {
            arcOverlay.drawArcForLevels(appraisalValues.levels, trainerLevel, true)
        }
    }

    fun isMonsterConfigShowing(): Boolean {
        val overlay = monsterConfigOverlay
        return overlay != null && overlay.isShowing
    }

    override fun onPermaCaptureActive() {
        hotButton.setPermaCaptureIcon(true)
    }

    fun isIxdeVanShowing(): Boolean {
        val overlay = ixdeVanOverlay
        return overlay != null && overlay.isShowing
    }

    fun showScreenCaptureDeviceError() {
        showScreenshotError("Screen Capture Error", "You have encountered a device specific bug where Calcy IV is not allowed to start a screen capture session.",
            "We are working on a fix.\n\n" + "Please report this issue to our support.", 0f, 0.8f, true, null)
    }

    /**
     * Lazily builds the scan controller, which asserts that a recorder exists. It hides the result
     * output, then feeds the monster, CP, trainer level and perma capture state into the view
     * model before showing the controller's overlays.
     */
    override fun showMonsterSelection(monster: MonsterFamily, cp: Int, estimate: DoubleInterval?, hp: Int, highlight: Boolean) {
        if (scanController == null) {
            createScanController()
        }
        val controller = scanController!!
        notifyOutputShown()
        if (monsterResultOutput.isShowing) {
            monsterResultOutput.hide()
        }
        controller.getViewModel().onNewMelbeRo(monster, cp, null, getIvCalculator().trainerLevel, 1, isPermaCaptureActive())
        controller.showOverlays()
    }

    fun getMonsterResultOutput(): ScanOutputView = monsterResultOutput

    fun isSideToastShowing(): Boolean {
        val toast = sideToast
        return toast != null && toast.isShowing
    }

    /**
     * Runs only when the after-scan menu preference is on. The result output and side toast
     * listeners close the menu again.
     */
    fun showHotButtonMenuAfterScan() {
        if (menuAfterScan) {
            hotButton.openMenu()
        }
    }

    fun isCaptureShowing(): Boolean {
        val overlay = autoScanOverlay
        return overlay != null && overlay.isShowing
    }

    /**
     * Clears outputs when the IV output is up, then lets the auto scan overlay show the item,
     * which may be null.
     */
    fun showAutoScanOverlay(item: HistoryItem?) {
        if (autoScanOverlay == null) {
            createAutoScanOverlay()
        }
        val overlay = autoScanOverlay!!
        if (isIvOutputShowing()) {
            hideOutputs()
        }
        overlay.showHistoryItem(item)
    }

    /**
     * The missing-appraisal screen gets a fixed message with 18 sp text. A suspected wrong
     * language opens its dialog instead. Otherwise the message names the first field that was not
     * found.
     */
    override fun showAutoconfigFailure(status: MonsterScanResult, screenType: AnalysisResult, image: ImageSource?) {
        if (screenType is AnalysisResult.MissingAppraisal) {
            showScreenshotError(getResources().getString(R.string.autoconfig_fail), "",
                getResources().getString(R.string.autoconfig_instructions_no_appraisal), 18f, 0.3f, true, null)
        } else if (status.isWrongLanguageSuspected) {
            // isWrongLanguageSuspected is trusted to mean that suspectWrongLanguage is set.
            val result = status.suspectWrongLanguage!!
            showSuspectLanguage(result)
        } else {
            // A GPS value of -1 takes precedence over the field checks.
            val message = if (status.gps == -1) {
                getResources().getString(R.string.error_gps)
            } else {
                // The first unset field wins, checked in order: slot, unique id, level, CP, HP.
                // For example, with the slot set and the unique id unset, the message names the
                // health bar.
                val missing = when {
                    MonsterScanResult.Companion.isUnset(status.slot) -> getResources().getString(R.string.config_fail_monster_screen)
                    MonsterScanResult.Companion.isUnset(status.uniqueId) -> getResources().getString(R.string.config_fail_health_bar)
                    MonsterScanResult.Companion.isUnset(status.level) -> getResources().getString(R.string.config_fail_arc)
                    MonsterScanResult.Companion.isUnset(status.cp) -> getResources().getString(R.string.tessLogCpUpper) + "."
                    MonsterScanResult.Companion.isUnset(status.hp) -> getResources().getString(R.string.tessHP) + "."
                    else -> "?."
                }
                getResources().getString(R.string.could_not_find) + " " + missing
            }
            // A text size of -1 keeps the layout size, and the screenshot is shown when one was
            // given.
            showScreenshotError(getResources().getString(R.string.autoconfig_fail), message,
                getResources().getString(R.string.autoconfig_instructions), -1f, 0.3f, true, image)
        }
    }

    fun getTimerOverlay(): TimerOverlay = timerOverlay

    /**
     * Does nothing when the user has turned the warning off. Otherwise it replaces any pending
     * dialog with a dimmed fading overlay.
     */
    fun showInactivityWarning(onOk: () -> Unit, onStop: () -> Unit) {
        if (!getPrefs().getBoolean("pref_pc_show_inactivity", true)) {
            AppLog.debug(TAG, "Not showing inactivity warning by user pref")
            return
        }
        dismissPending()
        val context = getContext()
        val newOverlay = FadingOverlay(context, getPrefs(), analytics, R.layout.dialog_perma_cap_inactive)
        val layout = newOverlay.view
        newOverlay.setContentView(layout.requireViewById<View>(R.id.content))
        newOverlay.layoutParams.gravity = Gravity.CENTER
        newOverlay.layoutParams.dimAmount = 0.5f
        newOverlay.layoutParams.flags = newOverlay.layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        pendingOverlay = newOverlay
        val checkbox = layout.requireViewById<CheckBox>(R.id.checkbox)
        // Both buttons store the opt-out first and then run their callback. The overlay is removed
        // and the slot cleared only after the callback returns.
        layout.requireViewById<View>(R.id.button_ok).setOnClickListener {
            if (checkbox.isChecked) getPrefs().putBoolean("pref_pc_show_inactivity", false)
            onOk()
            removeOverlay(newOverlay)
            pendingOverlay = null
        }
        layout.requireViewById<View>(R.id.button_stop).setOnClickListener {
            if (checkbox.isChecked) getPrefs().putBoolean("pref_pc_show_inactivity", false)
            onStop()
            removeOverlay(newOverlay)
            pendingOverlay = null
        }
        // The warning text is formatted with the value 15.
        layout.requireViewById<TextView>(R.id.textView2).text = TextFormatter.INSTANCE.format(getResources().getString(R.string.perma_cap_inactivity_warning), 15L)
        addOverlay(newOverlay)
        newOverlay.show()
    }

    /**
     * Preview path for choosing among possible forms. Clipboard copy and arc drawing need a
     * non-null item.
     */
    override fun showMonsterOutput(item: HistoryItem?, monster: MonsterFamily, possibleMonsters: List<MonsterShadow>, scanContext: IvCombination?, callback: OverlayListener, showArcDot: Boolean) {
        ensurePreviewOutput()
        notifyOutputShown()
        if (monsterResultOutput.isShowing) {
            return
        }
        closeScanController()
        outputController!!.showFormPicker(item, monster, possibleMonsters, scanContext, callback)
        if (item != null) {
            renamingClipboard.copyIfEnabled(item)
            if (showArcDot) {
                arcOverlay.drawArcForLevels(item.getLevelSet(), getIvCalculator().trainerLevel, false)
            }
        }
    }

    fun isTrainerShowing(): Boolean {
        val overlay = trainerOverlay
        return overlay != null && overlay.isShowing
    }

    /**
     * Complete values that still gave no IV combinations get the long 6 s message. Incomplete
     * values get the 3 s message.
     */
    override fun showIncompleteValuesError(values: OwnedPokemon, resources: ResourceProvider) {
        if (values.isComplete()) {
            AppLog.warn(TAG, "calculateAndOutputPerformance: no combinations from ScanResults: " + getScanState().getCurrentScanSummary())
            postMessage(getResources().getString(R.string.error_no_combinations), true)
        } else {
            AppLog.warn(TAG, "calculateAndOutputPerformance: incomplete values from ScanResults")
            logMessage(getResources().getString(R.string.error_incompleteValues))
        }
    }

    fun isPreviewShowing(): Boolean {
        val overlay = previewOutput
        return overlay != null && overlay.isShowing
    }

    /**
     * Shows the IV input and arc overlays together and moves the bottom toast above them.
     */
    override fun showOutputOverlays() {
        val wasShowing = hotButton.isShowing
        ivOutput.show()
        arcOverlay.show()
        bottomToast.moveAboveOutput()
        // Keep the hot button above the newly shown overlays
        if (wasShowing) {
            showOverlay(hotButton)
        }
    }

    fun isCalcShowing(): Boolean {
        val overlay = calcOverlay
        return overlay != null && overlay.isShowing
    }

    /**
     * Lazily creates the power-up preview. It hides only the IV output, not all outputs, then
     * loads the history item, which may be null, before showing.
     */
    fun showTrainerOverlay(item: HistoryItem?) {
        if (trainerOverlay == null) {
            createTrainerOverlay()
        }
        val overlay = trainerOverlay!!
        if (isIvOutputShowing()) {
            hideIvOutput()
        }
        overlay.viewModel.loadFromHistory(item)
        overlay.show()
    }

    override fun showIxdeVan(ixdeVanData: IxdeVanStats) {
        // In legacy output mode, a summary toast replaces the overlay, and the overlay is never
        // created.
        if (getOutputStore().legacyOutput) {
            if (monsterResultOutput.isShowing) {
                monsterResultOutput.hide()
            }
            IxdeVanView.IxdeVanToast.INSTANCE.showSummaryToast(this, getResources(), ixdeVanData)
            return
        }
        if (ixdeVanOverlay == null) {
            createIxdeVanOverlay()
        }
        if (monsterResultOutput.isShowing) {
            monsterResultOutput.hide()
        }
        ixdeVanOverlay!!.showScanOutput(ixdeVanData)
    }

    fun isTrainerActive(): Boolean {
        val trainer = pvpTrainer
        return trainer != null && trainer.isAnyOverlayShown()
    }

    /**
     * Lazily creates the PVP calc dialog, shows the item and passes on the optional close action.
     */
    fun showCalcOverlay(item: HistoryItem, onClose: (() -> Unit)?) {
        if (calcOverlay == null) {
            createCalcOverlay()
        }
        val overlay = calcOverlay!!
        overlay.showItem(item)
        overlay.setOpenFullPvpConfig(onClose)
    }

    /**
     * Hides every overlay this controller knows, including toasts, history and the PVP trainer.
     * The hot button and the pending dialog are left as they are.
     */
    fun hideAllOverlays() {
        hideResultOutput()
        hideIvOutput()
        hideArcOverlay()
        hideToast()
        hideSideToast()
        hideArenaOverlay()
        hideIxdeVanOverlay()
        hideAutoScanOverlay()
        hideTrainerOverlay()
        hideCalcOverlay()
        hideMonsterConfigOverlay()
        hideRaidOverlay()
        closeScanController()
        hideRenamingOverlay()
        hideHistoryOverlay()
        hidePvpTrainer()
        hidePreviewOutput()
    }

    fun isMonsterResultShowing(): Boolean = monsterResultOutput.isShowing

    /**
     * Lazily creates the search string dialog and shows it without hiding other outputs.
     */
    fun showRaidOverlay() {
        if (raidOverlay == null) {
            createRaidOverlay()
        }
        val overlay = raidOverlay!!
        overlay.show()
    }

    /**
     * Milliseconds from the timer overlay started during construction.
     */
    override fun getElapsedTime(): Long = timerOverlay.elapsedMillis()

    fun hideHistoryOverlay() {
        if (isArenaHistoryShowing()) {
            historyOverlay?.hide()
        }
    }

    fun isRaidShowing(): Boolean {
        val overlay = raidOverlay
        return overlay != null && overlay.isShowing
    }

    /**
     * Reuses a showcase dialog that already holds the pending slot, so repeated calls update it in
     * place. Any other pending dialog is dismissed and replaced.
     */
    fun showIconsDialog(data: ScanOutputCalculator.ScanOutputData, gameStats: GameStats, iconsMap: Map<*, *>) {
        val current = pendingOverlay
        val overlay: ShowcaseInfoDialog
        if (current is ShowcaseInfoDialog) {
            overlay = current
        } else {
            dismissPending()
            overlay = ShowcaseInfoDialog(getContext(), getResources())
            addOverlay(overlay)
            pendingOverlay = overlay
        }
        overlay.showShowcase(data, gameStats, iconsMap)
    }

    /**
     * Covers every dialog kept in the pending slot, whether or not it was wired with
     * setRemoveOnHide.
     */
    fun isDialogShowing(): Boolean {
        val overlay = pendingOverlay
        return overlay != null && overlay.isShowing
    }

    /**
     * TAG is the class's simple name, used for every log line here.
     */
    companion object {
        private val TAG: String = HotButtonController::class.simpleName!!
    }
}
