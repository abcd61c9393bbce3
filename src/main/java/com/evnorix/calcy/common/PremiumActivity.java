/*
 * Hosts the premium screen by setting the activity_premium layout after BaseLocaleActivity's own
 * setup. It logs its destruction only when DEBUG_LOG is on.
 */
package com.evnorix.calcy.common;

import android.os.Bundle;

import app.util.AppLog;
import app.util.BaseLocaleActivity;

import evnorix.calcy.R;
import kotlin.jvm.internal.Reflection;


public final class PremiumActivity extends BaseLocaleActivity {

	public static final Companion Companion = new Companion();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium);
	}

	@Override
	protected void onDestroy() {
		// DEBUG_LOG is the constant false, so this logging block never runs.
		if(DEBUG_LOG) {
			AppLog.instance.logVerbose(TAG, "onDestroy()");
		}
		super.onDestroy();
	}

	public static final class Companion {
		private Companion() {
		}
	}

	private static final boolean DEBUG_LOG = false;

	/**
	 * The simple class name, obtained through Kotlin reflection, is used as the log tag.
	 */
	private static final String TAG = Reflection.getOrCreateKotlinClass(PremiumActivity.class).getSimpleName();
}
