/*
 * Adapts Android's TextWatcher callbacks onto a single TagInputWatcher. Before, during and after
 * events are passed on as they come, except that afterTextChanged sends the finished text as a
 * String.
 */
package com.evnorix.calcy.features.renaming;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeForwarder implements TextWatcher {
    final TagInputWatcher schemeHandler;

    TextChangeForwarder(TagInputWatcher tagInputWatcher) {
        this.schemeHandler = tagInputWatcher;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.schemeHandler.onTextEntered(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Here, count characters from start are about to be replaced by after new ones.
        this.schemeHandler.checkTagCompletion(charSequence, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.schemeHandler.onTextChanged(charSequence, start, before, count);
    }
}
