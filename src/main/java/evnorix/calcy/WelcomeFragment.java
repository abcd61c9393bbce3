/*
 * Builds the welcome screen. It fills four help lines in which placeholder characters are replaced
 * by inline icons, chooses between an event countdown and a placeholder text, and shows a sale
 * block depending on a preference and ProStatus. A listener on the default SharedPreferences is
 * registered in a(...) and unregistered in Z(); it reacts to the sale-notification preference and
 * to the active event id. At most one EventCountdownTimer runs at a time: updateEventTimer cancels
 * any previous one before starting another, Z() and ba() cancel it, and ca() restarts it while an
 * event is active.
 */
package evnorix.calcy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evnorix.calcy.billing.ProStatus;
import evnorix.calcy.common.BaseFragment;
import evnorix.calcy.common.StartupActivity;
import evnorix.calcy.util.NameFormatter;

public class WelcomeFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	private View rootView;
	TextView timerText;
	private TextView placeholderText;
	/**
	 * Holds at most one running timer; every path that replaces or drops it cancels the old one
	 * first.
	 */
	private CountDownTimer countdownTimer = null;
	/**
	 * English defaults. a(...) replaces them with string resources only when an event is active,
	 * and that is the only case in which updateEventTimer shows them.
	 */
	private String startsInLabel = "starts in";
	private String endsInLabel = "ends in";
	String dayAbbrev = "d";
	/**
	 * Set in a(...) from StartupActivity.getEventState, and it gates every call to
	 * updateEventTimer.
	 */
	private boolean eventActive = false;
	private boolean showSaleNotification = true;
	private View saleBlock;

	@Override
	public void Z() {
		// The listener is unregistered only when k() is non-null, but the timer and rootView are
		// cleared in every case.
		if(k() != null) {
			PreferenceManager.getDefaultSharedPreferences(k()).unregisterOnSharedPreferenceChangeListener(this);
		}
		super.Z();
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		rootView = null;
	}

	@Override
	public void ba() {
		super.ba();
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/** Side-effect: Updates countdown timer */
	@Override
	public void ca() {
		super.ca();
		if(eventActive) {
			updateEventTimer();
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
		e(R.string.welcome);
		Context context = rootView.getContext();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		p.registerOnSharedPreferenceChangeListener(this);
		showSaleNotification = p.getBoolean("pref_show_sale_notification", true);

		// initialize general information message
        TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);
        TextView textView3 = (TextView) rootView.findViewById(R.id.textView3);
		TextView textView4 = (TextView) rootView.findViewById(R.id.textView4);
        TextView textView5 = (TextView) rootView.findViewById(R.id.textView5);

        SpannableString ss2 = new SpannableString(a(R.string.main_first_line));
        SpannableString ss3 = new SpannableString(a(R.string.main_second_line));
		SpannableString ss4 = new SpannableString(a(R.string.main_appraisal_line));
        SpannableString ss5 = new SpannableString(a(R.string.main_hint_line));
		SpannableString ss6 = new SpannableString(a(R.string.new_appraisal_info_message));

        Drawable lato = context.getDrawable(R.drawable.ic_civ_button_lato);

        if(lato != null) {
			// size icon relative to the text line height
            int iconSize = textView3.getLineHeight() * 6 / 5;
            lato.setBounds(0, 0, iconSize, iconSize);
            
            ImageSpan span = new ImageSpan(lato, DynamicDrawableSpan.ALIGN_BOTTOM);
            // The '$' placeholder in each of these four strings becomes the same icon span. If the
            // drawable is missing, the strings keep their placeholder characters.
            NameFormatter.replaceCharWithSpan(ss2, '$', span);
			NameFormatter.replaceCharWithSpan(ss3, '$', span);
			NameFormatter.replaceCharWithSpan(ss5, '$', span);
			NameFormatter.replaceCharWithSpan(ss6, '$', span);
        }

		Drawable icivn_gym = context.getDrawable(R.drawable.ic_context_gym);
		if(icivn_gym != null) {
			// size icon relative to the text line height
			int iconSize = textView3.getLineHeight() * 6 / 5;
			icivn_gym.setBounds(0, 0, iconSize, iconSize);
			// '§' marks a second icon slot, and only the hint line uses it.
			NameFormatter.replaceCharWithSpan(ss5, '§', new ImageSpan(icivn_gym, DynamicDrawableSpan.ALIGN_BOTTOM));
		}

		Drawable futil = context.getDrawable(R.drawable.ic_context_appraisal);
		if(futil != null) {
			// size icon relative to the text line height
			int iconSize = textView3.getLineHeight() * 6 / 5;
			futil.setBounds(0, 0, iconSize, iconSize);
			NameFormatter.replaceCharWithSpan(ss4, '€', new ImageSpan(futil, DynamicDrawableSpan.ALIGN_BOTTOM));
		}

        textView2.setText(ss2);
        textView3.setText(ss3);

		AppraisalSettings settings = new AppraisalSettings(context);
		boolean newAppraiserEnabled = settings.isNewAppraisalEnabled();
        // Only one of ss4 and ss6 is displayed, chosen by AppraisalSettings.
        if(newAppraiserEnabled) {
			textView4.setText(ss6);
		} else {
			textView4.setText(ss4);
		}

        textView5.setText(ss5);

		timerText = (TextView) rootView.findViewById(R.id.textview_event_timer);
		placeholderText = (TextView) rootView.findViewById(R.id.textView);

		eventActive = true;
		// A state of at most 1 hides the timer and shows the placeholder; only a larger value
		// enables the countdown and loads the localized labels.
		if(StartupActivity.getEventState(context) <= 1) {
			// no event, hide event timer
			eventActive = false;
			placeholderText.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.GONE);
		} else {
			startsInLabel = a(R.string.event_starts_in);
			endsInLabel = a(R.string.event_ends_in);
			dayAbbrev = a(R.string.day_abbrv);
		}
		saleBlock = rootView.findViewById(R.id.block_sale);
		// Called after saleBlock is found, because the method does nothing while saleBlock is
		// null.
		updateSaleBlockVisibility();

		return rootView;
	}

	@Override
	public void c(Bundle outState) {
		super.c(outState);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		switch(key) {
			case "pref_show_sale_notification":
				showSaleNotification = sharedPreferences.getBoolean(key, true);
				updateSaleBlockVisibility();
				break;
			case "active_event_id":
				// A change of event id restarts the countdown only if the screen was built with an
				// active event; otherwise the timer view stays hidden.
				if(eventActive) {
					updateEventTimer();
				}
				break;
		}
	}

	/** Side-Effect: sets countdownTimer */
	final void updateEventTimer() {
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// When there is no current event, the views fall back to the placeholder even though
		// eventActive stays true.
		EventManager.EventInfo eventInfo = EventManager.getInstance(k()).getCurrentEvent();
		if(eventInfo == null) {
			// no event, hide event timer
			placeholderText.setVisibility(View.VISIBLE);
			timerText.setVisibility(View.GONE);
		} else {
			placeholderText.setVisibility(View.GONE);
			timerText.setVisibility(View.VISIBLE);
			timerText.setBackground(eventInfo.background);
			long timerValue;
			boolean eventInProgress = eventInfo.isInProgress();
			if(eventInProgress) {
				// While the event runs, the countdown measures the time to its end; before the
				// event, the time to its start. With startTime 90000 ms ahead, the timer counts
				// down 90 s in 1000 ms ticks under the 'starts in' label.
				timerValue = eventInfo.endTime - System.currentTimeMillis();
			} else {
				timerValue = eventInfo.startTime - System.currentTimeMillis();
			}

			String text = eventInProgress ? endsInLabel : startsInLabel;
			countdownTimer = new EventCountdownTimer(this, timerValue, 1000, eventInfo, text);

			countdownTimer.start();
		}
	}

	private void updateSaleBlockVisibility() {
		// Returns early while saleBlock has not yet been looked up.
		if(saleBlock == null) {
			return;
		}
		ProStatus proStatus = ProStatus.getInstance(d());
		// The block is visible only when the notification preference is on and ProStatus reports a
		// sale.
		if(showSaleNotification && proStatus.isSaleAvailable()) {
			saleBlock.setVisibility(View.VISIBLE);
		} else {
			saleBlock.setVisibility(View.GONE);
		}
	}
}
