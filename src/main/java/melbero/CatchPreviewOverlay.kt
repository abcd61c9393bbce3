/*
 * Shows an overlay window with catch preview text and berry and ball buttons, anchored at the
 * bottom-left or bottom-right and draggable vertically. Touches go through a GestureDetector
 * first: taps and double taps are forwarded to melbeRoHandler, a long press starts a drag, and
 * move and up events move the window and end the drag. PreviewState holds the text, gradient
 * colours and alpha so that setupLayout, which re-inflates the view whenever the side preference
 * changes (including when a drag crosses the screen centre), can restore them. The vertical offset
 * is saved to preferences and read back by restorePosition. show and hide bracket lockPreview and
 * unlockPreview, and a hide requested mid-drag waits until the drag ends.
 */
package melbero

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Vibrator
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.anim.AnimatorUtils
import app.core.ToastSettings
import app.device.VibratorHelper
import app.lib.prefs.AppFonts
import app.preferences.BooleanPreference
import app.preferences.IntPreference
import app.prefs.ObservablePrefs
import app.util.AppLog
import app.util.datetime.Clock
import overlay.LayoutOverlay
import evnorix.calcy.R

/**
 * Last applied values, kept so re-inflating the layout does not lose them; the colours start fully
 * transparent.
 */
private class PreviewState(
	var text: CharSequence? = null,
	var borderGradientColors: IntArray = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT),
	var alpha: Float = 1f
)

class CatchPreviewOverlay(
		context: Context,
		private val melbeRoHandler: MelbeRoHandler,
		private val preferences: ObservablePrefs,
		private val stylePrefs: ToastSettings,
		private val screenWidth: Int,
		private val screenHeight: Int
): LayoutOverlay(context) {

	/**
	 * The lambda passed here re-inflates the layout for the chosen side, so assigning
	 * showOnRightSide rebuilds every child view.
	 */
	private val showOnRightPref = BooleanPreference(preferences, "pref_encounter_preview_right", false) {
		setupLayout()
	}

	private var showOnRightSide by showOnRightPref

	private val fontSizePref = IntPreference(preferences, "pref_encounter_preview_font_size", 50) {
		updateTextStyle()
	}

	private val fontSizeMultiplierPref by fontSizePref

	/**
	 * 50 maps to a scale of 1; a stored 75 gives 1.5.
	 */
	private val fontScale: Float
		get() = fontSizeMultiplierPref / 50f

	private val previewState = PreviewState(alpha = stylePrefs.opacity)

	/**
	 * Keeps both the stored and the shown alpha in step with the opacity setting; font-size
	 * changes from ToastSettings are ignored, as this overlay uses its own font preference.
	 */
	private val stylePrefsListener = object : ToastSettings.ToastListener {
		override fun onOpacityChanged(stylePreferences: ToastSettings) {
			previewState.alpha = stylePreferences.opacity
			view.alpha = stylePreferences.opacity
		}

		override fun onFontSizeChanged(stylePreferences: ToastSettings) {
		}
	}

	lateinit var buttonBerry: ImageView
		private set
	lateinit var buttonBall: ImageView
		private set

	private lateinit var textView: TextView
	private lateinit var backgroundGradientDrawable: GradientDrawable

	private var pulseAnimator: ValueAnimator? = null
	private var dragging: Boolean = false
	/**
	 * Set when requestHide arrives during a drag, so the hide runs in endDrag.
	 */
	private var pendingHide: Boolean = false
	private var dragStartY: Int = 0
	private var dragStartRawY: Float = 0f

	/**
	 * Drives only the alpha (0 to 255) of the text background gradient, not the whole view.
	 */
	private var alphaUpdateListener = ValueAnimator.AnimatorUpdateListener {
		backgroundGradientDrawable.alpha = it.animatedValue as Int
	}

	init {
		val startTime = System.currentTimeMillis()
		stylePrefs.addListener(stylePrefsListener)

		// Not focusable and not touch modal, so touches outside pass to the windows below while
		// still being reported to this one.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH

		// 6dp of padding above and below gives extra touch area, and turning clipping off lets
		// children and their shadows draw into it.
		val dragSize = getResources().getDimension(R.dimen.one_dp) * 6
		view.setPadding(0, dragSize.toInt(), 0, dragSize.toInt())
		view.clipToPadding = false
		view.clipChildren = false

		setupLayout()

		if (AppLog.shouldLog()) {
			val endTime = System.currentTimeMillis()
			val duration = endTime - startTime
			AppLog.logInfo(TAG, "Setting up layout of MelbeRoHandler took ${duration}ms")
		}
	}

	private fun setupLayout() {
		// Without clearing first, both side layouts' children would stack inside the same
		// container.
		view.removeAllViews()
		if (showOnRightSide) {
			View.inflate(view.context, R.layout.output_catch_screen_preview_right, view)
			layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
		} else {
			View.inflate(view.context, R.layout.output_catch_screen_preview, view)
			layoutParams.gravity = Gravity.LEFT or Gravity.BOTTOM
		}

		restorePosition()

		setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
		view.elevation = getResources().getDimension(R.dimen.overlay_elevation)

		// Every inflate creates new views, so these lateinit references and the click listeners
		// below must be reassigned each time.
		textView = findViewById(R.id.textView_catch_preview) as TextView

		val textViewBackground = textView.background as LayerDrawable
		// The cast requires layer 0 of the text background to be a GradientDrawable and throws
		// otherwise.
		backgroundGradientDrawable = textViewBackground.getDrawable(0) as GradientDrawable

		buttonBerry = findViewById(R.id.button_berry) as ImageView
		buttonBall = findViewById(R.id.button_ball) as ImageView

		buttonBerry.setOnClickListener { melbeRoHandler.viewModel.selectNextBerry() }
		buttonBall.setOnClickListener { melbeRoHandler.viewModel.selectNextBall() }

		updateTextStyle()
		applyPreviewState()
	}

	private fun applyPreviewState() {
		this@CatchPreviewOverlay.textView.text = previewState.text
		backgroundGradientDrawable.colors = previewState.borderGradientColors
		view.alpha = previewState.alpha
	}

	private fun createGestureListener(): GestureDetector.SimpleOnGestureListener {
		return object : GestureDetector.SimpleOnGestureListener() {
			/**
			 * Stored in nanoseconds from Clock.nanoTime and converted to milliseconds below; it
			 * starts at 0, so the first long press always counts as late enough.
			 */
			private var lastDoubleTapTime: Long = 0

			private fun sinceLastDoubleTap(): Long {
				return (Clock.nanoTime() - lastDoubleTapTime) / 1_000_000
			}

			override fun onDoubleTap(e: MotionEvent): Boolean {
				AppLog.logDebug(TAG, "onDoubleTap() called with: e = [$e]")
				// Only double taps the handler consumes are timed, so only those suppress a
				// following long press.
				val consume = melbeRoHandler.handleDoubleTap()
				if (consume) {
					lastDoubleTapTime = Clock.nanoTime()
				}
				return consume
			}

			override fun onLongPress(e: MotionEvent) {
				// A long press 400 ms after a consumed double tap is ignored, while one 700 ms
				// after it starts a drag.
				val millisSinceLastDouble = sinceLastDoubleTap()
				// long presses right after a double tap are ignored
				val enoughTimeAfterDouble = millisSinceLastDouble > 600
				AppLog.logDebug(TAG, "onLongPress() called with: e = [$e],\n" +
						"millisSinceLastDouble = $millisSinceLastDouble, enoughTimeAfterDouble = $enoughTimeAfterDouble")
				if (enoughTimeAfterDouble) {
					beginDrag(e)
				}
			}

			override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
				return melbeRoHandler.handleLongPress()
			}

			override fun onSingleTapUp(e: MotionEvent): Boolean {
				AppLog.logDebug(TAG, "onSingleTapUp() called with: e = [$e]")
				// endDrag does nothing except clear pendingHide when no drag is active.
				endDrag()
				return melbeRoHandler.handleSingleTap()
			}
		}
	}

	private val vibrator: Vibrator = VibratorHelper.getVibrator(context)

	private var hapticsEnabled: Boolean = VibratorHelper.hasVibratePermission(context)

	private val gestureDetector: GestureDetector =
			GestureDetector(context, createGestureListener())

	private fun onDrag(motionEvent: MotionEvent) {
		if (dragging) {
			// With bottom gravity y is measured up from the bottom, so the finger's movement is
			// subtracted: starting at y 300 and rawY 500, moving to rawY 560 gives y 240.
			val newY = dragStartY - (motionEvent.rawY - dragStartRawY).toInt()
			setPosition(layoutParams.x, newY)
			val horizontalCenter = screenWidth / 2
			// The position is saved before the side flips because the flip re-inflates the layout
			// and restorePosition reads the saved y; on a 1080px-wide screen the centre is 540.
			if (!showOnRightSide && motionEvent.rawX > horizontalCenter) {
				savePosition()
				showOnRightSide = true
			} else if (showOnRightSide && motionEvent.rawX < horizontalCenter) {
				savePosition()
				showOnRightSide = false
			}
		}
	}

	private fun savePosition() {
		preferences.putInt("pref_catch_output_y", layoutParams.y)
	}

	private fun beginDrag(event: MotionEvent) {
		dragging = true
		// hapticsEnabled is read once from the vibrate permission when the overlay is built.
		if (hapticsEnabled) {
			VibratorHelper.vibrateFor(vibrator, 75)
		}
		dragStartRawY = event.rawY
		dragStartY = layoutParams.y
		// set transparency
		val newAlpha = stylePrefs.opacity / 2
		// Half the configured opacity, so 0.8 becomes 0.4; keeping it in previewState preserves it
		// if the layout is re-inflated mid-drag.
		previewState.alpha = newAlpha
		AnimatorUtils.start(AnimatorUtils.withDefaults(view.animate().alpha(newAlpha).setDuration(300)))
	}

	private fun endDrag() {
		if (dragging) {
			dragging = false
			val newAlpha = stylePrefs.opacity
			previewState.alpha = newAlpha
			AnimatorUtils.start(AnimatorUtils.withDefaults(view.animate().alpha(newAlpha).setDuration(300)))
			// Persists the dropped position so the next restorePosition uses it.
			savePosition()
			if (pendingHide) {
				hide()
			}
		}
		// Cleared even when no drag was active, so a stale deferred hide never carries over.
		pendingHide = false
	}

	fun restorePosition() {
		// Without a saved value the offset is 30% of screen height from the bottom, 600px on a
		// 2000px screen; x of -5 pushes the window slightly past the side edge.
		val defaultY = if (preferences.contains("pref_catch_output_y"))
			preferences.getInt("pref_catch_output_y", 0)
		else
			(screenHeight * 0.3).toInt()
		setPosition(-5, defaultY)
	}

	private fun updateTextStyle() {
		val textSize = getResources().getDimension(R.dimen.one_sp) * fontScale
		textView.typeface = AppFonts.get(view.context).regularTypeface
		// The one_sp dimension in pixels times the scale times 14 gives a 14sp base size, 21sp at
		// a scale of 1.5.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 14)

		view.alpha = stylePrefs.opacity
	}

	/**
	 * Unregistering stops ToastSettings from calling into a detached overlay, and cancelling stops
	 * the endless pulse.
	 */
	override fun detach() {
		stylePrefs.removeListener(stylePrefsListener)
		pulseAnimator?.cancel()
		super.detach()
	}

	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		// The gesture detector sees every event first; move and up events are handled here only
		// when it does not consume them.
		if (gestureDetector.onTouchEvent(event)) {
			return true
		}
		when (event.action) {
			MotionEvent.ACTION_MOVE -> {
				onDrag(event)
				return true
			}
			MotionEvent.ACTION_UP -> {
				endDrag()
				return true
			}
		}
		return super.dispatchTouchEvent(event)
	}

	override fun show() {
		// A fresh show cancels any hide deferred from an earlier drag.
		pendingHide = false
		super.show()
		melbeRoHandler.lockPreview()
	}

	override fun hide() {
		melbeRoHandler.unlockPreview()
		super.hide()
	}

	fun requestHide() {
		if (dragging) {
			pendingHide = true
		} else {
			hide()
		}
	}

	fun setPreviewText(previewText: CharSequence?) {
		previewState.text = previewText
		textView.text = previewText
	}

	fun startPulse() {
		// The animator is created once and reused, swinging the background alpha from 255 to 100
		// and back every 800 ms until cancelled.
		val animator = pulseAnimator ?: ValueAnimator.ofInt(255, 100).apply {
			pulseAnimator = this
			duration = 800
			repeatMode = ValueAnimator.REVERSE
			repeatCount = ValueAnimator.INFINITE
			addUpdateListener(alphaUpdateListener)
		}
		animator.start()
	}

	fun stopPulse() {
		pulseAnimator?.let {
			it.cancel()
			// Fades from the current alpha back to 255 over 200 ms; pulseAnimator is kept so a
			// later startPulse restarts it.
			val endTransparencyAnimator = ValueAnimator.ofInt(backgroundGradientDrawable.alpha, 255)
			endTransparencyAnimator.duration = 200
			endTransparencyAnimator.repeatCount = 0
			endTransparencyAnimator.addUpdateListener(alphaUpdateListener)
			endTransparencyAnimator.start()

		}
	}

	fun setGradientColors(color1: Int, color2: Int) {
		// Stored in reverse order, so color2 becomes the gradient's first colour.
		val colors = intArrayOf(color2, color1)
		previewState.borderGradientColors = colors
		backgroundGradientDrawable.colors = colors
	}

	companion object {
		private val TAG = CatchPreviewOverlay::class.simpleName!!
	}
}
