package app.ui;

import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

/** Sets the text of [self] only if it differs from [text]. */
public abstract class EditTextUtils {
    /**
     * Compares plain string content. Skipping an equal setText avoids firing text watchers and
     * resetting the cursor.
     */
    public static final void setTextIfChanged(EditText self, String text) {
        if (!Intrinsics.areEqual(self.getText().toString(), text)) {
            self.setText(text);
        }
    }
}
