/*
 * Filter that accepts a GameDataUpdater when its text contains a search string, optionally
 * ignoring case; a null search string accepts every message. equals and hashCode compare both
 * fields, so matchers with the same text and case setting compare equal and hash alike.
 */
package app.ui;

import kotlin.text.StringsKt;

public final class TextMatcher implements MessageFilter<GameDataUpdater> {
    private final String text;
    private final boolean ignoreCase;

    public TextMatcher(String text, boolean ignoreCase) {
        this.text = text;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public boolean matches(GameDataUpdater message) {
        return text == null || StringsKt.contains(message.getText(), text, ignoreCase);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || TextMatcher.class != o.getClass()) return false;

        final TextMatcher that = (TextMatcher) o;

        if (!java.util.Objects.equals(this.text, that.text)) return false;
        return this.ignoreCase == that.ignoreCase;
    }

    @Override
    public int hashCode() {
        int result = (this.text != null ? this.text.hashCode() : 0);
        result = 31 * result + (Boolean.hashCode(this.ignoreCase));
        return result;
    }
}
