/*
 * Holds four yes/no choices for a support email: logs, screenshots, settings and history. It is an
 * immutable value whose equality and hash depend on all four fields, so equal choices compare
 * equal and hash alike.
 */
package app.feedback;

public final class SupportEmailOptions {
    private final boolean logs;
    private final boolean screenshots;
    private final boolean settings;
    private final boolean history;

    public final boolean getLogs() {
        return this.logs;
    }

    public final boolean getScreenshots() {
        return this.screenshots;
    }

    public final boolean getSettings() {
        return this.settings;
    }

    public final boolean getHistory() {
        return this.history;
    }

    public SupportEmailOptions( boolean logs, boolean screenshots, boolean settings , boolean history) {
        this.logs = logs;
        this.screenshots = screenshots;
        this.settings = settings;
        this.history = history;
    }

    @Override
    public String toString() {
        boolean logs = this.logs;
        boolean screenshots = this.screenshots;
        boolean settings = this.settings;
        boolean history = this.history;
        // The printed label is SupportEmailAttachmentOptions, not this class name, so searches
        // through log text must use that label.
        return "SupportEmailAttachmentOptions(logs=" + logs + ", screenshots=" + screenshots + ", settings=" + settings + ", history=" + history + ")";
    }

    @Override
    public int hashCode() {
        int result = this.logs ? 1 : 0;
        boolean flag = this.screenshots;
        int screenshotsHash = flag ? 1 : 0;
        flag = this.settings;
        int settingsHash = flag ? 1 : 0;
        flag = this.history;
        int historyHash = flag ? 1 : 0;
        // Each flag counts as 0 or 1 and is folded in with base 31. For example, only logs true
        // gives ((1*31+0)*31+0)*31+0 = 29791, and all false gives 0.
        return ((result * 31 + screenshotsHash) * 31 + settingsHash) * 31 + historyHash;
    }

    @Override
    public boolean equals(Object other) {
        // Same instance is equal at once. Null or any other type fails the instanceof check and
        // gives false; otherwise all four flags must match.
        if (this != other) {
            if (other instanceof SupportEmailOptions) {
                SupportEmailOptions options = (SupportEmailOptions)other;
                if (this.logs == options.logs && this.screenshots == options.screenshots && this.settings == options.settings && this.history == options.history) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}
