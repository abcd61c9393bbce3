/*
 * Supplies a view outline shaped as a four-sided band along the top-right corner, scaled to the
 * view's measured size, so a clipped view or its shadow follows that bevelled shape.
 */
package evnorix.calcy.common;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

final public class BevelOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Path outlinePath = new Path();
        // With a 64 by 64 view the corners are (12,0), (52,0), (64,12) and (64,52); close() joins
        // the last corner back to the first.
        outlinePath.moveTo((float)w * 0.1875F, 0.0F);
        outlinePath.lineTo((float)w * 0.8125F, 0.0F);
        outlinePath.lineTo((float)w, (float)h * 0.1875F);
        outlinePath.lineTo((float)w, (float)h * 0.8125F);
        outlinePath.close();
        outline.setConvexPath(outlinePath);
    }

    BevelOutlineProvider() {
    }
}
