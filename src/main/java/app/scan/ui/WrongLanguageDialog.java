/*
 * Shows a centered overlay inflated from the dialog_wrong_language layout. The constructor formats
 * the wrong-language message string with the game language held in the analysis result, then wires
 * both buttons. Each button hides the overlay, and only one of them then opens settings through
 * the navigator.
 */
package app.scan.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.core.Navigator;
import app.util.TextFormatter;
import com.evnorix.calcy.image.analysis.Autoconfig;
import overlay.LayoutOverlay;
import evnorix.calcy.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class WrongLanguageDialog extends LayoutOverlay {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    private final TextView contentView;
    private final View okButton;
    private final View closeButton;
    private final Navigator navigator;

    public WrongLanguageDialog(Autoconfig.SuspectWrongLanguageResult suspectWrongLanguageResult, Context context, Navigator navigator) {
        super(context, R.layout.dialog_wrong_language);
        Intrinsics.checkNotNullParameter(suspectWrongLanguageResult, "suspectWrongLanguageResult");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        this.navigator = navigator;
        // Views are looked up once, after the superclass constructor has inflated the layout. The
        // view with id button is the one that leads to settings.
        this.contentView = (TextView) getView().findViewById(R.id.textViewContent);
        this.okButton = getView().findViewById(R.id.button_ok);
        this.closeButton = getView().findViewById(R.id.button);
        // 17 = centered
        getLayoutParams().gravity = 17;
        TextFormatter textFormatter = TextFormatter.INSTANCE;
        String gameLanguage = getResources().getString(R.string.wrong_language_message);
        Intrinsics.checkNotNullExpressionValue(gameLanguage, "getString(...)");

        // The result's game language fills the message template through TextFormatter; nothing
        // else from the result is read.
        this.contentView.setText(textFormatter.format(gameLanguage, suspectWrongLanguageResult.getTessGameLanguage()));
        this.okButton.setOnClickListener((view) -> { onOkClicked(WrongLanguageDialog.this, view); });
        // Both handlers are static methods that take the dialog explicitly and null-check it
        // before use.
        this.closeButton.setOnClickListener((view) -> { onActionClicked(WrongLanguageDialog.this, view); });
    }

    private static final void onOkClicked(WrongLanguageDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.hide();
    }

    private static final void onActionClicked(WrongLanguageDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Hides the overlay first and then opens settings, so the overlay is gone before the
        // navigator is called.
        dialog.hide();
        dialog.navigator.openSettings();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // TAG is the simple class name, resolved once at class load and checked to be non-null.
        String simpleName = Reflection.getOrCreateKotlinClass(WrongLanguageDialog.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
