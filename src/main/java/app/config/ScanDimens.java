package app.config;

/**
 * Reference distances (pixels at the 720-wide reference width) that the autoconfig uses. The dust
 * text of newer game versions starts left of the configured dust rect, at most by these amounts.
 */
public final class ScanDimens {
    public static final ScanDimens INSTANCE = new ScanDimens();

    private ScanDimens() {
    }

    public final int forPowerUpBox() {
        return 24;
    }

    public final int forPurifyBox() {
        return 40;
    }
}
