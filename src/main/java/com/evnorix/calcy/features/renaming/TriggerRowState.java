/*
 * Holds the fixed display values for one trigger row, all worked out once in the constructor from
 * the trigger, the selection flag and the selected box. The label comes from RenamingBoxManager,
 * and only the selected row gets the primary colour as background. The text colour and
 * strike-through depend on whether the trigger matches the box.
 */
package com.evnorix.calcy.features.renaming;

import android.graphics.Color;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class TriggerRowState {
    private final int highlightColor;
    private final String label;
    private final boolean strikeThrough;
    private final int textColor;
    private static final String TAG;

    public static final TriggerRowState.Companion Companion;

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isStrikeThrough() {
        return this.strikeThrough;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public TriggerRowState(RenamingBoxManager.Trigger trigger, boolean selected, RenamingBox box, RenamingBoxManager boxManager, ResourceProvider resources) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        Intrinsics.checkNotNullParameter(boxManager, "boxManager");
        Intrinsics.checkNotNullParameter(resources, "resources");
        // 0 is a fully transparent colour int, so unselected rows show no highlight.
        this.highlightColor = selected ? resources.getColor(R.color.colorPrimary) : 0;
        this.label = boxManager.getTriggerDescription(resources, trigger);
        // Triggers that do not apply to the selected box are greyed out and struck through
        if (box != null && !boxManager.triggerMatchesBox(box, trigger)) {
            // A selected trigger that does not match still gets the primary background from above,
            // but light grey struck text.
            this.textColor = Color.LTGRAY;
            this.strikeThrough = true;
        } else {
            // With a null box, every trigger counts as matching.
            this.textColor = selected ? Color.WHITE : Color.BLACK;
            this.strikeThrough = false;
        }

    }

    static {
        Companion = new TriggerRowState.Companion(null);

        String name = Reflection.getOrCreateKotlinClass(TriggerRowState.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
