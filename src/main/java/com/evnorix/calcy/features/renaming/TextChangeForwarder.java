package com.evnorix.calcy.features.renaming;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each TextWatcher callback on to the TagInputWatcher. afterTextChanged hands over the
 * whole text as a plain string.
 */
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i12) {
        this.schemeHandler.checkTagCompletion(charSequence, i, i2, i12);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i12) {
        this.schemeHandler.onBeforeChange(charSequence, i, i2, i12);
    }
}
