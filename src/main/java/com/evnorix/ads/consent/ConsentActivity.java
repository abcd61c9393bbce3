/*
 * Full-screen consent screen offering an ad-free choice and a personalized-ads choice, in one of
 * two layouts picked by ConsentMode. Companion.launch stores the callback and mode in static
 * fields and then starts the activity. onCreate copies the stored callback into the instance, so
 * launch must set them before the activity is created. Button clicks and onResume forward to that
 * callback, and the public helpers let it fade the dialog and show or hide a warning. Back presses
 * are ignored, so leaving the screen is up to the callback's handling.
 */
package com.evnorix.ads.consent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import evnorix.calcy.R;

import app.util.BaseLocaleActivity;

public final class ConsentActivity extends BaseLocaleActivity {

    public interface ConsentCallback {
        void onAdFree(ConsentActivity activity);

        void onPersonalized(ConsentActivity activity);

        void onResumed(ConsentActivity activity);
    }

    /**
     * Selects which layout onCreate inflates.
     */
    public enum ConsentMode {
        EvnoRixConsent,
        AdsOrPremiumChoice
    }

    public static final Companion Companion = new Companion();

    /**
     * Hand-off from launch() to onCreate; it is static because the Intent carries no callback.
     */
    private static ConsentCallback pendingCallback;
    /**
     * Defaults to EvnoRixConsent when launch has not set a mode.
     */
    private static ConsentMode currentMode = ConsentMode.EvnoRixConsent;

    /**
     * Instance copy, cleared in onDestroy; each use reads it into a local and skips the call when
     * null.
     */
    private ConsentCallback callback;

    // ---- Lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A later launch replaces only the static field, so this instance keeps the callback it
        // started with.
        callback = pendingCallback;

        switch (currentMode) {
            case EvnoRixConsent:
                showConsentLayout();
                break;
            case AdsOrPremiumChoice:
                showAdsOrPremiumLayout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps button or resume events after destruction from reaching the
        // callback.
        callback = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResumed fires on every resume, including the first one after onCreate.
        ConsentCallback b = callback;
        if (b != null) {
            b.onResumed(this);
        }
    }

    // ---- Back press handling ----

    @Override
    public void onBackPressed() {
        // Blocks the user from leaving the Consent Dialog
    }

    // ---- Layouts ----

    private void showAdsOrPremiumLayout() {
        // Both layouts must contain views with ids message, button_adfree and button_personalized,
        // since the results are used without null checks.
        setContentView(R.layout.activity_adfree_or_ads);

        TextView message = findViewById(R.id.message);
        // LinkMovementMethod makes links in the message text clickable.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        Button adfree = findViewById(R.id.button_adfree);
        Button personalized = findViewById(R.id.button_personalized);

        styleAdFreeButton(adfree);

        personalized.setOnClickListener(v -> {
            ConsentCallback b = callback;
            if (b != null) b.onPersonalized(ConsentActivity.this);
        });

        adfree.setOnClickListener(v -> {
            ConsentCallback b = callback;
            if (b != null) b.onAdFree(ConsentActivity.this);
        });
    }

    private void showConsentLayout() {
        setContentView(R.layout.activity_consent);

        TextView message = findViewById(R.id.message);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        Button adfree = findViewById(R.id.button_adfree);
        Button personalized = findViewById(R.id.button_personalized);

        styleAdFreeButton(adfree);

        personalized.setOnClickListener(v -> {
            ConsentCallback b = callback;
            if (b != null) b.onPersonalized(ConsentActivity.this);
        });

        adfree.setOnClickListener(v -> {
            ConsentCallback b = callback;
            if (b != null) b.onAdFree(ConsentActivity.this);
        });
    }

    private void styleAdFreeButton(Button adfree) {
        Drawable icon = ContextCompat.getDrawable(this, R.mipmap.calcy_coin_gold_radial);

        // Integer math: a line height of 48 px gives 48*5/3 = 80 px.
        int iconSize = adfree.getLineHeight() * 5 / 3;

        if (icon != null) {
            // setCompoundDrawables uses the drawable's bounds as given, so they are set first; a
            // missing icon leaves the button without one.
            icon.setBounds(0, 0, iconSize, iconSize);
        }

        // The same icon is placed on the left and the right of the text.
        adfree.setCompoundDrawables(icon, null, icon, null);
    }

    // ---- UI helpers ----

    public void hideWarning() {
        // In a layout without a warning view, this is a no-op.
        TextView warning = findViewById(R.id.warning);
        if (warning != null) {
            warning.setVisibility(View.GONE);
        }
    }

    public void fadeDialog(boolean show) {
        float alpha = show ? 1.0f : 0.0f;
        // Animates the dialog view's alpha over 300 ms: fully transparent when hiding, opaque when
        // showing.
        findViewById(R.id.dialog).animate().alpha(alpha).setDuration(300).start();
    }

    public void showWarning(String text) {
        TextView warning = findViewById(R.id.warning);
        if (warning == null) return;

        // A null text keeps the warning's current text and only makes it visible.
        if (text != null) {
            warning.setText(text);
        }

        warning.setVisibility(View.VISIBLE);
    }

    // ---- Companion ----

    public static final class Companion {

        private Companion() {
        }

        public final void launch(
                @NotNull Activity activity,
                @NotNull ConsentMode mode,
                @NotNull ConsentCallback callback) {
            // The static fields are set before startActivity so onCreate reads this call's
            // callback and mode.
            pendingCallback = callback;
            currentMode = mode;
            activity.startActivity(new Intent(activity, ConsentActivity.class));
        }
    }
}
