/*
 * Shows the features screen and sends each of three feature entries to the shared interstitial
 * Launcher. onCreateView inflates the layout, sets the title and keeps the root view until
 * onDestroyView clears it. onViewCreated then attaches a click handler to each entry. Each handler
 * asks the Launcher for its own screen, passing the current context and false.
 */
package com.evnorix.calcy.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnorix.ads.CustomInterstitialActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class FeatureFragment extends TitledFragment {

	public static final Companion Companion = new Companion();

	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
	 * hierarchy exists.
	 */
	private View rootView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached after super, once the inflated view is available; findViewById
		// must find each of the three ids, since its result is used unchecked.
		view.findViewById(evnorix.calcy.R.id.feature_auto_scan)
			.setOnClickListener(v -> onAutoScanClicked(this, v));
		view.findViewById(evnorix.calcy.R.id.feature_catch_scan)
			.setOnClickListener(v -> onMelbeRoClicked(this, v));
		view.findViewById(evnorix.calcy.R.id.feature_boxes)
			.setOnClickListener(v -> onBoxesClicked(this, v));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// attachToRoot is false because the view is returned to the framework, which adds it to
		// the container itself.
		this.rootView = inflater.inflate(evnorix.calcy.R.layout.fragment_features, container, false);
		setTitleRes(evnorix.calcy.R.string.features);
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference keeps the destroyed view hierarchy from staying reachable through
		// the fragment.
		this.rootView = null;
	}

	public static final class Companion {
		private Companion() {
		}
	}

	/**
	 * requireContext throws when the fragment is not attached, so the Launcher is only called with
	 * a live context.
	 */
	private static final void onAutoScanClicked(FeatureFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		CustomInterstitialActivity.Launcher launcher = CustomInterstitialActivity.Launcher.instance;
		android.content.Context context = this$0.requireContext();
		Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
		launcher.launchPermaCap(context, false);
	}

	private static final void onMelbeRoClicked(FeatureFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		CustomInterstitialActivity.Launcher launcher = CustomInterstitialActivity.Launcher.instance;
		android.content.Context context = this$0.requireContext();
		Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
		launcher.launchCatchInfo(context, false);
	}

	private static final void onBoxesClicked(FeatureFragment this$0, View v) {
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		CustomInterstitialActivity.Launcher launcher = CustomInterstitialActivity.Launcher.instance;
		android.content.Context context = this$0.requireContext();
		Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
		launcher.launchBoxes(context, false);
	}

	/**
	 * The simple class name, "FeatureFragment", obtained through Kotlin reflection.
	 */
	private static final String logTag = Reflection.getOrCreateKotlinClass(FeatureFragment.class).getSimpleName();
}
