/*
 * Configures the dialog that DialogUtils builds for CriDialog. invoke receives the dialog and its
 * title and message views as plain objects, casts them and hands them to configureDialog. That
 * makes links in the message clickable, records the seen flag through CriDialogPolicy when the
 * dialog appears if markSeen is set, and runs doAfter on dismissal.
 */
package app.ui2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.prefs.ObservablePrefs;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lambda for use as a {@link Function3}, created for {@link CriDialog#show(Context, ObservablePrefs, boolean, Function0)}
 */
final class CriDialogLambda extends Lambda implements Function3 {

	/**
	 * Values captured from CriDialog.show and used by the listeners long after this call returns.
	 */
	final boolean markSeen;
	final ObservablePrefs preferences;
	final Function0 doAfter;

	CriDialogLambda(boolean markSeen, ObservablePrefs preferences, Function0 doAfter) {
		super(3);
		this.markSeen = markSeen;
		this.preferences = preferences;
		this.doAfter = doAfter;
	}

	/**
	 * Lambda implementation of {@link Function3}
	 * @param dialog dialog object created
	 * @param titleView text view containing the title
	 * @param messageView text view containing the message
	 * @return kotlin.Unit#INSTANCE
	 */
	@Override
	public Object invoke(Object dialog, Object titleView, Object messageView) {
		configureDialog(((Dialog)dialog), (TextView)titleView, (TextView)messageView);
		return Unit.INSTANCE;
	}


	public void configureDialog(Dialog dialog, TextView titleView, TextView messageView) {
		Intrinsics.checkNotNullParameter(dialog, "$this$show");
		Intrinsics.checkNotNullParameter(titleView, "<anonymous parameter 0>");
		Intrinsics.checkNotNullParameter(messageView, "messageView");
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		// Without markSeen the flag is left alone, so CriDialogPolicy may offer the dialog again.
		if (markSeen) {
			dialog.setOnShowListener(shownDialog -> markSeenOnShow(preferences, shownDialog));
		}
		// Set in every case, so doAfter runs on each dismissal, however the dialog is closed.
		dialog.setOnDismissListener(dismissedDialog -> runAfterDismiss(doAfter, dismissedDialog));
	}

	private static void runAfterDismiss(Function0 atDismiss, DialogInterface ignored) {
		Intrinsics.checkNotNullParameter(atDismiss, "$doAfter");
		atDismiss.invoke();
	}

	private static void markSeenOnShow(ObservablePrefs preferences, DialogInterface ignored) {
		Intrinsics.checkNotNullParameter(preferences, "$preferences");
		CriDialogPolicy.INSTANCE.setCriSeen(preferences);
	}
}
