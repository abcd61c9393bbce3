package app.ui;

import org.jetbrains.annotations.NotNull;

/**
 * A [MessageSink2] that can also show styled and timed messages and be dismissed.
 */
public interface MessageSink extends MessageSink2 {
    void showResource(@NotNull StyledText message, long duration);

    void showFor(@NotNull CharSequence message, long duration);

    void dismiss();

    void showResourceWithFlag(@NotNull StyledText message, long duration, boolean longDuration);

    void showTimed(@NotNull CharSequence message, long duration, boolean longDuration);

    @Override
    void showMessage2(@NotNull CharSequence message, boolean longDuration, boolean flag);

    abstract class DefaultImpls {
        public static void showStyledMessage(MessageSink sink, @NotNull StyledText message, long duration) {
            sink.showResourceWithFlag(message, duration, false);
        }

        public static void showText(MessageSink sink, @NotNull CharSequence message) {
            // showText and showImportantText forward to the MessageSink2 defaults unchanged.
            MessageSink2.Defaults.show(sink, message);
        }

        public static void showTimedText(MessageSink sink, @NotNull CharSequence message, long duration) {
            sink.showTimed(message, duration, false);
        }

        public static void showImportantText(MessageSink sink, @NotNull CharSequence message, boolean condition) {
            MessageSink2.Defaults.showIf(sink, message, condition);
        }

        /** Shows [message] for 6 s when [longDuration] is set, else for 3 s. */
        public static void showImportantTextAcked(MessageSink sink, @NotNull CharSequence message, boolean longDuration, boolean highlighted) {
            sink.showTimed(message, longDuration ? 6000L : 3000L, highlighted);
        }
    }
}
