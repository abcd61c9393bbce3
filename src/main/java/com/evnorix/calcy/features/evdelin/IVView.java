/*
 * Draws a triangular IV chart: three axes from a shared center to the corners of an equilateral
 * triangle, one per stat, with a translucent filled triangle whose vertices sit along those axes
 * in proportion to each IV over its maximum. updateBgRect derives all geometry from the view size
 * and places the three tinted icons. It then reapplies the stored IVs so that updateTrianglePath
 * rebuilds the filled shape. onDraw recomputes the geometry whenever the size stored in ivState no
 * longer matches the view. setMaxStats and setIvs only rebuild the filled path.
 */
package com.evnorix.calcy.features.evdelin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;


import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.AppUtils;

public final class IVView extends View {
    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker constructorMarker) {this();}
    }

    private static final String logTag = IVView.class.getSimpleName();

    /**
     * Drawing origin shared by all scaled points; updateBgRect shifts it below the view's true
     * center.
     */
    private final Point center = new Point();
    /**
     * Distance from center to the top corner; the lower corners are at the same distance, 30
     * degrees below horizontal.
     */
    private float radius;
    private Point maxStaPoint = new Point();
    private Point maxAttPoint = new Point();
    private Point maxDefPoint = new Point();
    private Point staPoint = new Point();
    private Point attPoint = new Point();
    private Point defPoint = new Point();
    /**
     * Built by updateTrianglePath. The constructor reaches it through updateBgRect and setIvs, so
     * it is non-null before the first onDraw.
     */
    private Path trianglePath;

    private Point staIconPos = new Point();
    private Point attIconPos = new Point();
    private Point defIconPos = new Point();

    private float offsetX;
    private float offsetY;
    private float padding;
    private float iconSize;

    private int maxAtt;
    private int maxDef;
    private int maxSta;
    private double attackIv;
    private double defenseIv;
    private double staminaIv;

    private Drawable heartDrawable;
    private Drawable swordDrawable;
    private Drawable shieldDrawable;
    private Paint paint;
    /**
     * Holds the size the geometry was last computed for; onDraw compares it with the current size.
     */
    private Rect ivState;

    public IVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        ivState = new Rect();

        initDrawables();
        updateBgRect();
    }

    private final void initDrawables() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);

        // Each icon is tinted with SRC_IN so its shape keeps the stat's color; a missing drawable
        // is logged and every later use is skipped.
        heartDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_black_24dp);
        if (heartDrawable == null) {
            AppLog.error(logTag, "Could not load heart drawable");
        } else {
            Drawable it = heartDrawable;
            Context context = getContext();
            it.setColorFilter(AppUtils.INSTANCE.getColor(context, R.color.staIv), PorterDuff.Mode.SRC_IN);
        }

        swordDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sword_thick);
        if (swordDrawable == null) {
            AppLog.error(logTag, "Could not load sword drawable");
        } else {
            Drawable it = swordDrawable;
            Context context = getContext();
            it.setColorFilter(AppUtils.INSTANCE.getColor(context, R.color.attIv), PorterDuff.Mode.SRC_IN);
        }

        shieldDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_shield);
        if (shieldDrawable == null) {
            AppLog.error(logTag, "Could not load shield drawable");
        } else {
            Drawable it = shieldDrawable;
            Context context = getContext();
            it.setColorFilter(AppUtils.INSTANCE.getColor(context, R.color.defIv), PorterDuff.Mode.SRC_IN);
        }

        // Default maximum of 15 for every stat, with all IVs at zero, so the first path collapses
        // to the center.
        maxAtt = 15;
        maxDef = 15;
        maxSta = 15;
        attackIv = 0.0;
        defenseIv = 0.0;
        staminaIv = 0.0;
    }

    /**
     * The factor is value over max, capped at 1, so values above the maximum stop at the corner.
     * Example: value 7.5 with maxAtt 15 gives 0.5, placing the point at half offsetX right and
     * half offsetY down from center.
     */
    private final Point scaledAttPoint(float value) {
        final float factor = Math.min(value / maxAtt, 1f);
        return new Point(center.getX() + offsetX * factor, center.getY() + offsetY * factor);
    }

    private final Point scaledDefPoint(float value) {
        final float factor = Math.min(value / maxDef, 1f);
        return new Point(center.getX() - offsetX * factor, center.getY() + offsetY * factor);
    }

    /**
     * Stamina runs straight up from center, so only y changes, by up to a full radius.
     */
    private final Point scaledStaPoint(float value) {
        final float factor = Math.min(value / maxSta, 1f);
        return new Point(center.getX(), center.getY() - radius * factor);
    }

    private final void updateBgRect() {
        // Trace sections must be closed on the same thread; the matching endSection is at the end
        // of this method.
        Trace.beginSection("IVView.updateBGRect");

        ivState.set(0, 0, getWidth(), getHeight());

        center.setPosition(getWidth() / 2f, getHeight() / 2f);

        // Example for a 400x300 view: size 300, radius 120, offsetX about 103.9, offsetY 60. The
        // center moves from (200,150) to (200,180).
        final float size = Math.min(getWidth(), getHeight());
        radius = 0.4f * size;
        // lower corners of the triangle lie 30 degrees below the horizontal
        offsetX = (float) (radius * Math.cos(Math.PI / 6));
        offsetY = radius * 0.5f;
        // The triangle spans from radius above center to offsetY below it; moving down by half of
        // offsetY (a quarter radius) centers that span vertically. In the example, the top is at y
        // 60 and the base at y 240.
        center.setY(center.getY() + offsetY * .5f);
        padding = 0.025f * size;
        iconSize = size * 0.22f;

       // A stat's own maximum always gives a factor of 1, so these are the full triangle corners
       // whatever the maxima are.
       maxStaPoint = scaledStaPoint(maxSta);
       maxAttPoint = scaledAttPoint(maxAtt);
       maxDefPoint = scaledDefPoint(maxDef);

        // Icons sit just past each corner, 13% farther out for stamina and defense and 10% for
        // attack, each in a square iconSize wide.
        staIconPos = new Point(center.getX(), center.getY() - radius * 1.13f);
        defIconPos = new Point(center.getX() - offsetX * 1.13f, center.getY() + offsetY * 1.13f);
        attIconPos = new Point(center.getX() + offsetX * 1.1f, center.getY() + offsetY * 1.1f);

        if (heartDrawable != null) {
            heartDrawable.setBounds(
                    (int)(staIconPos.getX() - iconSize * .5f),
                    (int)(staIconPos.getY() - iconSize * .5f),
                    (int)(staIconPos.getX() + iconSize * .5f),
                    (int)(staIconPos.getY() + iconSize * .5f)
            );
        }

        if (swordDrawable != null) {
            swordDrawable.setBounds(
                    (int)(attIconPos.getX() - iconSize * .5f),
                    (int)(attIconPos.getY() - iconSize * .5f),
                    (int)(attIconPos.getX() + iconSize * .5f),
                    (int)(attIconPos.getY() + iconSize * .5f)
            );
        }

        if (shieldDrawable != null) {
            shieldDrawable.setBounds(
                    (int)(defIconPos.getX() - iconSize * .5f),
                    (int)(defIconPos.getY() - iconSize * .5f),
                    (int)(defIconPos.getX() + iconSize * .5f),
                    (int)(defIconPos.getY() + iconSize * .5f)
            );
        }

        // Reapplies the current IVs so the filled triangle matches the new center and radius.
        try {
            setIvs(attackIv, defenseIv, staminaIv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Trace.endSection();
    }

    private final void updateTrianglePath() {
        staPoint = scaledStaPoint((float)staminaIv);
        attPoint = scaledAttPoint((float)attackIv);
        defPoint = scaledDefPoint((float)defenseIv);

        // A new Path is built each time, going stamina, attack, defense and closing back to
        // stamina.
        Path path = new Path();
        path.moveTo(staPoint.getX(), staPoint.getY());
        path.lineTo(attPoint.getX(), attPoint.getY());
        path.lineTo(defPoint.getX(), defPoint.getY());
        path.close();
        trianglePath = path;
    }


    /**
     * All three values are checked before any is stored, so a negative one throws and leaves the
     * previous maxima unchanged.
     */
    public final void setMaxStats(int att, int def, int sta) throws IOException {
        if (att < 0) {
            throw new IOException("Invalid max ATT: " + att);
        }
        if (def < 0) {
            throw new IOException("Invalid max DEF: " + def);
        }
        if (sta < 0) {
            throw new IOException("Invalid max STA: " + sta);
        }
        maxAtt = att;
        maxDef = def;
        maxSta = sta;

        updateTrianglePath();
    }

    /**
     * Each negative IV is logged and skipped, keeping its previous value, while the other two are
     * still applied.
     */
    public final void setIvs(double att, double def, double sta) {
        if (att < 0) {
            AppLog.warn(logTag, "Invalid ATT IV: " + att);
        } else {
            this.attackIv = att;
        }
        if (def < 0) {
            AppLog.warn(logTag, "Invalid DEF IV: " + def);
        } else {
            this.defenseIv = def;
        }
        if (sta < 0) {
            AppLog.warn(logTag, "Invalid STA IV: " + sta);
        } else {
            this.staminaIv = sta;
        }

        updateTrianglePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Trace.beginSection("IVView.onDraw");
        super.onDraw(canvas);

        // Geometry is recomputed whenever the stored bounds differ from the current size, which
        // covers the constructor call made before layout and any later resize.
        if (ivState.width() != getWidth() || ivState.height() != getHeight()) {
            updateBgRect();
        }


        paint.setARGB(255, 80, 80, 80);
        AppLog.debug(logTag, "HP: " + staPoint + "ATT: " + attPoint +  " DEF: " +  defPoint);

       // Thin grey lines draw the triangle outline first, then the three axes from center to each
       // corner.
       paint.setStrokeWidth(2f);
       paint.setARGB(255, 150, 150, 150);
        canvas.drawLine(maxStaPoint.getX(), maxStaPoint.getY(), maxAttPoint.getX(), maxAttPoint.getY(), paint);
        canvas.drawLine(maxStaPoint.getX(), maxStaPoint.getY(), maxDefPoint.getX(), maxDefPoint.getY(), paint);
        canvas.drawLine(maxAttPoint.getX(), maxAttPoint.getY(), maxDefPoint.getX(), maxDefPoint.getY(), paint);
        canvas.drawLine(center.getX(), center.getY(), maxAttPoint.getX(), maxAttPoint.getY(), paint);
        canvas.drawLine(center.getX(), center.getY(), maxDefPoint.getX(), maxDefPoint.getY(), paint);
        canvas.drawLine(center.getX(), center.getY(), maxStaPoint.getX(), maxStaPoint.getY(), paint);

        // Alpha 100 makes the filled IV triangle translucent over the axes.
        paint.setARGB(100, 80, 80,80);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(trianglePath, paint);

        if (heartDrawable != null) {
            heartDrawable.draw(canvas);
        } else {
            AppLog.error(logTag, "Heart drawable is null!");
        }

        if (swordDrawable != null) {
            swordDrawable.draw(canvas);
        } else {
            AppLog.error(logTag, "Sword drawable is null!");
        }

        if (shieldDrawable != null) {
            shieldDrawable.draw(canvas);
        } else {
            AppLog.error(logTag, "Shield drawable is null!");
        }

        Trace.endSection();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from each spec regardless of its mode, so the view fills whatever space
        // it is offered.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Mutable float pair. center is changed in place, while the other points are replaced by new
     * instances. toString prints two decimals for the debug log.
     */
    private static final class Point {
        private float x;
        private float y;

        public Point() {
            x = 0;
            y = 0;
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public final float getX() {
            return x;
        }

        public final float getY() {
            return y;
        }

        public final void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public final void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return String.format("[%.2f %.2f]", this.x, this.y);
        }
    }
}
