package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.i0_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements i0_2 {
    public static boolean initialized;

    /**
     * Passes the subclass's context and attribute set straight to the ConstraintLayout constructor.
     */
    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
