package app.widget;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.i0_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements i0_2 {
    public static boolean initialized;

    /**
     * Passes a null context and a null attribute set straight to the ConstraintLayout constructor.
     */
    protected BaseConstraintLayout() {
        super(null, null);
    }
}
