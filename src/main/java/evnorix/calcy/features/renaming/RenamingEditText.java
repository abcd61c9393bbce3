/*
 * Text field that edits a renaming scheme. Setup makes a RenamingHandler with this field as its
 * Display and registers a watcher that forwards every edit to that handler. The handler calls back
 * showText with the text and cursor position to display, and showText renders them through a
 * RenamingBlockBitmapProvider, which must be set beforehand. The listener and viable-tag setters
 * pass straight through to the same handler, and getScheme reads the current plain text back.
 */
package evnorix.calcy.features.renaming;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import boxes.RenamingBlockBitmapProvider;
import boxes.RenamingHandler;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import util.Logger;

public final class RenamingEditText extends AppCompatEditText implements RenamingHandler.Display {
    public static final RenamingEditText.Companion Companion = new RenamingEditText.Companion((DefaultConstructorMarker) null);
    private static final String TAG;
    private static final String dollarSign;
    private RenamingHandler renamingHandler;
    private RenamingBlockBitmapProvider bitmapProvider;

    public RenamingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup();
    }

    private final void setup() {
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS
        this.setInputType(524288);
        RenamingHandler handler = new RenamingHandler((RenamingHandler.Display) this);
        this.renamingHandler = handler;
        // The handler is created before the watcher, so the watcher always has a target. The same
        // instance is stored for the setters below.
        this.addTextChangedListener(new RenamingEditText$SchemeTextWatcher(handler));
    }

    public final void setRenamingBlockBitmapProvider(RenamingBlockBitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    public final void setSchemeUpdateListener(RenamingHandler.SchemeUpdateListener listener) {
        RenamingHandler handler = this.renamingHandler;
        // Throws NullPointerException if the handler is missing. Because setup runs in the
        // constructor, this only satisfies the nullable field type.
        Intrinsics.checkNotNull(handler);
        handler.setSchemeUpdateListener(listener);
    }

    public final void setViableTags(List<String> tags) {
        RenamingHandler handler = this.renamingHandler;
        Intrinsics.checkNotNull(handler);
        handler.setViableTags(tags);
    }

    @Override
    public void showText(CharSequence text, int cursorLoc) {
        // With no provider set, or with null text, the field keeps its current content and only a
        // warning is logged.
        if (this.bitmapProvider != null && text != null) {
            RenamingBlockBitmapProvider provider = this.bitmapProvider;
            Intrinsics.checkNotNull(provider);
            // The provider turns the plain text into a spannable, and the SPANNABLE buffer type
            // keeps its spans. Setting the text notifies the registered watcher, so the handler
            // also receives this output as an edit.
            this.setText(provider.createSpannable(text), TextView.BufferType.SPANNABLE);
            // cursorLoc must lie between 0 and the new text length, or setSelection throws.
            this.setSelection(cursorLoc);
        } else {
            Logger.warn(TAG, "Either RenamingHandler or BitmapProvider is null. using default text");
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public final String getScheme() {
        Editable text = this.getText();
        // Returns an empty string rather than null when the field has no Editable.
        return text != null ? text.toString() : "";
    }

    static {
        TAG = RenamingEditText.class.getSimpleName();
        dollarSign = String.valueOf('$');
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
