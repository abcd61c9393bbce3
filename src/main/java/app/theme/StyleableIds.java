package app.theme;

import evnorix.calcy.R;

/** The styleable attribute arrays the custom views read. */
public final class StyleableIds {

    /** FAQTextView: 0 text, 1 body text size, 2 title text size. */
    public static final int[] attrIdSet070 = R.styleable.FAQTextView;

    private StyleableIds() {
    }
}
