/*
 * Shows every message as a Toast on the given context. logMessage and postMessage both end in
 * showMessage2.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;

/**
 * [MessageSink2] that shows messages as toasts using the supplied context.
 */
public final class ToastPresenter implements MessageSink2 {
    public static final Factory Companion = new Factory();
    private final Context context;

    public ToastPresenter(@NotNull Context context) {
        this.context = context;
    }

    @Override
    public void showMessage2(@NotNull CharSequence message, boolean doubleDuration, boolean unused) {
        // doubleDuration picks LENGTH_LONG over LENGTH_SHORT; the third parameter is not read.
        Toast.makeText(context, message, doubleDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void logMessage(@NotNull CharSequence message) {
        // Always shows a short toast.
        postMessage(message, false);
    }

    @Override
    public void postMessage(@NotNull CharSequence message, boolean longDuration) {
        showMessage2(message, longDuration, false);
    }

    /**
     * Factory for a context-bound [ToastPresenter].
     */
    public static final class Factory {
        private Factory() {}

        @NotNull
        public final ToastPresenter create(@NotNull Context context) {
            // Returns a new presenter on every call.
            return new ToastPresenter(context);
        }
    }
}
