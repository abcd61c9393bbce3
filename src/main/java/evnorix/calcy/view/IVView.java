/*
 * Custom view that draws three values (att, def, sta) as a filled triangle inside an equilateral
 * outline, with one axis per value from a shared center and a tinted icon beyond each corner.
 * updateLayout derives all geometry from the current size and rebuilds the triangle. onDraw reruns
 * it whenever the size differs from the stored bounds, so a layout computed at size 0 during
 * construction is replaced before the view is drawn at a real size. setIvValues and setMaxValues
 * only rebuild trianglePath through updatePath, placing each vertex on its axis at value / max,
 * clamped at full length.
 */
package evnorix.calcy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Locale;

import evnorix.calcy.R;

public class IVView extends View {
    private static final String TAG = IVView.class.getSimpleName();
    private Rect bounds;
    private Paint paint;

    private Drawable heartDrawable;
    private Drawable swordDrawable;
    private Drawable shieldDrawable;

    private double attValue;
    private double defValue;
    private double staValue;

    private float iconSize;

    private int maxAtt, maxDef, maxSta;

    private Point center = new Point();

    private float radius;
    private float sideOffsetX, sideOffsetY;
    private float lineGap;

    private Point topPoint = new Point();
    private Point rightPoint = new Point();
    private Point leftPoint = new Point();
    private Point staPoint = new Point();
    private Point attPoint = new Point();
    private Point defPoint = new Point();

    private Point staIconPos = new Point();
    private Point attIconPos = new Point();
    private Point defIconPos = new Point();

    /**
     * Built by updatePath, which the constructors reach through updateLayout and setIvValues, so
     * it is already set when onDraw runs.
     */
    private Path trianglePath;

    /**
     * Mutable float pair; updateLayout and updatePath replace the stored points with new instances
     * rather than moving them, except center, which is set in place.
     */
    private class Point {
        float x;
        float y;

        public Point() {
            this.x = 0;
            this.y = 0;
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "[%.2f %.2f]", x, y);
        }
    }

    public IVView(Context context) {
        super(context);
        init();
        // At construction the size is usually still 0, so this first layout is degenerate. onDraw
        // redoes it once the size differs from the stored bounds.
        updateLayout();
    }

    public IVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        updateLayout();
    }

    public IVView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        updateLayout();
    }

    public IVView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init();
        updateLayout();
    }

    private void init() {
        // Set up a default Paint object
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);

        bounds = new Rect();

        // Each icon is tinted with SRC_IN, which keeps its shape and replaces its colour with the
        // given one; a drawable that fails to load stays null and is skipped when laid out and
        // drawn.
        heartDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_black_24dp);
        if (heartDrawable == null) {
            Log.e(TAG, "Could not load heart drawable");
        } else {
            heartDrawable.setColorFilter(d.d.a.a(getContext(), R.color.staIv), PorterDuff.Mode.SRC_IN);
        }

        swordDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sword_thick);
        if (swordDrawable == null) {
            Log.e(TAG, "Could not load sword drawable");
        } else {
            swordDrawable.setColorFilter(d.d.a.a(getContext(), R.color.attIv), PorterDuff.Mode.SRC_IN);
        }

        shieldDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_shield);
        if (shieldDrawable == null) {
            Log.e(TAG, "Could not load shield drawable");
        } else {
            shieldDrawable.setColorFilter(d.d.a.a(getContext(), R.color.defIv), PorterDuff.Mode.SRC_IN);
        }

        // Each max starts at 15 and each value at 0 until the setters change them.
        maxAtt = 15;
        maxDef = 15;
        maxSta = 15;

        attValue = 0;
        defValue = 0;
        staValue = 0;

    }

    private void updateLayout() {
        Trace.beginSection("IVView.updateBGRect");


        bounds.set(0, 0, getWidth(), getHeight());

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        center.set(centerX, centerY);

        // For a 400 x 300 view: radius 120, sideOffsetX = 120 cos 30° ≈ 103.9 and sideOffsetY 60,
        // which make the corners of an equilateral triangle around the center.
        radius = Math.min(getWidth(), getHeight()) * 0.4f;
        sideOffsetX = (float) (radius * Math.cos(Math.PI / 6.0));
        sideOffsetY = 0.5f * radius;
        // The figure reaches a full radius above the center but only half a radius below, so
        // moving the center down by a quarter radius centers it vertically: in the 400 x 300
        // example center.y becomes 180 and the corners span y 60 to 240, whose midpoint is 150.
        center.y += sideOffsetY * 0.5f;

        lineGap = Math.min(getWidth(), getHeight()) * 0.025f;

        iconSize = Math.min(getWidth(), getHeight()) * 0.22f;
        // Each corner is computed from its own max, so t is 1 and the corners do not depend on the
        // max values as long as they are above 0.
        topPoint = pointForSta(maxSta);
        rightPoint = pointForAtt(maxAtt);
        leftPoint = pointForDef(maxDef);

        // Icons sit 13% (10% for att) beyond their corners, centered on a square of iconSize,
        // which is 22% of the smaller side, e.g. 66 px in the example.
        staIconPos = new Point(center.x, center.y - radius * 1.13f);
        defIconPos = new Point(center.x - sideOffsetX * 1.13f, center.y + sideOffsetY * 1.13f);
        attIconPos = new Point(center.x + sideOffsetX * 1.1f, center.y + sideOffsetY * 1.1f);

        if (heartDrawable != null) {
            heartDrawable.setBounds(
                    (int) (staIconPos.x - 0.5f * iconSize),
                    (int) (staIconPos.y - 0.5f * iconSize),
                    (int) (staIconPos.x + 0.5f * iconSize),
                    (int) (staIconPos.y + 0.5f * iconSize)
            );
        }

        if (swordDrawable != null) {
            swordDrawable.setBounds(
                    (int) (attIconPos.x - 0.5f * iconSize),
                    (int) (attIconPos.y - 0.5f * iconSize),
                    (int) (attIconPos.x + 0.5f * iconSize),
                    (int) (attIconPos.y + 0.5f * iconSize)
            );
        }

        if (shieldDrawable != null) {
            shieldDrawable.setBounds(
                    (int) (defIconPos.x - 0.5f * iconSize),
                    (int) (defIconPos.y - 0.5f * iconSize),
                    (int) (defIconPos.x + 0.5f * iconSize),
                    (int) (defIconPos.y + 0.5f * iconSize)
            );
        }

        try {
            // Recomputes the triangle for the new geometry with the current values; those are
            // never negative, so no warning is logged.
            setIvValues(attValue, defValue, staValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Trace.endSection();
    }

    Point pointForSta(float staIv) {
        // Values above max clamp to the corner, e.g. 20 with max 15 gives t 1; negative values
        // never reach here because setIvValues rejects them. A max of 0 makes a positive value
        // divide to infinity, which also clamps to 1.
        float t = Math.min(staIv / maxSta, 1.0f);
        return new Point(center.x, center.y - radius * t);
    }

    Point pointForAtt(float attIv) {
        float t = Math.min(attIv / maxAtt, 1.0f);
        return new Point(center.x + sideOffsetX * t, center.y + sideOffsetY * t);
    }

    Point pointForDef(float defIv) {
        float t = Math.min(defIv / maxDef, 1.0f);
        return new Point(center.x - sideOffsetX * t, center.y + sideOffsetY * t);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Trace.beginSection("IVView.onDraw");
        super.onDraw(canvas);

        // Layout is recomputed whenever the stored bounds differ from the current size.
        if (bounds.width() != getWidth() || bounds.height() != getHeight()) {
            updateLayout();
        }

        paint.setARGB(255, 80, 80, 80);

        paint.setStrokeWidth(2);
        paint.setARGB(255, 150, 150, 150);
        // Outline of the full triangle through the three corners, then the three axes from the
        // center.
        canvas.drawLine(topPoint.x, topPoint.y, rightPoint.x, rightPoint.y, paint);
        canvas.drawLine(topPoint.x, topPoint.y, leftPoint.x, leftPoint.y, paint);
        canvas.drawLine(rightPoint.x, rightPoint.y, leftPoint.x, leftPoint.y, paint);

        canvas.drawLine(center.x, center.y, rightPoint.x, rightPoint.y, paint);
        canvas.drawLine(center.x, center.y, leftPoint.x, leftPoint.y, paint);
        canvas.drawLine(center.x, center.y, topPoint.x, topPoint.y, paint);

        // A fill alpha of 100 out of 255 keeps the lines drawn earlier visible through the value
        // triangle.
        paint.setARGB(100, 80, 80, 80);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(trianglePath, paint);

        if (heartDrawable != null) {
            heartDrawable.draw(canvas);
        } else {
            Log.e(TAG, "Heart drawable is null!");
        }

        if (swordDrawable != null) {
            swordDrawable.draw(canvas);
        } else {
            Log.e(TAG, "Sword drawable is null!");
        }

        if (shieldDrawable != null) {
            shieldDrawable.draw(canvas);
        } else {
            Log.e(TAG, "Shield drawable is null!");
        }

        Trace.endSection();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the mode, so the view fills the space its parent
        // allows; under UNSPECIFIED the size may be 0.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * Negative maxima are rejected with an IOException before any field changes, while 0 is
     * accepted. Only the value triangle is rebuilt here; the outline corners are recomputed only
     * in updateLayout.
     */
    public void setMaxValues(int maxAtt, int maxDef, int maxSta) throws IOException {
        if (maxAtt < 0) {
            throw new IOException("Invalid max ATT: " + maxAtt);
        }
        if (maxDef < 0) {
            throw new IOException("Invalid max DEF: " + maxDef);
        }
        if (maxSta < 0) {
            throw new IOException("Invalid max STA: " + maxSta);
        }
        this.maxAtt = maxAtt;
        this.maxDef = maxDef;
        this.maxSta = maxSta;
        updatePath();
    }

    public void setIvValues(double attIV, double defIV, double staIv) {

        // A negative value is logged and replaced by the stored one, so the other two still
        // update; there is no upper bound here, because the point methods clamp at max.
        if (attIV < 0) {
            Log.w(TAG, "Invalid ATT IV: " + attIV);
            attIV = attValue;
        }
        if (defIV < 0) {
            Log.w(TAG, "Invalid DEF IV: " + defIV);
            defIV = defValue;
        }
        if (staIv < 0) {
            Log.w(TAG, "Invalid STA IV: " + staIv);
            staIv = staValue;
        }

        attValue = attIV;
        defValue = defIV;
        staValue = staIv;
        updatePath();
    }

    private void updatePath() {
        staPoint = pointForSta((float) staValue);
        attPoint = pointForAtt((float) attValue);
        defPoint = pointForDef((float) defValue);
        trianglePath = new Path();
        trianglePath.moveTo(staPoint.x, staPoint.y);
        trianglePath.lineTo(attPoint.x, attPoint.y);
        trianglePath.lineTo(defPoint.x, defPoint.y);
        trianglePath.close();
    }
}
