package res;

import evnorix.calcy.R;

/** Resource-id holder for TriStateCheckBox's three button drawables (names the drawables of R). */
public final class CheckBoxDrawableRes {
    public static final int unchecked = R.drawable.ic_checkbox_unchecked;
    public static final int checkedTrue = R.drawable.ic_checkbox_checked_true;
    public static final int checkedFalse = R.drawable.ic_checkbox_checked_false;

    private CheckBoxDrawableRes() {}
}
