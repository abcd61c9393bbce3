/*
 * Vertical scroll view whose measured height can be capped by a limit set through setMaxHeight; a
 * limit of zero or below leaves measuring unchanged.
 */
package com.evnorix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MaxHeightScrollView extends ScrollView {

    private int maxHeight;
    public static final Companion Companion = new Companion(null);


    private static final String TAG;

    /**
     * Attributes are applied only outside edit mode.
     */
    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        if (!this.isInEditMode()) {
            this.applyAttributes(context, attrs);
        }

    }

    private final void applyAttributes(Context context, AttributeSet attrs) {
    }

    // Caps an AT_MOST height spec at maxHeight when a limit is set.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 300 and an AT_MOST spec of 500, the new spec is AT_MOST 300; with AT_MOST
        // 200 it stays 200. EXACTLY and UNSPECIFIED specs pass through unchanged.
        int mh = this.maxHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(Math.min(this.maxHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, mh);
    }

    /**
     * Only stores the value; it is read at the next measure pass.
     */
    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    static {
        // TAG is the class's simple name from Kotlin reflection; checkNotNull throws if that name
        // is null.
        String simpleName = Reflection.getOrCreateKotlinClass(MaxHeightScrollView.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }

    }
}
