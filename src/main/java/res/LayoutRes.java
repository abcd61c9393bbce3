package res;

import evnorix.calcy.R;

/** Resource-id holder for NumberPlusMinusView's two arrangements (names the layouts of R). */
public final class LayoutRes {
    public static final int upDown = R.layout.number_plus_minus_up_down;
    public static final int plusMinus = R.layout.number_plus_minus_plus_minus;

    private LayoutRes() {}
}
