/*
 * Shows the dialog titled cri_title with the cri_message text through DialogUtils, passing a
 * CriDialogLambda that makes links in the message clickable, marks the dialog seen when it appears
 * if markSeen is set, and runs doAfter when it is dismissed. Used through the single INSTANCE.
 */
package app.ui2;

import android.content.Context;

import app.prefs.ObservablePrefs;
import app.welcome.DialogUtils;

import evnorix.calcy.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class CriDialog {

	public void show(Context context, ObservablePrefs preferences, boolean markSeen, Function0 doAfter) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(doAfter, "doAfter");
		DialogUtils dialogUtils = DialogUtils.INSTANCE;
		CharSequence title = context.getText(R.string.cri_title);
		Intrinsics.checkNotNullExpressionValue(title, "getText(...)");
		CharSequence message = context.getText(R.string.cri_message);
		Intrinsics.checkNotNullExpressionValue(message, "getText(...)");
		dialogUtils.showMessageDialog(context, title, message, new CriDialogLambda(markSeen, preferences, doAfter));
	}

	// private constructor for singleton instance
	private CriDialog() { }

	public static final CriDialog INSTANCE = new CriDialog();
}
