/*
 * Edit text for typing a renaming scheme. On construction it turns off input suggestions and
 * attaches a TagInputWatcher through a TextChangeForwarder, so every text change reaches that
 * watcher. The watcher's viable tags and scheme-update listener are set through this view. The
 * replaceText hook rebuilds the text with renaming blocks shown as spans by the BlockImageSpanner
 * given to setRenamingBlockBitmapProvider, then puts the cursor at the given position.
 */
package com.evnorix.calcy.features.renaming;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppLog;

import java.util.List;

public final class RenamingEditText extends AppCompatEditText implements TagInputWatcher.TagInputView {
    public static final Companion Companion = new Companion();
    private static final String logTag;
    private static final String dollarSign;
    private BlockImageSpanner renamingHandler;
    private TagInputWatcher schemeHandler;

    public static final class Companion {
        private Companion() {
        }
    }

    public RenamingEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupInput();
    }

    private final void setupInput() {
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        TagInputWatcher tagInputWatcher = new TagInputWatcher(this);
        this.schemeHandler = tagInputWatcher;
        // The watcher is kept in schemeHandler as well as the forwarder, so tags and listener can
        // be set on the same instance that sees the edits.
        addTextChangedListener(new TextChangeForwarder(tagInputWatcher));
    }

    @Override
    public void replaceText(CharSequence replacementText, int position) {
        // With no spanner or null text, the current text is kept and only an error is logged.
        if (this.renamingHandler == null || replacementText == null) {
            AppLog.INSTANCE.logErrorNow(logTag, "Either RenamingHandler or BitmapProvider is null. using default text");
            return;
        }
        // The SPANNABLE buffer keeps the image spans. setSelection throws
        // IndexOutOfBoundsException if position is beyond the new text's length.
        setText(this.renamingHandler.replaceBlocksInText(replacementText), TextView.BufferType.SPANNABLE);
        setSelection(position);
    }

    public final String getScheme() {
        Editable text = getText();
        // getText can be null before any text is set; an empty string is returned then, never
        // null.
        return text == null ? "" : text.toString();
    }

    public final void setSchemeUpdateListener(TagInputWatcher.TagListener listener) {
        TagInputWatcher tagInputWatcher = this.schemeHandler;
        // schemeHandler is assigned in setupInput during construction, so it is non-null here.
        tagInputWatcher.setListener(listener);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public final void setViableTags(List<String> tags) {
        TagInputWatcher tagInputWatcher = this.schemeHandler;
        tagInputWatcher.setViableTags(tags);
    }

    public final void setRenamingBlockBitmapProvider(BlockImageSpanner blockImageSpanner) {
        this.renamingHandler = blockImageSpanner;
    }

    static {
        logTag = RenamingEditText.class.getSimpleName();
        dollarSign = String.valueOf('$');
    }
}
