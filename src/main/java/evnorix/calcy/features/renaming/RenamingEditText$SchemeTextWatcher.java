/*
 * Adapts Android TextWatcher callbacks to a RenamingHandler. The before and during events are
 * forwarded with their arguments unchanged, while afterTextChanged hands over a String snapshot of
 * the text instead of the live Editable.
 */
package evnorix.calcy.features.renaming;

import android.text.Editable;
import android.text.TextWatcher;

import boxes.RenamingHandler;

public final class RenamingEditText$SchemeTextWatcher implements TextWatcher {
    final RenamingHandler watcher;

    RenamingEditText$SchemeTextWatcher(RenamingHandler watcher) {
        this.watcher = watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        RenamingHandler handler = this.watcher;
        handler.onBeforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        RenamingHandler handler = this.watcher;
        handler.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        RenamingHandler handler = this.watcher;
        // A String is immutable, so later edits to the field never change what the handler
        // received.
        handler.onAfterTextChanged(s.toString());
    }
}
