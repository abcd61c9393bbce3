/*
 * Shows a simple message dialog built from the dialog_simple layout on a rounded background, with
 * header and message text and an OK button that dismisses it.
 */
package app.welcome;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;

import evnorix.calcy.R;

public final class DialogUtils {
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public final void showMessageDialog(Context context, CharSequence title, CharSequence message,
                                        Function3<? super Dialog, ? super TextView, ? super TextView, ?> config) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_simple);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.rounded_square);
        }

        dialog.findViewById(R.id.button_ok).setOnClickListener(view -> dialog.dismiss());
        TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText(title);
        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setText(message);
        // The callback gets the dialog and both text views after the texts are set and before
        // show, so whatever it changes overrides the defaults above.
        config.invoke(dialog, header, messageView);
        dialog.show();
    }
}
