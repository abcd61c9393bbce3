package app.theme;

import evnorix.calcy.R;

/** The styleable attribute arrays the custom views read. */
public final class StyleableIds {

    /** FAQTextView: 0 text, 1 body text size, 2 title text size. */
    public static final int[] attrIdSet070 = R.styleable.FAQTextView;

    /** SeekBarPreference: 3 max, 4 min, 7 step width. */
    public static final int[] seekBarPreference = R.styleable.CalcySeekBarPreference;

    /** CustomListPreference: 0 entries, 1 entry values, 2 custom text hint, 18 default value. */
    public static final int[] CustomListPreference = R.styleable.CalcyCustomListPreference;

    private StyleableIds() {
    }
}
