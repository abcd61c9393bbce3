package res;

import evnorix.calcy.R;

/** Resource-id holder for TriStateCheckBox's tint (names the colour of R). */
public final class ColorRes {
    public static final int checkBoxTint = R.color.checkbox_tint;

    private ColorRes() {}
}
