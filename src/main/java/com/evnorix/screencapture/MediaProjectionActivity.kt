/*
 * Requests screen-capture permission from a short-lived activity and hands the result to a
 * callback. Launcher.launch stores the callback in a companion field and starts this activity in a
 * new task. onCreate builds the capture intent and starts it with request code 654.
 * onActivityResult passes a copy of the result extras to onGranted, or calls onDenied, then clears
 * the callback and closes the task. Only one callback is held at a time, so a second launch
 * replaces the first.
 */
package com.evnorix.screencapture

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.util.AppLog

class MediaProjectionActivity : AppCompatActivity() {
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 654) {
			if (resultCode == RESULT_OK) {
				AppLog.logVerbose(TAG, "MediaProjection permission granted")
				// The extras are cloned so the callback receives its own Bundle.
				val extras = data!!.extras
				val copy = extras!!.clone() as Bundle
				pendingCallback?.onGranted(copy)
			} else {
				AppLog.logVerbose(TAG, "MediaProjection permission decline")
				pendingCallback?.onDenied()
			}
			pendingCallback = null
		}
		finishAndRemoveTask()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
		if (projectionManager == null) {
			AppLog.logDebugNow(TAG, "Could not get a handle on MediaProjectionManager")
			return
		}
		val preferences = PreferenceManager.getDefaultSharedPreferences(this)
		val creator = Launcher
		val intent = creator.createCaptureIntent(projectionManager, preferences)
		// Skipped when the activity is restored from saved state, so recreation does not prompt a
		// second time.
		if (savedInstanceState == null) startActivityForResult(intent, 654)
	}

	override fun onDestroy() {
		// Kept across configuration changes so the result can still reach the callback after
		// recreation.
		if (!isChangingConfigurations) pendingCallback = null
		super.onDestroy()
	}

	object Launcher {
		fun createCaptureIntent(
			mediaProjectionManager: MediaProjectionManager,
			preferences: SharedPreferences
		): Intent {
			val intent: Intent
			// Up to API 33 the plain intent is used; above that, the preference, which is unset by
			// default, selects the user-choice config.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
				// Construct the default intent.
				intent = mediaProjectionManager.createScreenCaptureIntent()
			} else {
				// The preference decides between the default display and the user's choice
				val allowChoice = !preferences.getBoolean("pref_screencap_force_entire_screen", false)
				val config = if (allowChoice) MediaProjectionConfig.createConfigForUserChoice() else MediaProjectionConfig.createConfigForDefaultDisplay()
				intent = mediaProjectionManager.createScreenCaptureIntent(config)
			}
			return intent
		}

		fun launch(
			context: Context,
			callback: MediaProjectionActivity.Companion.ProjectionCallback?
		) {
			pendingCallback = callback
			if (AppLog.shouldLog()) AppLog.logVerboseNow(TAG, "Requesting MediaProjection permission")
			val intent = Intent(context, MediaProjectionActivity::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
			context.startActivity(intent)
		}
	}

	/**
	 * Closes the task without calling the callback; onDestroy then clears it.
	 */
	fun onButtonClick(view: View?) {
		finishAndRemoveTask()
	}

	companion object {
		interface ProjectionCallback {
			fun onGranted(data: Bundle)
			fun onDenied()
		}

		private val TAG: String = MediaProjectionActivity::class.simpleName!!

		private var pendingCallback: ProjectionCallback? = null
	}
}
