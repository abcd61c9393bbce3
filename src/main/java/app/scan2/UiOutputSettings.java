package app.scan2;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * How the outcome of one analysis is shown: uiEnabled lets the result open its output overlays
 * (click-to-scan); a scan without it (AutoScan) shows only the preview. resultShown is set once
 * the outcome has been handed to the output.
 */
public final class UiOutputSettings {
    private final boolean uiEnabled;
    private boolean resultShown;

    public UiOutputSettings(boolean uiEnabled, boolean resultShown) {
        this.uiEnabled = uiEnabled;
        this.resultShown = resultShown;
    }

    /**
     * Mask bit 2 gives resultShown its default, false.
     */
    public UiOutputSettings(boolean uiEnabled, boolean resultShown, int mask, DefaultConstructorMarker marker) {
        this(uiEnabled, (mask & 2) != 0 ? false : resultShown);
    }

    public final boolean getUiEnabled() {
        return this.uiEnabled;
    }

    public final boolean getResultShown() {
        return this.resultShown;
    }

    public final void setResultShown(boolean resultShown) {
        this.resultShown = resultShown;
    }

    @Override
    public String toString() {
        return "UiOutputSettings(uiEnabled=" + this.uiEnabled + ", resultShown=" + this.resultShown + ")";
    }
}
