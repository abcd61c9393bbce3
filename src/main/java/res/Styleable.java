package res;

import evnorix.calcy.R;

/** Resource-id holder for NumberPlusMinusView's attributes (names the styleable of R). */
public final class Styleable {
    public static final int[] numberPlusMinusView = R.styleable.NumberPlusMinusView;
    public static final int numberPlusMinusViewMin = R.styleable.NumberPlusMinusView_min;
    public static final int numberPlusMinusViewMax = R.styleable.NumberPlusMinusView_max;
    public static final int numberPlusMinusViewLayout = R.styleable.NumberPlusMinusView_plusMinusLayout;
    public static final int numberPlusMinusViewColor = R.styleable.NumberPlusMinusView_color;
    public static final int numberPlusMinusViewTextSize = R.styleable.NumberPlusMinusView_android_textSize;
    public static final int numberPlusMinusViewTextStyle = R.styleable.NumberPlusMinusView_android_textStyle;

    private Styleable() {}
}
