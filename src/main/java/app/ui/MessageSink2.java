/*
 * Receiver for text messages, which can be shown with UI-state and append flags, logged or posted.
 * The Defaults helpers call showMessage2 without appending.
 */
package app.ui;

public interface MessageSink2 {

    abstract class Defaults {
        public static void show(final MessageSink2 receiver, CharSequence message) {
            receiver.showMessage2(message,false,false);
        }
        public static void showIf(final MessageSink2 receiver, final CharSequence message, boolean condition) {
            receiver.showMessage2(message, condition,false);
        }
    }

    void showMessage2(CharSequence message, final boolean changeUIState, final boolean append);
    void logMessage(CharSequence message);
    void postMessage(CharSequence message,final boolean changeUIState);
}
