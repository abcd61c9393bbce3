/*
 * Adapts a ProgressDialog to ProgressSink. Each call goes straight to the dialog, and increment
 * advances progress by exactly one.
 */
package app.ui;

import android.app.ProgressDialog;

import org.jetbrains.annotations.NotNull;

/** A [ProgressSink] view over a framework [ProgressDialog]. */
public abstract class ProgressDialogs {
    @NotNull
    public static final ProgressSink asProgressSink(@NotNull final ProgressDialog self) {
        // Each call creates a new adapter that holds the given dialog.
        return new ProgressSink() {
            @Override
            public void increment() {
                self.incrementProgressBy(1);
            }
            @Override
            public void setProgress(int value) {
                self.setProgress(value);
            }
            @Override
            public void setMax(int value) {
                self.setMax(value);
            }
        };
    }
}
