/*
 * Shows a welcome screen that lets the user switch between scan mode 0 (autoscan) and mode 1
 * (manual), with mode-specific info text and, in mode 0, a randomized sample output preview. The
 * host must call onAttached first, because it registers the preference listener, builds the icon
 * texts and calls bindSession, which fills session, eventSource and scanMode. Most later methods
 * read those fields with !!, so they need that order. refresh then rebinds a stopped session,
 * restarts the event countdown, sets up the rate-me banner until it has loaded, and updates the
 * start button. onDetached removes the listeners and cancels the countdown.
 */
package app.welcome

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.ImageSpan
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.anim.AnimatorUtils
import appraisal.Height
import appraisal.Weight
import app.concurrent.BackgroundExecutor
import app.core.HotButtonController
import app.gamedata.QuariTixOverlay
import app.gamedata.GameEventManager
import app.gamedata.IvCombination
import app.lib.prefs.AppFonts
import app.lib.prefs.LeagueDrawables
import app.preview.OutputPreferences
import app.preview.PreviewFormatter
import app.purchase.AdFreeManager
import app.scan2.ScanSettingsStore
import app.ui.StyledText
import app.util.AppLog
import app.util.AppUtils
import app.util.DelegatingRandom
import app.util.IconSpans
import app.util.TextFormatter
import app.util.UpdateManager
import com.evnorix.ads.AdManager
import com.evnorix.calcy.GlobalState
import com.evnorix.calcy.MainActivity
import com.evnorix.calcy.calc.CombinationCache
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.rateMe.RateMeBanner
import com.evnorix.views.SlidingLayout
import java.util.concurrent.TimeUnit
import evnorix.calcy.R

/**
 * Welcome screen view: lets the user pick the scan mode and shows a sample output preview,
 * the event countdown, the sale block and the rate-me banner.
 */
class WelcomeScanModeView constructor(context: Context, private val activity: MainActivity, private val iapManager : AdFreeManager) : FrameLayout(context),
    SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        /**
         * Log tag used by startEventCountdown when it skips a non-positive countdown.
         */
        private val TAG = WelcomeScanModeView::class.simpleName!!
    }

    init {
        // Kotlin runs init blocks and property initializers in textual order, so this inflate must
        // stay above the findViewById fields below or they would find no views.
        inflate(context, R.layout.fragment_welcome_scan_mode, this)
    }

    // Views
    private val saleBlock: View = findViewById(R.id.block_sale)!!
    /**
     * Labels loaded once; startEventCountdown picks the ends-in label for an active event and the
     * starts-in label otherwise.
     */
    private val eventStartsInText = resources.getString(R.string.event_starts_in)
    private val eventEndsInText = resources.getString(R.string.event_ends_in)
    private val dayAbbrev = resources.getString(R.string.day_abbrv)
    private val previewContainer: ViewGroup = findViewById(R.id.preview)!!
    private val previewContent: FrameLayout = previewContainer.findViewById(R.id.content)!!
    private val previewText: TextView = previewContent.findViewById(R.id.textView)!!
    private val settingsButton = previewContainer.findViewById<View>(R.id.button_settings)!!
    private val eventTimerText: TextView = findViewById(R.id.textview_event_timer)!!
    private val headerText: TextView = findViewById(R.id.header)!!
    private val scrollView: ScrollView = findViewById(R.id.scrollView)!!
    private val autoscanModeText: TextView = findViewById(R.id.mode_autoscan)!!
    private val manualModeText: TextView = findViewById(R.id.mode_manual)!!
    /**
     * Captured at construction so updateModeButtons can reapply the original padding, because
     * setBackgroundResource may reset padding from the new drawable.
     */
    private val autoscanPadding = autoscanModeText.paddingLeft
    private val manualPadding = manualModeText.paddingLeft
    private val autoscanSelector: View = findViewById(R.id.mode_selector_autoscan)!!
    private val manualSelector: View = findViewById(R.id.mode_selector_manual)!!
    /**
     * infoText1 to infoText3 swap between the manual texts and the autoscan captions, while
     * infoText4 is only visible in mode 0.
     */
    private val infoText1: TextView = findViewById(R.id.textView3)!!
    private val infoText2: TextView = findViewById(R.id.textView4)!!
    private val infoText3: TextView = findViewById(R.id.textView5)!!
    private val infoText4: TextView = findViewById(R.id.textView6)!!
    private val showButton = findViewById<Button>(R.id.button_show_button)!!
    private val startGameButton = findViewById<Button>(R.id.main_button_start_game)!!
    private val rateMeBanner: RateMeBanner = findViewById(R.id.rate_me_banner)!!

    // Vars
    private var secondLineText: SpannableString? = null
    /**
     * Filled by buildSpannableTexts during onAttached and null until then.
     */
    private var appraisalInfoText: SpannableString? = null
    private var hintLineText: SpannableString? = null
    private var captionLine1: SpannableString? = null
    private var captionLine3: SpannableString? = null
    private var captionRaid: SpannableString? = null
    /**
     * Mirrors the "pref_show_sale_notification" preference, default true, and is kept current by
     * onSharedPreferenceChanged.
     */
    private var saleNotificationEnabled: Boolean = true
    /**
     * Stays false on the first app start, so neither refresh nor rateMeListener starts a countdown
     * then.
     */
    private var showEventTimer = false
    /**
     * Set only after the delayed slide-in, so refresh keeps calling setupRateMeBanner until the
     * banner has actually slid in.
     */
    private var rateMeLoaded = false
    /**
     * Holds the running timer so cancelCountdown can stop it before a new one starts or when the
     * view detaches.
     */
    private var countdownTimer: CountDownTimer? = null

    // Convenience vars
    private var session: GlobalState? = null
    /**
     * eventSource and scanMode are replaced by bindSession, and statHelper is created lazily once
     * by ensureStatHelper.
     */
    private var eventSource: GameEventManager? = null
    private var scanMode: ScanSettingsStore? = null
    private var statHelper: OutputPreferences? = null

    /**
     * Replaces each '$' marker in the three manual-mode texts with one shared button icon span,
     * and '§' in the hint line with a gym icon. If a drawable is missing, its marker stays as
     * plain text. Icons are square with the given side, for example 60 px when
     * infoText1.lineHeight is 50.
     */
    private fun buildSpannableTexts(context: Context, lineHeight: Int) {
        secondLineText = SpannableString(resources.getString(R.string.main_second_line_short))
        appraisalInfoText = SpannableString(resources.getString(R.string.new_appraisal_info_message))
        hintLineText = SpannableString(resources.getString(R.string.main_hint_line))
        var icon = ContextCompat.getDrawable(context, R.drawable.ic_civ_button_lato)
        if (icon != null) {
            // ImageSpan draws the drawable at its bounds, so without setBounds the icon would have
            // no size.
            icon.setBounds(0, 0, lineHeight, lineHeight)
            val span = ImageSpan(icon)
            IconSpans.INSTANCE.applyIconSpan(secondLineText!!, '$', span)
            IconSpans.INSTANCE.applyIconSpan(appraisalInfoText!!, '$', span)
            IconSpans.INSTANCE.applyIconSpan(hintLineText!!, '$', span)
        }
        icon = ContextCompat.getDrawable(context, R.drawable.ic_context_gym)
        if (icon != null) {
            icon.setBounds(0, 0, lineHeight, lineHeight)
            val span = ImageSpan(icon)
            IconSpans.INSTANCE.applyIconSpan(hintLineText!!, '§', span)
        }

        // The autoscan caption texts get no icon replacement.
        captionLine1 = SpannableString(resources.getString(R.string.welcome_perma_cap_line_1_long))
        captionLine3 = SpannableString(resources.getString(R.string.welcome_perma_cap_line_3))
        captionRaid = SpannableString(resources.getString(R.string.welcome_perma_cap_line_raid))

    }

    /**
     * Does nothing if the mode is already active. Otherwise it stores the mode, restyles the
     * buttons at once, and then fades the scroll view out over 150 ms while crossfading the two
     * selectors. The info texts change only when the fade-out ends, so the swap happens while the
     * content is invisible, and a 150 ms fade-in follows.
     */
    private fun switchMode(targetMode: Int) {
        if (targetMode == scanMode!!.scanMode) {
            return
        }
        scanMode!!.setScanMode(targetMode)
        updateModeButtons()
        val fadeInView: View
        val fadeOutView: View
        if (targetMode == 0) {
            fadeInView = autoscanSelector
            fadeOutView = manualSelector
        } else {
            fadeInView = manualSelector
            fadeOutView = autoscanSelector
        }

        // The update listener receives the animator's fraction from 0 to 1, so at the halfway
        // point the outgoing selector sits at alpha 0.5 while the scroll view fades.
        val fadeOutAnimator = scrollView.animate().alpha(0f).setDuration(150).setUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            fadeOutView.alpha = 1f - alpha
        }
        AnimatorUtils.addEndListener(fadeOutAnimator) {
            updateInfoTexts()
            val fadeInAnimator = scrollView.animate().alpha(1f).setDuration(150).setUpdateListener { animation -> fadeInView.alpha = animation.animatedValue as Float }
            AnimatorUtils.startAnimator(fadeInAnimator)
        }
    }

    /**
     * Returns quietly without a session. Each call builds a new random sample, formats it with the
     * output preferences, swaps league markers for icons, and tints the preview background
     * gradient from the sample's stat range (min to max). Tapping the preview calls it again,
     * which rerolls the sample.
     */
    private fun updatePreview() {
        val state = session ?: return

        val gradientColors = IntArray(2)
        val gameStats = state.gameStats
        val calc = state.calculator
        val cStorage = state.combinationStorage
        val renamer = state.renamer
        val resources = state.resources

        ensureStatHelper()

        val sample = createPreviewSample(gameStats, cStorage)
        val combos = statHelper!!
        val pText = PreviewFormatter.buildPreviewLines(sample, combos, resources, gameStats, calc, cStorage, renamer)
        // Icons are sized to the preview's line height so they align with the text.
        var iconHeight = previewText.lineHeight
        val drawables = LeagueDrawables.INSTANCE.secondaryDrawables(this.resources, iconHeight) + LeagueDrawables.INSTANCE.primaryDrawables(this.resources, iconHeight)
        IconSpans.INSTANCE.applyIconMap(pText.asSpannable(), drawables, 0)
        previewText.text = pText.asSpannable()

        // Requires the preview background to be a LayerDrawable whose layer 0 is a
        // GradientDrawable; otherwise these casts throw.
        val layerDrawable = previewContent.background as LayerDrawable
        val background = layerDrawable.getDrawable(0) as GradientDrawable
        val previewStatRange = PreviewFormatter.previewStatRange(sample, combos, gameStats, calc, cStorage)
        gradientColors[0] = previewStatRange.min
        gradientColors[1] = previewStatRange.max
        background.colors = gradientColors
    }

    /**
     * The view model decides visibility from the app start count and the time since the last
     * interstitial. When the banner is hidden, the spacer is removed. Otherwise the spacer gets
     * the banner button height, is shown or hidden as the banner reports state 2 or state 1 (each
     * change animated by a transition), and the banner slides in after 700 ms.
     */
    private fun setupRateMeBanner() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val viewModel = rateMeBanner.viewModel
        val startCount = UpdateManager.INSTANCE.getStartCount()
        val sinceLastInterstitial = AdManager.InterstitialTimestamps.instance.getTimeSinceLastInterstitial(prefs)
        val show = viewModel.shouldShow(startCount, sinceLastInterstitial)
        val space = findViewById<View>(R.id.space)!!
        if (!show) {
            space.visibility = View.GONE
            return
        }
        val minHeight = resources.getDimension(R.dimen.rate_me_banner_button_height).toInt()
        val params = space.layoutParams
        params.height = minHeight
        rateMeBanner.setOnStateChangedListener(object : SlidingLayout.OnStateChangedListener {
            override fun onStateChanged(view: SlidingLayout, state: Int) {
                if (state == 2) {
                    TransitionManager.beginDelayedTransition(this@WelcomeScanModeView)
                    space.visibility = View.VISIBLE
                } else if (state == 1) {
                    TransitionManager.beginDelayedTransition(this@WelcomeScanModeView)
                    space.visibility = View.GONE
                }
            }
        })
        // rateMeLoaded becomes true only inside this delayed block, so a refresh within those 700
        // ms runs setup again.
        BackgroundExecutor.runDelayed(700) {
            rateMeBanner.slideIn()
            rateMeLoaded = true
        }
    }

    /**
     * Mode 1 highlights the manual button, and any other value highlights autoscan. The saved
     * paddings are then reapplied to both buttons.
     */
    private fun updateModeButtons() {
        if (scanMode!!.scanMode == 1) {
            selectModeButton(manualModeText)
            deselectModeButton(autoscanModeText)
        } else {
            deselectModeButton(manualModeText)
            selectModeButton(autoscanModeText)
        }
        manualModeText.setPadding(manualPadding, manualPadding, manualPadding, manualPadding)
        autoscanModeText.setPadding(autoscanPadding, autoscanPadding, autoscanPadding, autoscanPadding)
    }

    /**
     * Re-enables the show button and keeps only the start button's end drawable, clearing its
     * start slot.
     */
    private fun showShowButton() {
        showButton.visibility = View.VISIBLE
        showButton.isEnabled = true
        val showButtonIcon = startGameButton.compoundDrawablesRelative[2]
        startGameButton.setCompoundDrawablesRelative(null, null, showButtonIcon, null)
    }

    /**
     * The selected button is flat (0 dp elevation), while deselectModeButton raises the other one
     * to 4 dp.
     */
    private fun selectModeButton(button: TextView) {
        button.setBackgroundResource(R.drawable.mode_selected)
        button.setTextColor(AppUtils.getColor(button.context, R.color.ingameWhiteBox))
        button.elevation = AppUtils.dpToPx(0f).toFloat()
    }

    private fun deselectModeButton(button: TextView) {
        button.setBackgroundResource(R.drawable.mode_unselected)
        button.setTextColor(AppUtils.getColor(button.context, R.color.colorPrimary))
        button.elevation = AppUtils.dpToPx(4f).toFloat()
    }

    /**
     * Sets the selector alphas without animation, for the initial state; switchMode animates the
     * same change.
     */
    private fun updateModeSelectors() {
        if (scanMode!!.scanMode == 0) {
            autoscanSelector.alpha = 1f
            manualSelector.alpha = 0f
        } else {
            autoscanSelector.alpha = 0f
            manualSelector.alpha = 1f
        }
    }

    /**
     * Mode 1 shows the icon texts and hides the preview. Any other mode shows the captions and
     * infoText4, and regenerates the preview before making it visible.
     */
    private fun updateInfoTexts() {
        if (scanMode!!.scanMode == 1) {
            infoText1.text = secondLineText
            infoText2.text = appraisalInfoText
            infoText3.text = hintLineText
            infoText4.visibility = View.GONE
            previewContainer.visibility = View.GONE
        } else {
            infoText1.text = captionLine1
            infoText2.text = captionLine3
            infoText3.text = captionRaid
            infoText4.visibility = View.VISIBLE
            updatePreview()
            previewContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The sale block is visible only when the preference is on and iapManager reports something
     * purchasable.
     */
    private fun updateSaleVisibility() {
        if (saleNotificationEnabled && iapManager.hasPurchasable()) {
            saleBlock.visibility = View.VISIBLE
        } else {
            saleBlock.visibility = View.GONE
        }
    }

    /**
     * If notifications can be posted and the capture service is bound, the show button is hidden.
     * Otherwise it appears only when the history store reports HIDE, and a null store counts as
     * NONE.
     */
    private fun updateStartButton() {
        if (AppUtils.canPostNotifications(activity) && activity.isCaptureServiceBound) {
            hideShowButton()
        } else {
            val hotButtonController = activity.getHistoryStore()?.getVisibilityState() ?: HotButtonController.VisibilityState.NONE
            when (hotButtonController) {
                HotButtonController.VisibilityState.HIDE -> showShowButton()
                else -> hideShowButton()
            }
        }
    }

    /**
     * Removes the listener from any previous event source before replacing it, so repeated calls
     * from refresh do not register it twice on the old source.
     */
    private fun bindSession() {
        val state = activity.globalState!!
        this.session = state
        eventSource?.removeListener(rateMeListener)
        this.eventSource = state.getDataSync()
        this.scanMode = activity.appGlobalState.getHelper()
        eventSource!!.addListener(rateMeListener)
    }

    /**
     * The species comes from the quick list, and the second constructor argument is 1 to 39,
     * because (random × 39).toInt() gives 0 to 38 before adding 1.
     */
    private fun createPreviewSample(gameStats: GameStats, combinations: CombinationCache): HistoryItem {
        val currentSpecies = gameStats.quickList.random(DelegatingRandom.INSTANCE)
        val cp = (Math.random() * 39).toInt() + 1
        val combination = IvCombination.random()
        val item = HistoryItem(currentSpecies, cp.toDouble(), combination, combinations)
        applyLocation(item)
        return item
    }

    /**
     * Leaves the item unchanged when the species has no height bounds. Otherwise it picks a value
     * inside those bounds and uses it as the height in meters, then picks a weight within the size
     * bounds for that height.
     */
    private fun applyLocation(item: HistoryItem) {
        val levelRange = item.getSpeciesCopy().heightBounds ?: return
        val level = DelegatingRandom.INSTANCE.nextDouble(levelRange.min, levelRange.max)
        val sizeRange = item.getSpeciesCopy().getSizeBounds(level)
        val weight = DelegatingRandom.INSTANCE.nextDouble(sizeRange.min, sizeRange.max)
        item.setWeight(Weight.fromKilograms(weight))
        item.setHeight(Height.Companion.fromMeters(level))
    }

    /**
     * Hides the timer when there is no event. An event that has already ended changes nothing.
     * Otherwise the countdown targets the end time if the event is active and the start time if
     * not. For example, an event starting in 2 hours gives 7,200,000 ms with the starts-in label.
     */
    private fun startEventCountdown() {
        val manager = eventSource!!

        val event: QuariTixOverlay? = manager.currentOrNextEvent
        if (event == null) {
            eventTimerText.visibility = View.GONE
        } else if (event.endTime > System.currentTimeMillis()) {
            eventTimerText.visibility = View.VISIBLE
            eventTimerText.background = event.drawable
            val inProgess = event.isActiveNow
            val targetTime = if (inProgess) event.endTime else event.startTime
            val millisLeft = targetTime - System.currentTimeMillis()
            val eventText = if (inProgess) eventEndsInText else eventStartsInText
            // Covers an event whose start time has passed while it does not report being active.
            if (millisLeft <= 0) {
                AppLog.logDebugNow(TAG, "Non-positive countdown time for event: ${event.getText()}")
                return
            }
            // Cancelling first keeps a single timer running when refresh or the listener call this
            // repeatedly.
            cancelCountdown()
            val timer = EventCountdownTimer(millisLeft, event, eventText, this)
            timer.start()
            countdownTimer = timer
        }
    }

    /**
     * Registered in bindSession and removed in onDetached. When the event source reports its
     * drawable ready, it restarts the countdown, provided the timer is enabled.
     */
    private val rateMeListener = object : GameEventManager.BorderDrawableListener {
        override fun onDrawableReady(borderDrawable: Drawable) {
            if (showEventTimer) {
                startEventCountdown()
            }
        }

    }

    /**
     * Ticks every second. On finish it waits 500 ms and calls startEventCountdown again, which
     * moves from the start countdown to the end countdown, or stops once the event is over.
     */
    private class EventCountdownTimer(millis: Long, private val event: QuariTixOverlay, private val label: String, private val owner: WelcomeScanModeView) :
        CountDownTimer(millis, 1000) {
        override fun onFinish() {
            owner.eventTimerText.postDelayed({ owner.startEventCountdown() }, 500)
        }

        override fun onTick(millisUntilFinished: Long) {
            val text = StyledText().apply {
                append(event.getText()).append('\n').append(label).append(' ')
                // For example, 90,061,000 ms gives 1 day, 1 h, 1 min and 1 s, shown bold as 1,
                // then the day abbreviation, then " 01:01:01".
                appendBold(TextFormatter.INSTANCE.format("%d%s %02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                        owner.dayAbbrev,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                ))
            }
            owner.eventTimerText.text = text.asSpannable()
        }
    }

    /**
     * Puts the start button's end drawable in both its start and end slots.
     */
    private fun hideShowButton() {
        showButton.visibility = View.GONE
        val showButtonIcon = startGameButton.compoundDrawablesRelative[2]
        startGameButton.setCompoundDrawablesRelative(showButtonIcon, null, showButtonIcon, null)
    }

    /**
     * Created once from the session settings and reused afterwards, so it needs bindSession to
     * have run first.
     */
    private fun ensureStatHelper() {
        if (statHelper != null)
            return
        val state = session!!
        val prefs = state.settings
        statHelper = OutputPreferences(prefs)
    }

    /**
     * The text size is 14 times the one_sp dimension in pixels, and the minimum width matches the
     * settings button's layout width.
     */
    private fun setupPreview() {
        previewText.setTypeface((AppFonts.get(context).regularTypeface))
        val sp = resources.getDimension(R.dimen.one_sp)
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp * 14)
        val desiredWidth = settingsButton.layoutParams.width
        previewText.minimumWidth = desiredWidth
        settingsButton.setOnClickListener {
            activity.openOutputSettings()
        }
    }

    /**
     * Slides the banner out only when it reports state 3.
     */
    fun dismissRateMe() {
        if (rateMeBanner.getState() == 3) {
            rateMeBanner.slideOut()
        }
    }

    /**
     * Order matters here: the spannables are built before being assigned, and bindSession runs
     * before updateModeButtons and updateInfoTexts, which need scanMode and the session. Choosing
     * manual mode also triggers a capture on the capture service, if one is present.
     */
    fun onAttached() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.registerOnSharedPreferenceChangeListener(this)
        saleNotificationEnabled = prefs.getBoolean("pref_show_sale_notification", true)
        previewContent.setOnClickListener { updatePreview() }
        autoscanModeText.setOnClickListener { switchMode(0) }
        manualModeText.setOnClickListener {
            switchMode(1)
            activity.captureService?.triggerCapture()
        }
        // The icon side is 1.2 times the line height, using integer division; a 50 px line gives
        // 60.
        val ySize = infoText1.lineHeight * 6 / 5
        buildSpannableTexts(context, ySize)
        setupPreview()
        infoText1.text = secondLineText
        infoText2.text = appraisalInfoText
        infoText3.text = hintLineText

        // A start count of 1 or less marks the first start, where the event timer stays hidden.
        if (UpdateManager.INSTANCE.getStartCount() <= 1) {
            showEventTimer = false
            eventTimerText.visibility = View.GONE
        } else {
            showEventTimer = true
        }
        updateSaleVisibility()
        saleBlock.setOnClickListener {
            activity.navigateToFragment(R.id.premiumFragment)
        }

        bindSession()

        updateModeButtons()
        updateInfoTexts()
        updateModeSelectors()
        // Asks the history store to show the hot button, shows a message, and disables itself
        // until showShowButton re-enables it.
        showButton.setOnClickListener {
            activity.getHistoryStore()?.showHotButton(true, true)
            val toastText = resources.getString(R.string.button_reactivate_toast)
            activity.logMessage(toastText)
            showButton.isEnabled = false
        }
        startGameButton.setOnClickListener { activity.startGame(true) }
    }

    /**
     * Reacts only to the sale key; all other preference changes are ignored.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key == "pref_show_sale_notification") {
            saleNotificationEnabled = prefs.getBoolean(key, true)
            updateSaleVisibility()
        }
    }

    /**
     * Undoes the listener registrations from bindSession and onAttached, and stops any running
     * countdown.
     */
    fun onDetached() {
        val sync = eventSource
        sync?.removeListener(rateMeListener)
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this)
        }
        cancelCountdown()
    }

    /**
     * Safe to call repeatedly; a second call finds the field null and does nothing.
     */
    fun cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
            countdownTimer = null
        }
    }

    /**
     * Needs a session from onAttached. A stopped session is rebound before the countdown, the
     * banner setup and the start button state are refreshed.
     */
    fun refresh() {
        if(session!!.isStopped()) {
            bindSession()
        }
        if (showEventTimer) {
            startEventCountdown()
        }
        if(!rateMeLoaded) {
            setupRateMeBanner()
        }
        updateStartButton()
    }
}
