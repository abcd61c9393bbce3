package com.evnorix.calcy.image.analysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.config.AppSettings;

/**
 * A monster screen at the 720 x 1280 reference, drawn to the layout the finders look for: a
 * coloured backdrop, the white card from {@link #CARD_TOP} down with margins at the sides, a
 * one-colour HP bar across the card's middle and a grey separator line below it. No level arc.
 */
public final class SyntheticScreen {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public static final int CARD_LEFT = 16;
    public static final int CARD_RIGHT = 704;
    public static final int CARD_TOP = 520;
    public static final int HP_BAR_TOP = 640;
    public static final int HP_BAR_BOTTOM = 651;
    public static final int GREY_LINE_Y = 780;

    private SyntheticScreen() {
    }

    public static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E8B9A);
        return bitmap;
    }

    public static Bitmap monsterScreen() {
        Bitmap bitmap = blank();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(AppSettings.INSTANCE.getWhiteBoxColor());
        canvas.drawRect(CARD_LEFT, CARD_TOP, CARD_RIGHT, HEIGHT, paint);
        paint.setColor(0xFF6DD4A2);
        canvas.drawRect(200, HP_BAR_TOP, 520, HP_BAR_BOTTOM, paint);
        paint.setColor(AppSettings.INSTANCE.getBorderColor());
        canvas.drawRect(60, GREY_LINE_Y, 660, GREY_LINE_Y + 2, paint);
        return bitmap;
    }
}
