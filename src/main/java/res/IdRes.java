package res;

import evnorix.calcy.R;

/** Resource-id holder for NumberPlusMinusView's child views (names the ids of R). */
public final class IdRes {
    public static final int editText = R.id.editText;
    public static final int buttonIncrease = R.id.buttonIncrease;
    public static final int buttonDecrease = R.id.buttonDecrease;

    private IdRes() {}
}
