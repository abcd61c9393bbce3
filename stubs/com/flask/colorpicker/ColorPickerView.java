package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the QuadFlask colour picker library, which is not served: a small working picker dialog (a grid of colours: hues across, shades down).
 * density x density cells; a tap selects a cell. CIRCLE draws the cells as dots, FLOWER as squares.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 8;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setRenderer(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Cell colour: hue by column; by row, from light to full and on to dark; the last column greys. */
    private int colorAt(int col, int row) {
        float t = (row + 1f) / (density + 1f);
        if (col == density - 1) return Color.HSVToColor(new float[]{0, 0, 1 - t});
        float hue = 360f * col / (density - 1);
        return t < 0.5f ? Color.HSVToColor(new float[]{hue, t * 2, 1}) : Color.HSVToColor(new float[]{hue, 1, 2 - t * 2});
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) density;
        for (int col = 0; col < density; col++) {
            for (int row = 0; row < density; row++) {
                int color = colorAt(col, row);
                paint.setColor(color);
                float r = color == selectedColor ? cell * 0.5f : cell * 0.4f;
                float cx = (col + 0.5f) * cell, cy = (row + 0.5f) * cell;
                if (wheelType == WHEEL_TYPE.CIRCLE) canvas.drawCircle(cx, cy, r, paint);
                else canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) return true;
        float cell = getWidth() / (float) density;
        int col = Math.min(density - 1, (int) (event.getX() / cell));
        int row = Math.min(density - 1, (int) (event.getY() / cell));
        selectedColor = colorAt(col, row);
        if (listener != null) listener.onColorSelected(selectedColor);
        invalidate();
        return true;
    }
}
