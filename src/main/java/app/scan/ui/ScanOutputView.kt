/*
 * Shows a floating panel anchored to the bottom of the screen with the computed results for one
 * scanned history item, plus buttons that pass the item to other overlays through the host
 * controller. A display starts in showItem or a button handler and goes to updateIvScan, which
 * starts an ItemLoadTask. That task computes the text off the main thread and returns it to
 * showItemLoadedResult, where displayData fills the rows and shows the panel. currentItem and the
 * simulated flag are shared by these paths and decide the border, box button, purify button and
 * whether edits are saved. Preference and style listeners feed refreshEntry and applyTextStyles,
 * which rebuild layout rules, text sizes and icon maps.
 */
package app.scan.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Trace
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.anim.AnimatorUtils
import app.config.AppSettings
import app.core.HotButtonController
import app.core.ToastSettings
import app.overlay.ui.OverlayListener
import app.gamedata.GameEventManager
import app.preferences.BooleanPreference
import app.preferences.StringPreference
import app.prefs.ObservablePrefs
import app.resources.ResourceProvider
import app.lib.prefs.AppFonts
import app.lib.prefs.LeagueDrawables
import app.lib.prefs.SizeTriple
import app.trainer.TrainerSettings
import app.ui.MessageSink2
import app.ui.StyledText
import app.util.AppLog
import app.util.AppUtils
import app.util.IconSpans
import com.evnorix.calcy.calc.CandidateFinder
import com.evnorix.calcy.calc.CombinationCache
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.history.ScanHistory
import com.evnorix.calcy.features.renaming.RenamingBox
import com.evnorix.calcy.features.renaming.RenamingBoxManager
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.views.MaxHeightScrollView
import overlay.FadingOverlay
import evnorix.calcy.R
import java.lang.ref.WeakReference

/**
 * Represents the panel shown after a scanned mon has been analysed.
 */
class ScanOutputView(
        context: Context,
        private val gameStats: GameStats,
        private val tResources: ResourceProvider,
        private val boxManager: RenamingBoxManager,
        preferences: ObservablePrefs,
        private val stylePrefs: ToastSettings,
        private val playerProfile: TrainerSettings,
        private val analytics: DotHostActions,
        private val combinationStorage: CombinationCache,
        private val pvpRankCalculator: CandidateFinder,
        private val screenWidth: Int,
        screenHeight: Int,
        private val scanHistory: ScanHistory,
        private val gameEventHandler: GameEventManager) : FadingOverlay(context, preferences, analytics, R.layout.output_scan) {

  // Hides the panel automatically after the configured delay
  private val _refreshRunnable: Runnable = Runnable {
    // Checks isShowing again because the panel may already be hidden when the delayed post runs;
    // show and hide also remove pending posts of this runnable.
    if (isShowing) {
      hide()
    }
  }

  /**
   * When false, displayData hides both the horizontal rule and the whole button row.
   */
  private val toastShowButtons: Boolean by BooleanPreference(preferences, "pref_toast_buttons", true)
  /**
   * Read through purifyPosition; refreshEntry is given to the delegate as its callback so the box
   * layout can follow this value without loading a new item.
   */
  private val showBoxPreference: String by StringPreference(preferences, "pref_toast_boxes", "0") { refreshEntry() }
  /**
   * Only matters when purifyPosition is 2: false gives the pencil button of layoutForBoxLeft, true
   * removes the box button through layoutForPurifyEdit.
   */
  private val autoCopyRenames: Boolean by BooleanPreference(preferences, "pref_renaming_autocopy", true) { refreshEntry() }
  /**
   * When false, applyPurifyButton hides the purify button before any other check.
   */
  private val prefPurifyButton: Boolean by BooleanPreference(preferences, "pref_toast_button_purify", true)

  /**
   * These lookups run as property initializers, after the superclass constructor (given
   * R.layout.output_scan) has finished and before this class's init block, so every method can use
   * them without null checks. Each cast throws ClassCastException if the layout holds another view
   * type under that id.
   */
  private val tableHeader: View = findViewById(R.id.table_header)
  private val rowNameLevel: View = findViewById(R.id.row_name_level)
  private val textName: TextView = findViewById(R.id.textview_name) as TextView
  private val textLevel: TextView = findViewById(R.id.textview_level) as TextView
  private val rowCpHp: View = findViewById(R.id.row_cp_hp)
  private val textCp: TextView = findViewById(R.id.textview_cp) as TextView
  private val textHp: TextView = findViewById(R.id.textview_hp) as TextView
  private val rowBaseStats: View = findViewById(R.id.row_base_stats)
  private val textBaseStats: TextView = findViewById(R.id.textview_base_stats) as TextView
  private val textBaseStatsLabel: TextView = findViewById(R.id.textview_base_stats_label) as TextView
  private val textIvLabel: TextView = findViewById(R.id.textview_iv_label) as TextView
  private val textIv: TextView = findViewById(R.id.textview_iv) as TextView
  private val rowIvAlternative: View = findViewById(R.id.row_iv_alternative)
  private val textIvAlternativeLabel: TextView = findViewById(R.id.textview_iv_alternative_label) as TextView
  private val textIvAlternative: TextView = findViewById(R.id.textview_iv_alternative) as TextView
  private val rowCombination: View = findViewById(R.id.row_combination)
  private val textAttIv: TextView = findViewById(R.id.textview_att_iv) as TextView
  private val textAttIvLow: TextView = findViewById(R.id.textview_att_iv_low) as TextView
  private val textAttIvHigh: TextView = findViewById(R.id.textview_att_iv_high) as TextView
  private val textDefIv: TextView = findViewById(R.id.textview_def_iv) as TextView
  private val textDefIvLow: TextView = findViewById(R.id.textview_def_iv_low) as TextView
  private val textDefIvHigh: TextView = findViewById(R.id.textview_def_iv_high) as TextView
  private val textHpIv: TextView = findViewById(R.id.textview_hp_iv) as TextView
  private val textHpIvLow: TextView = findViewById(R.id.textview_hp_iv_low) as TextView
  private val textHpIvHigh: TextView = findViewById(R.id.textview_hp_iv_high) as TextView
  private val rowShowcase: View = findViewById(R.id.row_showcase)
  private val textShowcaseLabel: TextView = findViewById(R.id.textview_showcase_label) as TextView
  private val textShowcase: TextView = findViewById(R.id.textview_showcase) as TextView
  private val rowDuelRating: View = findViewById(R.id.row_duel_rating)
  private val textDuelRatingLabel: TextView = findViewById(R.id.textview_duel_rating_label) as TextView
  private val textDuelRating: TextView = findViewById(R.id.textview_duel_rating) as TextView
  private val rowSpecies: View = findViewById(R.id.row_species)
  private val textSpeciesLabel: TextView = findViewById(R.id.textview_species_label) as TextView
  private val textSpecies: TextView = findViewById(R.id.textview_species) as TextView
  private val rowPvpStatProductPerformance: View = findViewById(R.id.row_pvp_stat_product_performance)
  private val textPvpStatProductPerformanceLabel: TextView = findViewById(R.id.textview_pvp_stat_product_performance_label) as TextView
  private val textPvpStatProductPerformance: TextView = findViewById(R.id.textview_pvp_stat_product_performance) as TextView
  private val textPvpStatProductOptional: TextView = findViewById(R.id.textview_pvp_stat_product_optional) as TextView
  private val rowPvpEvoStatProductPerformance: View = findViewById(R.id.row_pvp_evo_stat_product_performance)
  private val textPvpEvoStatProductPerformanceLabel: TextView = findViewById(R.id.textview_pvp_evo_stat_product_performance_label) as TextView
  private val textPvpEvoStatProductPerformance: TextView = findViewById(R.id.textview_pvp_evo_stat_product_performance) as TextView
  private val textPvpEvoStatProductOptional: TextView = findViewById(R.id.textview_pvp_evo_stat_product_optional) as TextView
  private val rowMaxCp: View = findViewById(R.id.row_max_cp)
  private val textMaxCpLabel: TextView = findViewById(R.id.textview_max_cp_label) as TextView
  private val textMaxCp: TextView = findViewById(R.id.textview_max_cp) as TextView
  private val rowEvoCp: View = findViewById(R.id.row_evo_cp)
  private val textEvoCpLabel: TextView = findViewById(R.id.textview_evo_cp_label) as TextView
  private val textEvoCp: TextView = findViewById(R.id.textview_evo_cp) as TextView
  private val rowCompareItems: View = findViewById(R.id.row_compare_items)
  private val textCompareItemsLabel: TextView = findViewById(R.id.textview_compare_items_label) as TextView
  private val textCompareItems: TextView = findViewById(R.id.textview_compare_items) as TextView
  private val textLevelUpCost: TextView = findViewById(R.id.textview_level_up_cost) as TextView
  private val textLucky: TextView = findViewById(R.id.textview_lucky) as TextView
  private val textDynamax: TextView = findViewById(R.id.textview_dynamax) as TextView
  private val rowAttackerMoves: View = findViewById(R.id.row_attacker_moves)
  private val textAttackerMovesLabel: TextView = findViewById(R.id.textview_attacker_moves_label) as TextView
  private val textAttackerMoves: TextView = findViewById(R.id.textview_attacker_moves) as TextView
  private val rowPvpMoves: View = findViewById(R.id.row_pvp_moves)
  private val textPvpMovesLabel: TextView = findViewById(R.id.textview_pvp_moves_label) as TextView
  private val textPvpMoves: TextView = findViewById(R.id.textview_pvp_moves) as TextView
  private val rowDefenderMoves: View = findViewById(R.id.row_defender_moves)
  private val textDefenderMovesLabel: TextView = findViewById(R.id.textview_defender_moves_label) as TextView
  private val textDefenderMoves: TextView = findViewById(R.id.textview_defender_moves) as TextView
  private val rowEvoMoves: View = findViewById(R.id.row_evo_moves)
  private val textEvoMovesLabel: TextView = findViewById(R.id.textview_evo_moves_label) as TextView
  private val textEvoMoves: TextView = findViewById(R.id.textview_evo_moves) as TextView
  private val horizontalRule: View = findViewById(R.id.hr)
  private val rowButtons: View = findViewById(R.id.row_buttons)
  private val scrollView: MaxHeightScrollView = findViewById(R.id.scrollView) as MaxHeightScrollView
  private val buttonPurify: Button = findViewById(R.id.button_purify) as Button
  private val buttonEgg: ImageView = findViewById(R.id.button_egg) as ImageView
  private val buttonPowerUp: ImageView = findViewById(R.id.button_power_up) as ImageView
  private val buttonMoves: ImageView = findViewById(R.id.button_moves) as ImageView
  private val buttonPvp: ImageView = findViewById(R.id.button_pvp) as ImageView
  private val buttonSave: ImageView = findViewById(R.id.button_save) as ImageView
  private val buttonBox: ImageView = findViewById(R.id.button_box) as ImageView

  /**
   * Built once from the resource provider and handed to every ItemLoadTask for the visual
   * calculation.
   */
  private val outputFormatter: SizeTriple = SizeTriple.fromResources(tResources)

  /**
   * Opacity changes only update the target alpha; font size changes rerun applyTextStyles, which
   * also rebuilds the icon maps and the box layout, because both depend on the new text size.
   */
  private val stylePrefsListener: ToastSettings.ToastListener = object : ToastSettings.ToastListener {
    override fun onOpacityChanged(stylePreferences: ToastSettings) {
      setTargetAlpha(stylePreferences.opacity)
    }

    override fun onFontSizeChanged(stylePreferences: ToastSettings) {
      applyTextStyles()
    }
  }

  /**
   * While simulated is true, setBorderDrawable ignores the drawable delivered here and keeps the
   * purified border.
   */
  private val gameEventListener: GameEventManager.BorderDrawableListener = object : GameEventManager.BorderDrawableListener {
    override fun onDrawableReady(borderDrawable: Drawable) {
      setBorderDrawable(borderDrawable)
    }
  }

  /**
   * Assigned in applyTextStyles, which init calls, so they are set before any ItemLoadTask copies
   * them in its constructor; reading them earlier would throw.
   */
  private lateinit var pvpIconMap: Map<Char, Drawable>
  private lateinit var generalIconMap: Map<Char, Drawable>

  // Whether the shown item is a simulated purification
  private var simulated: Boolean = false

  /**
   * The item on screen or being loaded; during a simulated purification it holds the purified copy
   * rather than the history entry, which is why saving is refused then.
   */
  private var currentItem: HistoryItem? = null

  /**
   * Assigned first in init; displayData and every ItemLoadTask read the row settings from it.
   */
  private val outputSettings: ToastPreferences
  /**
   * Pixels per dp, used to turn the dp margins and paddings below into whole pixels.
   */
  private val density: Float
  private val typefaceRegular: Typeface
  private val typefaceHeavy: Typeface
  private val borderPadding: Int

  // 0 = box at the end of the table, 1 = box at the start, 2 = no box ribbon
  private val purifyPosition: Int
    get() {
      // Parsed again on each read, so a changed preference takes effect at the next call. Any
      // unparsable value, for example "abc", prints the stack trace and falls back to 0, the
      // box-at-end layout.
      return try {
        showBoxPreference.toInt()
      } catch (e: Exception) {
        e.printStackTrace()
        0
      }
    }

  /**
   * The controller that shows this panel; null whenever the panel has no host.
   */
  private val host: HotButtonController?
    get() = getManager() as? HotButtonController


  /**
   * Order matters here: outputSettings, density, the typefaces and borderPadding are assigned
   * before applyTextStyles. That method needs density and the typefaces and, through refreshEntry,
   * boxManager and the still-null currentItem, so the default box is styled first.
   */
  init {
    val start = System.currentTimeMillis()
    outputSettings = ToastPreferences(preferences)

    // Both listeners stay registered until detach removes them.
    stylePrefs.addListener(stylePrefsListener)
    gameEventHandler.addListener(gameEventListener)

    // getDimension of a one-dp resource gives pixels per dp, e.g. 3.0 when 1 dp is 3 px.
    density = getResources().getDimension(R.dimen.one_dp)
    val content = findViewById(R.id.content) as RelativeLayout

    // not focusable, not touch modal
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    AppLog.logVerbose(TAG, "Screen Height: $screenHeight")
    // The vertical offset is a fifteenth of the screen height, computed with integer division,
    // e.g. 1920 / 15 = 128 px.
    setPosition(0, screenHeight / 15)

    val fonts = AppFonts.get(context)
    typefaceRegular = fonts.regularTypeface
    typefaceHeavy = fonts.heavyTypeface
    borderPadding = getResources().getDimension(R.dimen.scan_output_border_padding).toInt()
    // Turning off clipping keeps children visible when they are drawn past the content bounds,
    // such as the box button that a negative margin in layoutForNoBox moves past its anchor.
    content.clipChildren = false
    content.clipToPadding = false
    // Applies sizes before the first item arrives, so the first layout uses the configured font
    // scale; it also creates the icon maps the load task copies.
    applyTextStyles()
    // Starts with the event's current border; later changes arrive through gameEventListener.
    setBorderDrawable(gameEventHandler.borderDrawable)

    setOnClickListeners()
    // Passes half the screen height as the scroll view's maximum height, e.g. 960 px for a 1920 px
    // screen.
    scrollView.setMaxHeight(screenHeight / 2)
    if (AppLog.shouldLog()) {
      AppLog.logInfo(TAG, "Setting up layout of ScanOutput took " + (System.currentTimeMillis() - start) + "ms")
    }

    setContentView(content)
    setFadeInDuration(80)
    setFadeOutDuration(16)
  }

  /**
   * GONE rather than INVISIBLE, so hidden rows give up their space in the table.
   */
  private fun visibilityOf(show: Boolean): Int {
    return if (show) View.VISIBLE else View.GONE
  }

  /**
   * The view is shown in a color depending on the game event.
   */
  private fun setBorderDrawable(drawable: Drawable?) {
    // A simulated purification always gets the fixed purified border. Code that clears simulated
    // must call this again afterwards to restore the event border, as showItem does.
    if (simulated) {
      findViewById(R.id.content).setBackgroundResource(R.drawable.border_purified)
    } else {
      findViewById(R.id.content).background = drawable
    }
  }

  /**
   * Picks one of three box layouts. Any purifyPosition other than 2 uses layoutForNoBox and styles
   * the box from the current item, or from the default box while nothing is shown. For 2,
   * autoCopyRenames false gives the pencil button and true removes the button entirely.
   */
  private fun refreshEntry() {
    when {
      purifyPosition != 2 -> {
        layoutForNoBox()
        val currentItem = currentItem
        if (currentItem == null) {
          applyBoxStyle(boxManager.defaultBox)
        } else {
          val box = boxManager.getBoxForItem(currentItem)
          applyBoxStyle(box)
        }
      }
      !autoCopyRenames -> layoutForBoxLeft()
      else -> layoutForPurifyEdit()
    }
  }

  /**
   * A sentinel box gets the plain box icon on a transparent background with small padding (at
   * density 3: 6, 12, 12 and 0 px). A real box gets the shadowed ribbon tinted by MULTIPLY with
   * its style color, its own icon in its light color, and start and end padding of 24 and 30 px at
   * density 3.
   */
  private fun applyBoxStyle(box: RenamingBox) {
    if (box.isSentinelId) {
      buttonBox.setBackgroundColor(Color.TRANSPARENT)
      buttonBox.imageTintList = null
      buttonBox.setImageResource(R.drawable.ic_button_box)
      buttonBox.scaleX = 1f
      buttonBox.setPaddingRelative((2 * density).toInt(), (density * 4).toInt(), (density * 4).toInt(), 0)
    } else {
      buttonBox.setBackgroundResource(R.drawable.ribbon_shadow)
      buttonBox.setPaddingRelative((8 * density).toInt(), 0, (density * 10).toInt(), 0)
      buttonBox.background.setColorFilter(box.style, PorterDuff.Mode.MULTIPLY)
      buttonBox.setImageResource(box.icon.code)
      buttonBox.imageTintList = ColorStateList.valueOf(box.lightColor)
      // Mirrors the ribbon horizontally for any position other than 0, matching the start-side
      // placement that layoutForNoBox uses for 1.
      if (purifyPosition == 0) {
        buttonBox.scaleX = 1f
      } else {
        buttonBox.scaleX = -1f
      }
    }
  }

  /**
   * The flags are positional: displayData passes isLucky, isNew, isPurified, hasCompareBonus and
   * isLocked, in that order, as eggOn, eggEnabled, moves, pvp and save.
   */
  private fun applyButtonStates(eggOn: Boolean, eggEnabled: Boolean, moves: Boolean, pvp: Boolean, save: Boolean) {
    applyEggButton(eggOn, eggEnabled)
    applyMovesButton(moves)
    applyPvpButton(pvp)
    applySaveButton(save)
  }

  /**
   * When eggEnabled is false the button is disabled, dimmed to 30% alpha and shows the off icon
   * whatever on says; otherwise on only picks the icon.
   */
  private fun applyEggButton(on: Boolean, eggEnabled: Boolean) {
    if (eggEnabled) {
      buttonEgg.isEnabled = true
      buttonEgg.alpha = 1f
      buttonEgg.setImageResource(if (on) R.drawable.ic_button_egg else R.drawable.ic_button_egg_disabled)
    } else {
      buttonEgg.isEnabled = false
      buttonEgg.alpha = 0.3f
      buttonEgg.setImageResource(R.drawable.ic_button_egg_disabled)
    }
  }

  /**
   * Only the icon changes; this button stays clickable either way, as do the pvp and save buttons
   * below.
   */
  private fun applyMovesButton(active: Boolean) {
    buttonMoves.setImageResource(if (active) R.drawable.ic_button_moves else R.drawable.ic_button_moves_disabled)
  }

  /**
   * displayData passes isMaxed as isShadow and isTagged as isAppraised. Simulated is checked
   * before the shadow flag, so a purified copy shows a disabled purified label. A shadow that is
   * not appraised keeps the button enabled with a greyed look, so a click still reaches
   * simulatePurification, which shows an error when no purified item is returned.
   */
  private fun applyPurifyButton(isShadow: Boolean, isAppraised: Boolean) {
    if (!prefPurifyButton) {
      buttonPurify.visibility = View.GONE
      return
    }
    if (simulated) {
      buttonPurify.visibility = View.VISIBLE
      buttonPurify.isEnabled = false
      buttonPurify.text = view.context.getString(R.string.purified)
    } else if (isShadow) {
      buttonPurify.visibility = View.VISIBLE
      buttonPurify.isEnabled = true
      val resources = view.context
      if (isAppraised) {
        ViewCompat.setBackgroundTintList(buttonPurify, ColorStateList.valueOf(AppUtils.getColor(resources, R.color.purified)))
        buttonPurify.setTextColor(ColorStateList.valueOf(Color.WHITE))
        buttonPurify.translationZ = 0f
        buttonPurify.setText(R.string.simulate_purification)
      } else {
        ViewCompat.setBackgroundTintList(buttonPurify, ColorStateList.valueOf(AppUtils.getColor(resources, R.color.buttonDisabledBG)))
        buttonPurify.setTextColor(ColorStateList.valueOf(AppUtils.getColor(resources, R.color.buttonDisabledText)))
        buttonPurify.text = resources.getString(R.string.appraise_for_purified_stats)
        buttonPurify.z = 0f
      }
    } else {
      buttonPurify.visibility = View.GONE
    }
  }

  private fun applyPvpButton(active: Boolean) {
    buttonPvp.setImageResource(if (active) R.drawable.ic_button_pvp else R.drawable.ic_button_pvp_disabled)
  }

  private fun applySaveButton(active: Boolean) {
    buttonSave.setImageResource(if (active) R.drawable.ic_button_save else R.drawable.ic_button_save_disabled)
  }

  /**
   * Sizes are pixels derived from fixed sp values times the user's font scale; with 3 px per sp
   * and scale 1.2 the small, medium, large and IV sizes are 36, 50.4, 64.8 and 79.2 px. Every text
   * view gets its typeface and size here, so a new field needs a line too.
   */
  private fun applyTextStyles() {
    val fontScale = stylePrefs.fontScale
    val pxPerSp = getResources().getDimension(R.dimen.one_sp)
    val sizeSmall = pxPerSp * fontScale * 10
    val sizeMedium = pxPerSp * fontScale * 14
    val sizeLarge = pxPerSp * fontScale * 18

    applyTextStyle(textName, typefaceRegular, sizeMedium)
    applyTextStyle(textLevel, typefaceRegular, sizeMedium)
    applyTextStyle(textCp, typefaceRegular, sizeMedium)
    applyTextStyle(textHp, typefaceRegular, sizeMedium)
    applyTextStyle(textIvLabel, typefaceHeavy, sizeLarge, Typeface.BOLD)
    // screenWidth / 4 is integer division before scaling: 1080 / 4 = 270, times 1.2 gives a
    // minimum width of 324 px.
    textIvLabel.minWidth = (screenWidth / 4 * fontScale).toInt()
    applyTextStyle(textIv, typefaceHeavy, pxPerSp * fontScale * 22, Typeface.BOLD)
    textIv.minWidth = (screenWidth / 3 * fontScale).toInt()
    applyTextStyle(textIvAlternativeLabel, typefaceHeavy, sizeMedium, Typeface.BOLD)
    textIvAlternativeLabel.minWidth = (screenWidth / 4 * fontScale).toInt()
    applyTextStyle(textIvAlternative, typefaceHeavy, sizeLarge, Typeface.BOLD)
    textIvAlternative.minWidth = (screenWidth / 3 * fontScale).toInt()
    applyTextStyle(textAttIv, typefaceRegular, sizeLarge)
    applyTextStyle(textAttIvLow, typefaceRegular, sizeSmall)
    applyTextStyle(textAttIvHigh, typefaceRegular, sizeSmall)
    applyTextStyle(textDefIv, typefaceRegular, sizeLarge)
    applyTextStyle(textDefIvLow, typefaceRegular, sizeSmall)
    applyTextStyle(textDefIvHigh, typefaceRegular, sizeSmall)
    applyTextStyle(textHpIv, typefaceRegular, sizeLarge)
    applyTextStyle(textHpIvLow, typefaceRegular, sizeSmall)
    applyTextStyle(textHpIvHigh, typefaceRegular, sizeSmall)
    applyTextStyle(textBaseStats, typefaceRegular, sizeMedium)
    applyTextStyle(textBaseStatsLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textShowcaseLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textShowcase, typefaceRegular, sizeMedium)
    applyTextStyle(textDuelRatingLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textDuelRating, typefaceRegular, sizeMedium)
    applyTextStyle(textSpeciesLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textSpecies, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpStatProductPerformanceLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpStatProductPerformance, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpStatProductOptional, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpEvoStatProductPerformanceLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpEvoStatProductPerformance, typefaceRegular, sizeMedium)
    applyTextStyle(textPvpEvoStatProductOptional, typefaceRegular, sizeMedium)
    applyTextStyle(textMaxCpLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textMaxCp, typefaceRegular, sizeMedium)
    applyTextStyle(textEvoCpLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textEvoCp, typefaceRegular, sizeMedium)
    applyTextStyle(textCompareItemsLabel, typefaceRegular, sizeMedium)
    applyTextStyle(textCompareItems, typefaceRegular, sizeMedium)

    applyTextStyle(textAttackerMovesLabel, typefaceRegular, sizeMedium)
    // Labels get a dash and a thin space before the resource string. displayData later overwrites
    // three of these labels with data values; only the defender label keeps this text.
    textAttackerMovesLabel.text = "-\u2009" + getResources().getString(R.string.dps)
    applyTextStyle(textAttackerMoves, typefaceRegular, sizeMedium)
    // The move columns are capped at half the screen width, e.g. 540 px on a 1080 px screen.
    textAttackerMoves.maxWidth = screenWidth / 2
    applyTextStyle(textPvpMovesLabel, typefaceRegular, sizeMedium)
    textPvpMovesLabel.text = "-\u2009" + getResources().getString(R.string.pvp)
    applyTextStyle(textPvpMoves, typefaceRegular, sizeMedium)
    textPvpMoves.maxWidth = screenWidth / 2
    applyTextStyle(textDefenderMovesLabel, typefaceRegular, sizeMedium)
    textDefenderMovesLabel.text = "-\u2009" + getResources().getString(R.string.moves_proper_tag)
    applyTextStyle(textDefenderMoves, typefaceRegular, sizeMedium)
    textDefenderMoves.maxWidth = screenWidth / 2
    applyTextStyle(textEvoMovesLabel, typefaceRegular, sizeMedium)
    textEvoMovesLabel.text = "-\u2009" + getResources().getString(R.string.evo_best)
    applyTextStyle(textEvoMoves, typefaceRegular, sizeMedium)
    textEvoMoves.maxWidth = screenWidth / 2

    // Text fields in one line.
    applyTextStyle(textLucky, typefaceHeavy, sizeMedium)
    applyTextStyle(textDynamax, typefaceHeavy, sizeMedium)
    applyTextStyle(textLevelUpCost, typefaceRegular, sizeMedium)

    // Reapplies the opacity as well, so a restyle also picks up the current alpha.
    setTargetAlpha(stylePrefs.opacity)

    // The icon height comes from the line height of a text view that was just resized, so the
    // icons scale with the font; this must come after the sizes above. Load tasks started before a
    // restyle keep the maps they copied.
    val iconHeight = textPvpStatProductPerformance.lineHeight
    pvpIconMap = LeagueDrawables.INSTANCE.secondaryDrawables(getResources(), iconHeight)
    generalIconMap = LeagueDrawables.INSTANCE.primaryDrawables(getResources(), iconHeight)

    // Reapplies the box layout on every restyle; during construction this is its first run.
    refreshEntry()
  }

  /**
   * Hides the box and stretches the header across table_iv by aligning both edges, with no
   * margins. Used for purifyPosition 2 with auto copy and for every simulated item.
   */
  private fun layoutForPurifyEdit() {
    buttonBox.visibility = View.GONE
    val params = tableHeader.layoutParams as RelativeLayout.LayoutParams
    params.marginStart = 0
    params.marginEnd = 0
    params.addRule(RelativeLayout.ALIGN_START, R.id.table_iv)
    params.addRule(RelativeLayout.ALIGN_END, R.id.table_iv)
    tableHeader.layoutParams = params
  }

  /**
   * Only for such items does displayData color the name with the primary color and onNameClicked
   * open the form picker.
   */
  private fun hasMultipleForms(item: HistoryItem): Boolean {
    return item.monster.forms.size > 1
  }

  /**
   * Runs on the main thread after the task: draws the level arc for the item's levelSet at the
   * trainer's level, then restores the hot buttons. Without a host only the panel is updated.
   */
  private fun showItemLoadedResult(raw: ScanOutputCalculator.ScanOutputData, data: VisualScanCalculator.VisualScanData) {
    displayData(raw, data)
    val species = raw.item.levelSet
    val host = host
    if (host != null) {
      host.getArcOverlay().drawArcForLevels(species, playerProfile.trainerLevel, false)
      host.restoreHotButtonVisibility()
    }
  }

  /**
   * Requires an item to have been shown, since the !! below throws otherwise. The panel hides
   * before the form picker opens, and the result for the new form shows it again because
   * displayData calls show when hidden.
   */
  private fun onNameClicked() {
    AppLog.logVerbose(TAG, "onNameClicked (FormPicker)")
    val item = currentItem!!
    if (hasMultipleForms(item)) {
      val host = host
      if (host != null) {
        hide()
        host.showMonsterConfig(item.monster.baseStats, null, null, object : OverlayListener {
          override fun onSpeciesSelected(form: MonsterShadow) {
            if (AppLog.shouldLog()) {
              AppLog.logVerbose(TAG, "FormPicker: onFormPicked " + form.name)
            }
            // changeForm changes the item itself; the same item is then stored as current,
            // reloaded, written back to history, and the preview refreshed. Dismissing the picker
            // does nothing.
            item.changeForm(form, combinationStorage)
            currentItem = item
            updateIvScan(item)
            scanHistory.updateItem(item)
            host.updatePreviewOutput()
          }

          override fun onDismissRequested() {}
        })
      }
    }
  }

  /**
   * A null purified copy shows an error dialog and leaves the state unchanged. Otherwise an
   * overlay view placed above its siblings at z 100 fades to 0.7 alpha over 250 ms; only then does
   * the panel switch to the purified copy and set simulated, after which the overlay fades out
   * over another 250 ms and is removed.
   */
  private fun simulatePurification(item: HistoryItem) {
    val purified = item.purified(gameStats, combinationStorage)
    if (purified == null) {
      host?.showScreenshotError(view.context.getString(R.string.simulate_purification),
              view.context.getString(R.string.please_scan_appraisal_first), "", -1f, 0f, true, null)
      return
    }
    val context = view.context
    val overlay = View(context)
    overlay.setBackgroundResource(R.drawable.overlay_purified)
    overlay.alpha = 0f
    overlay.z = 100f
    val container = contentView as ViewGroup
    // The overlay is sized from the container's current pixel size, so it covers the content as
    // laid out at click time.
    container.addView(overlay, container.width, container.height)
    val animator = overlay.animate().alpha(0.7f).setDuration(250)
            .setInterpolator(AccelerateInterpolator())
    AnimatorUtils.doOnEnd(animator) {
      currentItem = purified
      simulated = true
      // The reload is asynchronous, so the new values may appear during or after the fade-out.
      updateIvScan(purified)
      host?.updatePreviewOutput()
      val fadeOut = overlay.animate().alpha(0f).setDuration(250)
              .setInterpolator(DecelerateInterpolator())
      AnimatorUtils.doOnEnd(fadeOut) { container.removeView(overlay) }
    }
  }

  /**
   * The calc overlay receives a callback that calls showItem with this same item; this panel hides
   * meanwhile. Without a current item the click does nothing.
   */
  private fun onPvpClick() {
    val item = currentItem
    if (item != null) {
      host?.showCalcOverlay(item) { showItem(item) }
      hide()
    }
  }

  /**
   * A simulated copy is never saved; a message is shown instead when a message sink exists.
   * Otherwise the saved flag toggles, the icon follows it and history receives the change.
   */
  private fun onSaveClick() {
    val item = currentItem
    if (item != null) {
      if (simulated) {
        messageSink?.let { MessageSink2.Defaults.show(it, view.context.getString(R.string.cant_save_simulated_entry)) }
      } else {
        item.toggleSaved()
        applySaveButton(item.isSaved)
        scanHistory.updateItem(item)
      }
    }
  }

  /**
   * Position 2 opens the renaming dialog; any other value calls showRenamingForItem.
   */
  private fun onBoxClick() {
    val item = currentItem
    if (item != null) {
      if (purifyPosition == 2) {
        host?.showRenamingDialog(item, null, null)
      } else {
        host?.showRenamingForItem(item)
      }
    }
  }

  private fun onPurifyClicked() {
    val item = currentItem
    if (item != null) {
      simulatePurification(item)
    }
  }

  /**
   * Passes the text and color currently displayed, so the info reflects the last rendered
   * alternative rather than a new calculation.
   */
  private fun onIvAlternativeClick() {
    host?.getPerformanceOverlay()?.showIvInfo(textIvAlternative.text.toString(), textIvAlternative.currentTextColor)
  }

  private fun onEggClick() {
    val item = currentItem
    if (item != null) {
      // Toggling the egg state changes the item's candidate combinations, so the box manager,
      // history and display are all refreshed from the same item; a simulated item is never saved.
      item.toggleEgg(combinationStorage)
      if (!simulated) {
        boxManager.updateItemBoxIfChanged(item)
        scanHistory.updateItem(item)
      }
      updateIvScan(item)
      host?.updatePreviewOutput()
    }
  }

  /**
   * Hands the item to the trainer overlay and hides this panel; without a current item the click
   * does nothing.
   */
  private fun onPowerUpClick() {
    val item = currentItem
    if (item != null) {
      host?.showTrainerOverlay(item)
      hide()
    }
  }

  /**
   * Same pattern as onPowerUpClick, with the auto scan overlay.
   */
  private fun onMovesClick() {
    val item = currentItem
    if (item != null) {
      host?.showAutoScanOverlay(item)
      hide()
    }
  }

  /**
   * Opposite rules are removed before the needed ones are added because the same LayoutParams
   * objects are reused across calls, and rules left from the other position would add conflicting
   * constraints. A value other than 0 or 1 leaves the rules as they were and only makes the box
   * visible.
   */
  private fun layoutForNoBox() {
    buttonBox.visibility = View.VISIBLE
    val boxParams = buttonBox.layoutParams as RelativeLayout.LayoutParams
    val headerParams = tableHeader.layoutParams as RelativeLayout.LayoutParams
    if (purifyPosition == 0) {
      headerParams.removeRule(RelativeLayout.ALIGN_END)
      headerParams.removeRule(RelativeLayout.END_OF)
      headerParams.addRule(RelativeLayout.ALIGN_START, R.id.table_iv)
      headerParams.addRule(RelativeLayout.START_OF, R.id.button_box)
      headerParams.marginStart = 0
      // The negative end margin lets the header run under the box by 24 px at density 3, while the
      // box sits 6 px past the end of table_iv.
      headerParams.marginEnd = (-density * 8f).toInt()
      boxParams.removeRule(RelativeLayout.ALIGN_START)
      boxParams.addRule(RelativeLayout.ALIGN_END, R.id.table_iv)
      boxParams.marginEnd = (-density * 2f).toInt()
      boxParams.marginStart = 0
    } else if (purifyPosition == 1) {
      headerParams.removeRule(RelativeLayout.ALIGN_START)
      headerParams.removeRule(RelativeLayout.START_OF)
      headerParams.addRule(RelativeLayout.ALIGN_END, R.id.table_iv)
      headerParams.addRule(RelativeLayout.END_OF, R.id.button_box)
      headerParams.marginEnd = 0
      // At position 1 the overlap is on the start side and larger: 36 px at density 3.
      headerParams.marginStart = (-density * 12f).toInt()
      boxParams.removeRule(RelativeLayout.ALIGN_END)
      boxParams.addRule(RelativeLayout.ALIGN_START, R.id.table_iv)
      boxParams.marginStart = 0
      boxParams.marginEnd = 0
    }
    // Assigning the params back makes both views request a new layout with the changed rules.
    buttonBox.layoutParams = boxParams
    tableHeader.layoutParams = headerParams
  }

  /**
   * Each row is shown only when its setting is on and, for most rows, its data is present;
   * otherwise it is set to GONE so no text from a previous item stays visible. Some fields are
   * asserted with !! when their row is enabled, so the calculator must fill them in that case.
   */
  private fun displayData(raw: ScanOutputCalculator.ScanOutputData, data: VisualScanCalculator.VisualScanData) {
    if (outputSettings.isShowNameLevel) {
      rowNameLevel.visibility = View.VISIBLE
      textName.text = data.headline
      if (hasMultipleForms(raw.item)) {
        textName.setTextColor(AppUtils.getColor(view.context, R.color.colorPrimary))
      } else {
        textName.setTextColor(AppSettings.defaultTextColor())
      }
      textLevel.text = data.subHeadline
    } else {
      rowNameLevel.visibility = View.GONE
    }
    if (outputSettings.isShowCpHp) {
      rowCpHp.visibility = View.VISIBLE
      textCp.text = data.levelLabel
      textHp.text = data.candyLabel
    } else {
      rowCpHp.visibility = View.GONE
    }
    // The IV label is hidden only when both header rows are off.
    textIvLabel.visibility = visibilityOf(outputSettings.isShowNameLevel || outputSettings.isShowCpHp)
    textIv.setTextColor(data.percentBar)
    textIv.text = data.percentLabel
    val alternative = data.ivRangeLabel
    // An alternative that is null, empty or exactly "?" hides the row.
    if (alternative != null && alternative.length > 0 && alternative != "?") {
      rowIvAlternative.visibility = View.VISIBLE
      textIvAlternative.setTextColor(data.rangeBar)
      textIvAlternative.text = alternative
    } else {
      rowIvAlternative.visibility = View.GONE
    }
    // Each stat array needs at least three entries: index 0 goes to the main field, 1 and 2 to the
    // low and high fields.
    if (data.attackStats != null && data.defenseStats != null && data.staminaStats != null) {
      rowCombination.visibility = View.VISIBLE
      textAttIv.text = data.attackStats!![0]
      textAttIvLow.text = data.attackStats!![1]
      textAttIvHigh.text = data.attackStats!![2]
      textDefIv.text = data.defenseStats!![0]
      textDefIvLow.text = data.defenseStats!![1]
      textDefIvHigh.text = data.defenseStats!![2]
      textHpIv.text = data.staminaStats!![0]
      textHpIvLow.text = data.staminaStats!![1]
      textHpIvHigh.text = data.staminaStats!![2]
    } else {
      rowCombination.visibility = View.GONE
    }
    if (outputSettings.isShowBaseStats && data.statBreakdown != null) {
      rowBaseStats.visibility = View.VISIBLE
      textBaseStats.text = data.statBreakdown!!.asSpanned()
      textBaseStatsLabel.text = data.statSummary
    } else {
      rowBaseStats.visibility = View.GONE
    }
    if (outputSettings.isShowSpeciesPerformance) {
      rowSpecies.visibility = View.VISIBLE
      textSpecies.setTextColor(data.maxPercentBar)
      textSpecies.text = data.rawPercentLabel
    } else {
      rowSpecies.visibility = View.GONE
    }
    // The great and ultra league rows each show a first line and a second view with the rest,
    // sharing one color; both views hide together.
    if (outputSettings.isShowPvpStats && data.greatLeagueStats != null) {
      rowPvpStatProductPerformance.visibility = View.VISIBLE
      textPvpStatProductPerformance.setTextColor(data.greatLeagueColor)
      textPvpStatProductPerformance.text = data.greatLeagueStats!!.firstLine.asSpanned()
      textPvpStatProductOptional.visibility = View.VISIBLE
      textPvpStatProductOptional.setTextColor(data.greatLeagueColor)
      textPvpStatProductOptional.text = data.greatLeagueStats!!.rest.asSpanned()
    } else {
      rowPvpStatProductPerformance.visibility = View.GONE
      textPvpStatProductOptional.visibility = View.GONE
    }
    if (outputSettings.isShowPvpStats && data.ultraLeagueStats != null) {
      rowPvpEvoStatProductPerformance.visibility = View.VISIBLE
      textPvpEvoStatProductPerformance.setTextColor(data.ultraLeagueColor)
      textPvpEvoStatProductPerformance.text = data.ultraLeagueStats!!.firstLine.asSpanned()
      textPvpEvoStatProductOptional.visibility = View.VISIBLE
      textPvpEvoStatProductOptional.setTextColor(data.ultraLeagueColor)
      textPvpEvoStatProductOptional.text = data.ultraLeagueStats!!.rest.asSpanned()
    } else {
      rowPvpEvoStatProductPerformance.visibility = View.GONE
      textPvpEvoStatProductOptional.visibility = View.GONE
    }
    if (outputSettings.isShowMaxCp) {
      rowMaxCp.visibility = View.VISIBLE
      textMaxCpLabel.text = data.maxCpText
      textMaxCp.setTextColor(data.statBarValue)
      textMaxCp.text = data.statLine
    } else {
      rowMaxCp.visibility = View.GONE
    }
    if (outputSettings.isShowEvoCp && data.movesetText != null) {
      rowEvoCp.visibility = View.VISIBLE
      textEvoCpLabel.text = data.candyEvoText
      textEvoCp.text = data.movesetText
    } else {
      rowEvoCp.visibility = View.GONE
    }
    // An empty moves detail hides the row just as a missing one does.
    if (outputSettings.isShowCompareItems && data.movesDetail != null) {
      if (data.movesDetail!!.length != 0) {
        rowCompareItems.visibility = View.VISIBLE
        textCompareItems.text = data.movesDetail!!.asSpanned()
      } else {
        rowCompareItems.visibility = View.GONE
      }
    } else {
      rowCompareItems.visibility = View.GONE
    }
    // moveStats is asserted non-null when this row is on. The info icon and click handler appear
    // only when raw.pvpRankInfoAlt is present and are cleared otherwise, so a previous item's
    // handler is not left attached.
    if (outputSettings.isShowShowcaseScore) {
      rowShowcase.visibility = View.VISIBLE
      textShowcase.text = data.moveStats!!.asSpanned()
      if (raw.pvpRankInfoAlt != null) {
        textShowcase.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_info_outline_grey, 0)
        textShowcase.setOnClickListener { onShowcaseClick(raw) }
      } else {
        textShowcase.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        textShowcase.setOnClickListener(null)
      }
    } else {
      rowShowcase.visibility = View.GONE
    }
    if (outputSettings.isShowDuelRating) {
      rowDuelRating.visibility = View.VISIBLE
      textDuelRatingLabel.text = data.evoCostText
      textDuelRating.setTextColor(data.maxLevelBar)
      textDuelRating.text = data.maxLevelText
    } else {
      rowDuelRating.visibility = View.GONE
    }
    if (outputSettings.isShowAttackMoves && data.damagePerSecondText != null) {
      rowAttackerMoves.visibility = View.VISIBLE
      textAttackerMovesLabel.text = data.damageText
      textAttackerMoves.setTextColor(data.dpsBar)
      textAttackerMoves.text = data.damagePerSecondText
    } else {
      rowAttackerMoves.visibility = View.GONE
    }
    if (outputSettings.isShowPvpMoves && data.dptText != null) {
      rowPvpMoves.visibility = View.VISIBLE
      textPvpMovesLabel.text = data.dptLabel
      textPvpMoves.setTextColor(data.dptBar)
      textPvpMoves.text = data.dptText
    } else {
      rowPvpMoves.visibility = View.GONE
    }
    if (outputSettings.isShowDefMoves && data.dpsDetail != null) {
      rowDefenderMoves.visibility = View.VISIBLE
      textDefenderMoves.setTextColor(data.dpsColor)
      textDefenderMoves.text = data.dpsDetail!!.asSpanned()
    } else {
      rowDefenderMoves.visibility = View.GONE
    }
    if (outputSettings.isShowEvoMoves && data.dpsSummary != null) {
      rowEvoMoves.visibility = View.VISIBLE
      textEvoMovesLabel.text = data.chargeDpsText
      textEvoMoves.text = data.dpsSummary
    } else {
      rowEvoMoves.visibility = View.GONE
    }
    if (outputSettings.isShowLevelUpCost && data.evolveSummary != null) {
      textLevelUpCost.visibility = View.VISIBLE
      textLevelUpCost.text = data.evolveSummary!!.asSpanned()
    } else {
      textLevelUpCost.visibility = View.GONE
    }
    textLucky.visibility = visibilityOf(data.isFavorite)
    textDynamax.visibility = visibilityOf(data.isPerfect)
    // renameBox is asserted non-null whenever the box is in use; while simulated it is skipped
    // because layoutForPurifyEdit hides the box below.
    if (purifyPosition != 2 && !simulated) {
      applyBoxStyle(data.renameBox!!)
    }
    if (toastShowButtons) {
      horizontalRule.visibility = View.VISIBLE
      rowButtons.visibility = View.VISIBLE
    } else {
      horizontalRule.visibility = View.GONE
      rowButtons.visibility = View.GONE
    }
    applyButtonStates(data.isLucky, data.isNew, data.isPurified, data.hasCompareBonus, data.isLocked)
    applyPurifyButton(data.isMaxed, data.isTagged)
    // These run after everything above, so a simulated item always ends with the box hidden and
    // the purified border.
    if (simulated) {
      layoutForPurifyEdit()
      setBorderDrawable(gameEventHandler.borderDrawable)
    }
    // Calls show only when hidden, so refreshing a visible panel does not post another auto-hide.
    if (!isShowing) {
      show()
    }
  }

  /**
   * The icon dialog gets the raw data, not the display text, together with the general icon map.
   */
  private fun onShowcaseClick(raw: ScanOutputCalculator.ScanOutputData) {
    host?.showIconsDialog(raw, gameStats, generalIconMap)
  }

  /**
   * Places the box at the end of the table as a pencil button with the theme's borderless ripple
   * and primary tint, replacing any ribbon background set by applyBoxStyle. The header's end
   * margin is -12 dp, e.g. -36 px at density 3.
   */
  private fun layoutForBoxLeft() {
    buttonBox.visibility = View.VISIBLE
    val headerParams = tableHeader.layoutParams as RelativeLayout.LayoutParams
    headerParams.removeRule(RelativeLayout.ALIGN_END)
    headerParams.removeRule(RelativeLayout.START_OF)
    headerParams.addRule(RelativeLayout.ALIGN_START, R.id.table_iv)
    headerParams.addRule(RelativeLayout.START_OF, R.id.button_box)
    headerParams.marginStart = 0
    headerParams.marginEnd = (-density * 12f).toInt()
    tableHeader.layoutParams = headerParams
    val boxParams = buttonBox.layoutParams as RelativeLayout.LayoutParams
    boxParams.removeRule(RelativeLayout.ALIGN_START)
    boxParams.addRule(RelativeLayout.ALIGN_END, R.id.table_iv)
    boxParams.marginEnd = 0
    boxParams.marginStart = 0
    buttonBox.layoutParams = boxParams
    val value = TypedValue()
    view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
    buttonBox.setBackgroundResource(value.resourceId)
    buttonBox.setImageResource(R.drawable.ic_create_black_24dp)
    buttonBox.imageTintList = ColorStateList.valueOf(AppUtils.getColor(view.context, R.color.colorPrimary))
    buttonBox.setPaddingRelative((density * 12).toInt(), (2 * density).toInt(), (density * 12).toInt(), 0)
  }

  /**
   * Listeners are removed before the superclass detaches, so neither source keeps calling into a
   * detached view.
   */
  public override fun detach() {
    stylePrefs.removeListener(stylePrefsListener)
    gameEventHandler.removeListener(gameEventListener)
    super.detach()
  }

  /**
   * Loads the display data of the item in the background and shows it.
   *
   * @param item The item we shall show
   */
  fun updateIvScan(item: HistoryItem?) {
    // A null item hides the panel and starts no task. Each call creates a new task, because an
    // AsyncTask instance can be executed only once.
    val legacy = AppLog.shouldLog()
    if (legacy) {
      AppLog.logVerbose(TAG, "updateDataIVScan() called")
    }
    Trace.beginSection("ScanOutput.updateDataIVScan")
    if (item == null) {
      AppLog.logErrorNow(TAG, "Item is null")
      hide()
      return
    }
    val t = ItemLoadTask(this, tResources)
    t.execute(item)
    Trace.endSection()
  }

  /**
   * When the panel goes from hidden to shown, the analytics confirm callback fires and any old
   * auto-hide post is dropped. After super.show, if the panel is showing and automatic hiding is
   * on, a hide is scheduled after durationMillis.
   */
  public override fun show() {
    if (!isShowing) {
      analytics.onConfirm()
      contentView.removeCallbacks(_refreshRunnable)
    }
    super.show()
    if (isShowing && stylePrefs.hideAutomatically) {
      contentView.postDelayed(_refreshRunnable, stylePrefs.durationMillis)
    }
  }

  /**
   * Initiate the click-listeners.
   */
  fun setOnClickListeners() {
    // Taps on the panel body, the scroll table and the scroll view all hide the panel. The button
    // row has its own listener that only logs, so a tap between buttons is consumed by the row and
    // does not reach a parent's hiding listener.
    val listener = View.OnClickListener { hide() }

    //We can set the onClick on a lot of views to have it hide!
    view.setOnClickListener(listener)
    val scrollTable = findViewById(R.id.table_scroll) as ViewGroup
    view.setOnClickListener(listener)
    scrollTable.setOnClickListener(listener)
    scrollView.setOnClickListener(listener)

    // Buttons row have special on-click listeners.
    rowButtons.setOnClickListener { AppLog.logVerbose(TAG, "Click besides the buttons") }

    buttonEgg.setOnClickListener { onEggClick() }
    buttonPowerUp.setOnClickListener { onPowerUpClick() }
    buttonMoves.setOnClickListener { onMovesClick() }
    buttonPvp.setOnClickListener { onPvpClick() }
    buttonSave.setOnClickListener { onSaveClick() }
    buttonBox.setOnClickListener { onBoxClick() }
    buttonPurify.setOnClickListener { onPurifyClicked() }
    textIvAlternative.setOnClickListener { onIvAlternativeClick() }
    textName.setOnClickListener { onNameClicked() }
  }

  /**
   * Only a visible panel reports analytics and drops the pending auto-hide, so a second hide does
   * nothing.
   */
  override fun hide() {
    if (isShowing) {
      analytics.onNext()
      contentView.removeCallbacks(_refreshRunnable)
      super.hide()
    }
  }

  /**
   * Shows the given item.
   */
  fun showItem(item: HistoryItem?) {
    // Three paths: a null item only logs an error through the host; the legacy output setting
    // renders through LegacyScanOutput and needs a host; otherwise any simulation is ended and the
    // item is loaded.
    if (item == null) {
      val host = host
      host?.logMessage(view.context.getString(R.string.error_scan_monster))
    } else if (stylePrefs.legacyOutput) {
      val host = host
      if (host == null) {
        return
      }
      LegacyScanOutput.INSTANCE.showOldIVScanOutput(item, stylePrefs, outputSettings.toSettings(), playerProfile, tResources, gameStats, combinationStorage, host, analytics)
    } else {
      // simulated is cleared before setBorderDrawable, which reads it; refreshEntry restores the
      // box layout that layoutForPurifyEdit removed.
      if (simulated) {
        simulated = false
        refreshEntry()
        setBorderDrawable(gameEventHandler.borderDrawable)
      }
      currentItem = item
      updateIvScan(item)
    }
  }

  /**
   * Copies everything it needs from the view at construction on the main thread, so doInBackground
   * does not touch the view. The view itself is held weakly, so a discarded panel can be collected
   * and its result dropped.
   */
  private class ItemLoadTask(scanOutput: ScanOutputView, resources: ResourceProvider) : AsyncTask<HistoryItem, Unit, ItemLoadTask.LoadResult>() {

    // Raw data is necessary to be sent to the host app
    class LoadResult(val raw: ScanOutputCalculator.ScanOutputData, val data: VisualScanCalculator.VisualScanData)

    private val resources: ResourceProvider

    private val scanOutputRef: WeakReference<ScanOutputView>
    private val stats: GameStats
    private val combinations: CombinationCache
    private val playerProfile: TrainerSettings
    private val items: List<HistoryItem>
    private val boxManager: RenamingBoxManager
    private val pvpRankCalculator: CandidateFinder
    private val outputSettings: ToastPreferences
    private val formatter: SizeTriple
    private val pvpIcons: Map<Char, Drawable>
    private val generalIcons: Map<Char, Drawable>

    init {
      this.resources = resources
      this.scanOutputRef = WeakReference(scanOutput)
      this.stats = scanOutput.gameStats
      this.combinations = scanOutput.combinationStorage
      this.playerProfile = scanOutput.playerProfile
      // Captured as returned by scanHistory.items when the task is created, and passed to the
      // calculator with the item.
      this.items = scanOutput.scanHistory.items
      this.boxManager = scanOutput.boxManager
      this.pvpRankCalculator = scanOutput.pvpRankCalculator
      this.outputSettings = scanOutput.outputSettings
      this.formatter = scanOutput.outputFormatter
      this.pvpIcons = scanOutput.pvpIconMap
      this.generalIcons = scanOutput.generalIconMap
    }

    /**
     * Null in, null out; otherwise copies the styled text into a new SpannableString and adds icon
     * spans from the general icon map. spanTypes does the same with the pvp icon map.
     */
    private fun spanLevels(text: StyledText?): StyledText? {
      if (text == null) {
        return null
      }
      val s = SpannableString(text.asSpanned())
      IconSpans.INSTANCE.applyIconMap(s, generalIcons, 0)
      return StyledText(s)
    }

    private fun spanTypes(text: StyledText?): StyledText? {
      if (text == null) {
        return null
      }
      val s = SpannableString(text.asSpanned())
      IconSpans.INSTANCE.applyIconMap(s, pvpIcons, 0)
      return StyledText(s)
    }

    private fun spanPair(value: ScanOutputCalculator.SpannedPair?): ScanOutputCalculator.SpannedPair? {
      if (value == null) {
        return null
      }
      val first = spanTypes(value.firstLine)
      val second = spanTypes(value.rest)
      // spanTypes returns null only for null input, so these assertions hold whenever both lines
      // of the pair are present.
      return ScanOutputCalculator.SpannedPair(first!!, second!!)
    }

    /**
     * Runs on a worker thread and uses only the first argument. It computes the raw output, then
     * derives the visual data from it with the item's current box; the with block puts
     * VisualScanCalculator in scope so calculateVisualScan can be called on calculator.
     */
    override fun doInBackground(vararg args: HistoryItem): LoadResult {
      val item = args[0]
      val calculator = ScanOutputCalculator(outputSettings.toSettings(), stats, combinations, pvpRankCalculator)
      val unspanned = calculator.calculateScanOutputData(item, playerProfile, items)
      val base = with(VisualScanCalculator) { calculator.calculateVisualScan(unspanned, resources, formatter, boxManager.getBoxForItem(item)) }
      // Only these four fields get icon spans: the league pairs use pvp icons, the evolve summary
      // and move stats use general icons; every other field stays as the calculator produced it.
      base.greatLeagueStats = spanPair(base.greatLeagueStats)
      base.ultraLeagueStats = spanPair(base.ultraLeagueStats)
      base.evolveSummary = spanLevels(base.evolveSummary)
      base.moveStats = spanLevels(base.moveStats)
      return LoadResult(unspanned, base)
    }

    /**
     * Runs on the main thread. If the view was collected the result is dropped; otherwise it is
     * shown and the reference cleared, since each task delivers once.
     */
    private fun deliverResult(result: LoadResult) {
      if (AppLog.shouldLog()) {
        AppLog.logVerbose(TAG, "ScanOutput Starting onPostExecute()")
      }
      val scanOutput = scanOutputRef.get() ?: return
      scanOutput.showItemLoadedResult(result.raw, result.data)
      scanOutputRef.clear()
      if (AppLog.shouldLog()) {
        AppLog.logVerbose(TAG, "ScanOutput finishing onPostExecute()")
      }
    }

    override fun onPostExecute(result: LoadResult) {
      deliverResult(result)
    }
  }

  companion object {
    /**
     * simpleName is non-null for a named class, so the assertion holds.
     */
    private val TAG: String = ScanOutputView::class.simpleName!!

    /**
     * The sizes are already in pixels, hence COMPLEX_UNIT_PX; the default style 0 is
     * Typeface.NORMAL.
     */
    private fun applyTextStyle(textView: TextView, face: Typeface, pixels: Float, style: Int = 0) {
      textView.setTypeface(face, style)
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels)
    }
  }
}
