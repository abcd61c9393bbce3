package com.evnorix.calcy.image.analysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.config.AppSettings;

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

    /** Where the grey line above the moves lies on {@link #scrolledMonster}. */
    public static final int MOVE_LINE_Y = 600;

    /**
     * The monster screen scrolled up: the white card fills the screen's height, the grey line
     * above the moves and below it the fast and the charged move in dark grey.
     */
    public static Bitmap scrolledMonster(String fastMove, String chargeMove) {
        Bitmap bitmap = SyntheticScreen.blank();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppSettings.INSTANCE.getWhiteBoxColor());
        canvas.drawRect(SyntheticScreen.CARD_LEFT, 0, SyntheticScreen.CARD_RIGHT, HEIGHT, paint);
        paint.setColor(AppSettings.INSTANCE.getBorderColor());
        canvas.drawRect(60, MOVE_LINE_Y, 660, MOVE_LINE_Y + 2, paint);
        // grey, as the move name filter keeps it (AppSettings' white move name setting), near the card's text colour
        paint.setColor(0xFF444E50);
        paint.setTextSize(36);
        canvas.drawText(fastMove, 60, MOVE_LINE_Y + 70, paint);
        canvas.drawText(chargeMove, 60, MOVE_LINE_Y + 160, paint);
        return bitmap;
    }

    /**
     * The gym badge screen: the progress bar at y 400 over x 200-450, filled to the given share,
     * and below it the medal, a disc in the given colour.
     */
    public static Bitmap gymBadge(double filled, int medalColor) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF34495E);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(AppSettings.INSTANCE.getEmptyColor());
        canvas.drawRect(200, 394, 450, 406, paint);
        paint.setColor(AppSettings.INSTANCE.getProgressColor());
        canvas.drawRect(200, 394, 200 + Math.round(250 * filled), 406, paint);
        paint.setColor(medalColor);
        canvas.drawCircle(360, 650, 40, paint);
        return bitmap;
    }

    /** Left of the appraisal bars; each bar is {@link #BAR_LENGTH} long, 16 high, 60 apart. */
    public static final int BAR_LEFT = 129;
    public static final int BAR_LENGTH = 400;
    public static final int FIRST_BAR_TOP = 880;

    /**
     * The appraisal: the monster screen's backdrop, the white appraisal panel from y 700 down
     * with the stamp at its top left and, below it, a box framed in the appraisal text colour
     * holding the three bars, each filled for its IV out of 15 (bar colour A, the rest E).
     */
    public static Bitmap appraisal(int attack, int defense, int stamina) {
        Bitmap bitmap = SyntheticScreen.blank();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(AppSettings.INSTANCE.getWhiteBoxColor());
        canvas.drawRect(SyntheticScreen.CARD_LEFT, 700, SyntheticScreen.CARD_RIGHT, HEIGHT, paint);
        paint.setColor(AppSettings.INSTANCE.getStampColorA());
        canvas.drawCircle(90, 760, 36, paint);
        paint.setColor(AppSettings.INSTANCE.getAppraisalTextColor());
        canvas.drawRect(40, 830, 630, 836, paint);
        canvas.drawRect(40, 830, 53, 1060, paint);
        canvas.drawRect(600, 830, 631, 1060, paint);
        canvas.drawRect(40, 1054, 630, 1060, paint);
        int[] ivs = {attack, defense, stamina};
        for (int i = 0; i < 3; i++) {
            int top = FIRST_BAR_TOP + 60 * i;
            int filled = BAR_LEFT + Math.round(BAR_LENGTH * ivs[i] / 15f);
            paint.setColor(AppSettings.INSTANCE.getBarColorE());
            canvas.drawRect(BAR_LEFT, top, BAR_LEFT + BAR_LENGTH, top + 16, paint);
            paint.setColor(AppSettings.INSTANCE.getBarColorA());
            canvas.drawRect(BAR_LEFT, top, filled, top + 16, paint);
        }
        return bitmap;
    }

    /**
     * The PvP fight screen: the opponent's name in white at the top right, right above the
     * rarity marker near the right edge.
     */
    public static Bitmap pvpFight(String opponent) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E3A5F);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppSettings.INSTANCE.getRarityColor());
        canvas.drawCircle(680, 186, 12, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(30);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(opponent, 696, 166, paint);
        return bitmap;
    }

    /**
     * The dyna boss screen: the boss name, after the resource's dyna prefix, in white in the
     * middle band DynaBossScreenReader reads (47-75 % of the height).
     */
    public static Bitmap dynaBoss(String prefix, String bossName) {
        return whiteLine(0xFF5A1E3C, prefix + " " + bossName, 760);
    }

    /** The gym screen: the defender's name in white low in the lower half, below the dyna boss name band. */
    public static Bitmap gym(String defender) {
        return whiteLine(0xFF3C7A3A, defender, 1100);
    }

    /** A one-colour screen with one line of white bold text, centred, its baseline at y. */
    private static Bitmap whiteLine(int backdrop, String text, float y) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(backdrop);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(64);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText(text, WIDTH / 2f, y, paint);
        return bitmap;
    }
}
