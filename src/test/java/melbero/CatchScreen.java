package melbero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A wild encounter screen at the 720 x 1280 reference, drawn to the layout the catch readers
 * look for: the monster's name and "CP" value in white text in the upper part, and the two round
 * one-colour buttons low on the screen, mirrored about its middle.
 */
public final class CatchScreen {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public static final int BUTTON_Y = 1150;
    public static final int BUTTON_X = 100;
    public static final int BUTTON_RADIUS = 40;

    private CatchScreen() {
    }

    public static Bitmap draw(String name, int cp) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3B6E3A);
        Canvas canvas = new Canvas(bitmap);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(0xFFFFFFFF);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(44);
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, WIDTH / 2f, 330, text);
        canvas.drawText("CP " + cp, WIDTH / 2f, 410, text);
        Paint button = new Paint(Paint.ANTI_ALIAS_FLAG);
        button.setColor(0xFFF2F2F2);
        canvas.drawCircle(BUTTON_X, BUTTON_Y, BUTTON_RADIUS, button);
        canvas.drawCircle(WIDTH - 1 - BUTTON_X, BUTTON_Y, BUTTON_RADIUS, button);
        return bitmap;
    }
}
