package app.lib.prefs;

import app.resources2.Dimens;

/**
 * Holds dimension resource IDs, not pixels. SizeTriple turns the medium, large and xlarge ones
 * into pixel sizes.
 */
public final class ViewDimens {
    public static final ViewDimens INSTANCE = new ViewDimens();
    private static final int smallSize = Dimens.secondResId;
    private static final int mediumSize = Dimens.firstResId;
    private static final int largeSize = Dimens.thirdResId;

    private static final int xlargeSize = Dimens.fourthResId;

    public final int getMediumSize() {
        return mediumSize;
    }

    public final int getLargeSize() {
        return largeSize;
    }

    public final int getXlargeSize() {
        return xlargeSize;
    }

    private ViewDimens() {}
}
