/*
 * Dialog body that inflates the support-email layout into itself and reads its four switches into
 * a SupportEmailOptions value.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Switch;

import evnorix.calcy.R;

import kotlin.jvm.internal.Intrinsics;

public final class SupportEmailView extends FrameLayout {
    private final Switch logsSwitch;
    private final Switch screenshotSwitch;
    private final Switch settingsSwitch;
    private final Switch historySwitch;

    /**
     * Reads the switch states at call time, so each call returns a fresh snapshot of what the user
     * has toggled so far.
     */
    public final SupportEmailOptions getOptions() {
        return new SupportEmailOptions(
                this.logsSwitch.isChecked(),
                this.screenshotSwitch.isChecked(),
                this.settingsSwitch.isChecked(),
                this.historySwitch.isChecked()
        );
    }

    public SupportEmailView( Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to this frame. The
        // findViewById lookups below only find the switches because they run after this call.
        inflater.inflate( R.layout.dialog_support_email,  this );
        this.logsSwitch = (Switch)this.findViewById(R.id.switch_logs);
        this.screenshotSwitch = (Switch)this.findViewById(R.id.switch_screenshot);
        this.settingsSwitch = (Switch)this.findViewById(R.id.switch_settings);
        this.historySwitch = (Switch)this.findViewById(R.id.switch_history);
    }
}
