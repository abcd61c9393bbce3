package com.evnorix.calcy.image.analysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.config.AppSettings;

/**
 * A monster screen at the 720 x 1280 reference, drawn to the layout the finders look for: a
 * coloured backdrop, the white card from {@link #CARD_TOP} down with margins at the sides, a
 * one-colour HP bar across the card's middle and a grey separator line below it. The full screen
 * adds what a monster's page shows above and on the card: the CP in white above the level arc, the
 * arc (a white half ellipse ending at its center row, above the card) with the level's dot, the
 * name above the HP bar and "HP x / y" below it, in the card's text colour, and below the grey line
 * the monster's candy line and the power-up box with its stardust cost.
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
    public static final int DUST_BOX_TOP = 840;
    public static final int ARC_CENTER_X = 360;
    public static final int ARC_CENTER_Y = 470;
    public static final int ARC_RADIUS = 290;
    /** The arc's height over its width's half: the server's default arc coefficient. */
    public static final double ARC_COMPRESSION = 0.96;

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

    /**
     * The screen of a monster with this name, CP, HP and power-up cost whose level dot sits at the
     * arc's angle (pi left end, 2 pi right end).
     */
    public static Bitmap monsterScreen(String name, int cp, int hp, double levelAngle, int dust) {
        Bitmap bitmap = monsterScreen();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(AppSettings.INSTANCE.getArcColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        double height = ARC_RADIUS * ARC_COMPRESSION;
        RectF oval = new RectF(ARC_CENTER_X - ARC_RADIUS, (float) (ARC_CENTER_Y - height), ARC_CENTER_X + ARC_RADIUS, (float) (ARC_CENTER_Y + height));
        float dotDegrees = (float) Math.toDegrees(levelAngle);
        canvas.drawArc(oval, 181, dotDegrees - 181, false, paint);
        // the part past the level is see-through white over the backdrop
        paint.setColor(0xFF96C5CC);
        canvas.drawArc(oval, dotDegrees, 359 - dotDegrees, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppSettings.INSTANCE.getArcDotColor());
        canvas.drawCircle((float) (ARC_CENTER_X + Math.cos(levelAngle) * ARC_RADIUS), (float) (ARC_CENTER_Y + Math.sin(levelAngle) * height), 8, paint);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(AppSettings.INSTANCE.getWhiteColor());
        paint.setTextSize(48);
        canvas.drawText("CP " + cp, WIDTH / 2f, 150, paint);
        paint.setColor(AppSettings.INSTANCE.getCardTextColor());
        paint.setTextSize(44);
        canvas.drawText(name, WIDTH / 2f, 610, paint);
        paint.setTextSize(28);
        canvas.drawText("HP " + hp + " / " + hp, WIDTH / 2f, 690, paint);
        // the candy line in the card's right part, above the power-up box with its stardust cost
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(22);
        canvas.drawText(name.toUpperCase(java.util.Locale.ROOT) + " CANDY", 450, DUST_BOX_TOP - 18, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(false);
        paint.setColor(0xFFDDF2E6);
        canvas.drawRect(CARD_LEFT + 40, DUST_BOX_TOP, CARD_RIGHT - 40, DUST_BOX_TOP + 70, paint);
        paint.setAntiAlias(true);
        paint.setColor(AppSettings.INSTANCE.getCardTextColor());
        paint.setTextSize(30);
        canvas.drawText(String.valueOf(dust), WIDTH / 2f, DUST_BOX_TOP + 46, paint);
        return bitmap;
    }
}
