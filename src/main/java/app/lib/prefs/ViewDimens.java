/*
 * Holds four icon-size dimension resource ids as static constants behind one INSTANCE.
 * SizeTriple.fromResources reads the medium, large and xlarge ids through the getters and resolves
 * them to pixels.
 */
package app.lib.prefs;

import evnorix.calcy.R;

public final class ViewDimens {
    public static final ViewDimens INSTANCE = new ViewDimens();
    private static final int smallSize = R.dimen.icon_size_small;
    private static final int mediumSize = R.dimen.icon_size_medium;
    private static final int largeSize = R.dimen.icon_size_large;

    private static final int xlargeSize = R.dimen.icon_size_xlarge;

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
