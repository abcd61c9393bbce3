package app.resources2;

import evnorix.calcy.R;

/** Dimension resource ids of the icon sizes (see ViewDimens). */
public final class Dimens {
    public static final int firstResId = R.dimen.icon_size_medium;
    public static final int secondResId = R.dimen.icon_size_small;
    public static final int thirdResId = R.dimen.icon_size_large;
    public static final int fourthResId = R.dimen.icon_size_xlarge;

    private Dimens() {
    }
}
