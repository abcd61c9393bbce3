/*
 * Styled text built on a SpannableStringBuilder that acts as both a CharSequence and an
 * Appendable. The append methods add text carrying one bold, colour or relative-size span and skip
 * empty input. The set methods style an existing range given as offset and length. The $default
 * statics fill in left-out offset and length before calling the set methods.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public final class StyledText implements CharSequence, Appendable {
    private final SpannableStringBuilder builder;
    public StyledText(SpannableStringBuilder builder) {
        this.builder = builder;
    }
    /**
     * Shares the other object's builder rather than copying it, so later edits through either
     * object show in both.
     */
    public StyledText(StyledText span) {this(span.builder);}
    public StyledText(CharSequence text) {
        this(new SpannableStringBuilder(text));
    }
    public StyledText(String text) {
        this((CharSequence) text);
    }

    public StyledText(){this("");}

    public final StyledText appendBold(String text) {
        if (!text.isEmpty())
            builder.append(text, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
    public final StyledText appendRelativeSize(StyledText span, float size) {
        // The whole appended span gets the size factor, on top of any spans it already carries.
        if (span.asSpanned().length() != 0)
            builder.append(span.asSpannable(), new RelativeSizeSpan(size), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public final StyledText appendColored(String text, int color) {
        if (!text.isEmpty())
            builder.append(text, new ForegroundColorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public final int getLength() { return length(); }
    public final Spannable asSpannable() { return builder; }
    public final Spanned asSpanned() { return builder; }

    public final void setRelativeSize(float relativeSize, int offset, int length) {
        // The range runs from offset to offset+length and must lie within the text. Example:
        // offset 2, length 3 styles characters 2 to 4.
        var end = offset+length;
        builder.setSpan(new RelativeSizeSpan(relativeSize), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void setColor(int color, int offset, int length) {
        var end = offset+length;
        builder.setSpan(new ForegroundColorSpan(color), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void setRelativeSizeBold(float relativeSize, boolean bold, int offset, int length) {
        var end = offset+length;
        builder.setSpan(new RelativeSizeSpan(relativeSize), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When bold is false, a NORMAL style span is still set over the range.
        builder.setSpan(new StyleSpan(bold ? Typeface.BOLD : Typeface.NORMAL), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Java form of the calls with default arguments: a left-out offset is 0, a left-out length runs to the end. */
    public static void setRelativeSize$default(StyledText text, float relativeSize, int offset, int length, int mask, Object marker) {
        // Bit 2 marks offset as left out and bit 4 marks length; a left-out length runs from
        // offset to the end. Example: length 10, mask 4, offset 3 styles 3 to 10.
        if ((mask & 2) != 0) offset = 0;
        text.setRelativeSize(relativeSize, offset, (mask & 4) != 0 ? text.length() - offset : length);
    }

    public static void setColor$default(StyledText text, int color, int offset, int length, int mask, Object marker) {
        if ((mask & 2) != 0) offset = 0;
        text.setColor(color, offset, (mask & 4) != 0 ? text.length() - offset : length);
    }

    public static void setRelativeSizeBold$default(StyledText text, float relativeSize, boolean bold, int offset, int length, int mask, Object marker) {
        // The extra bold parameter moves the mask bits up by one place, to 4 for offset and 8 for
        // length.
        if ((mask & 4) != 0) offset = 0;
        text.setRelativeSizeBold(relativeSize, bold, offset, (mask & 8) != 0 ? text.length() - offset : length);
    }

    public int rawLength() {
        return builder.length();
    }

    @Override
    public final int length() {
        return rawLength();
    }

    public char getCharAt(int index) {
        return builder.charAt(index);
    }

    @Override
    public final char charAt(int index) {
        return getCharAt(index);
    }

    @Override
    public StyledText subSequence(int startIndex, int endIndex) {
         // Wraps the cut in a new builder, so the result keeps the spans in range but edits to it
         // don't reach this text.
         return new StyledText(builder.subSequence(startIndex, endIndex));
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public StyledText append(CharSequence csq) {
        // StyledText is unwrapped to its Spanned content so its spans carry over into this
        // builder.
        if(csq instanceof StyledText) {
            builder.append(((StyledText)csq).asSpanned());
        } else {
            builder.append(csq);
        }
        return this;
    }

    @Override
    public StyledText append(CharSequence csq, int start, int end) {
        builder.append(csq, start, end);
        return this;
    }
    @Override
    public StyledText append(char c) {
        builder.append(c);
        return this;
    }
}
