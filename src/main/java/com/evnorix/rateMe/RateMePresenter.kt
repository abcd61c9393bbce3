package com.evnorix.rateMe

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.prefs.ObservablePrefs
import app.rateme.RateMeController
import app.rateme.RateMeController.RateMeCompanion.RateMeView
import app.rateme.RatePathListener
import app.resources.ResourceProvider

/**
 * The app's rate-me controller: the store prompt opens the app's store page; the feedback prompt
 * opens a mail to the feedback address, which fails when no mail app is installed.
 */
class RateMePresenter(
	private val context: Context,
	preferences: ObservablePrefs,
	resources: ResourceProvider,
	pathListener: RatePathListener?,
	view: RateMeView
) : RateMeController(view, preferences, resources, pathListener) {

	override fun openStore() {
		val id = context.packageName
		try {
			start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
		} catch (e: ActivityNotFoundException) {
			start(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
		}
	}

	override fun isAppInstalled(address: String): Boolean = try {
		start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
		true
	} catch (e: ActivityNotFoundException) {
		false
	}

	private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
