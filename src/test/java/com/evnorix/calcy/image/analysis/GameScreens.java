package com.evnorix.calcy.image.analysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Game screens other than the monster screen, at the 720 x 1280 reference, drawn to the layout
 * their readers look for.
 */
public final class GameScreens {
    public static final int WIDTH = SyntheticScreen.WIDTH;
    public static final int HEIGHT = SyntheticScreen.HEIGHT;

    private GameScreens() {
    }

    /** The raid lobby: the boss name in white in the upper name area (18-38 % of the height). */
    public static Bitmap raidLobby(String bossName) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF6B4A9E);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3E2A66);
        canvas.drawRect(0, HEIGHT * 2 / 3, WIDTH, HEIGHT, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(84);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(bossName, WIDTH / 2f, HEIGHT * 0.28f + 30, paint);
        return bitmap;
    }
}
