package com.evnorix.calcy.image.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;
import app.capture.ScreenshotImage;
import app.config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The layout finders on a drawn monster screen: the white card and its edges, its first white
 * row, the HP bar's middle row and the grey line below; a blank screen has no card, and a card
 * that starts in the screen's top quarter is not taken for one. A card coloured behind the name
 * is a lucky one's; a light block below the grey line is the caught card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class AutoconfigTest {
    private static BitmapSurface surface(Bitmap bitmap) {
        return new ScreenshotImage(bitmap).getBitmap();
    }

    @Test
    public void findsTheMonsterScreenLayout() {
        BitmapSurface screen = surface(SyntheticScreen.monsterScreen());
        Autoconfig finder = Autoconfig.INSTANCE;
        Rect2 card = finder.findWhiteBox(screen, false, false, false);
        assertEquals(SyntheticScreen.CARD_LEFT, card.getLeft());
        assertEquals(SyntheticScreen.CARD_TOP, card.getTop());
        assertEquals(SyntheticScreen.CARD_RIGHT, card.getRight());
        int whiteLine = finder.findWhiteLine(screen, card);
        assertEquals(SyntheticScreen.CARD_TOP, whiteLine);
        int hpBarY = finder.findHpBarDefault(screen, card, whiteLine, false, null).getPosition();
        assertEquals((SyntheticScreen.HP_BAR_TOP + SyntheticScreen.HP_BAR_BOTTOM - 1) / 2, hpBarY);
        assertEquals(Integer.valueOf(SyntheticScreen.GREY_LINE_Y), finder.findGreyLines(screen, hpBarY, card, null).getFirstLine());
    }

    @Test
    public void noCardOnABlankScreenNorInTheTopQuarter() {
        assertTrue(Autoconfig.INSTANCE.findWhiteBox(surface(SyntheticScreen.blank()), false, false, false).isEmpty());
        Bitmap high = SyntheticScreen.blank();
        Paint white = new Paint();
        white.setColor(0xFFFFFFFF);
        new Canvas(high).drawRect(0, 0, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT / 4 + 20, white);
        assertTrue(Autoconfig.INSTANCE.findWhiteBox(surface(high), false, false, false).isEmpty());
    }

    @Test
    public void luckyCardAndCaughtCard() {
        Bitmap bitmap = SyntheticScreen.monsterScreen();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFFE8C050);
        canvas.drawRect(SyntheticScreen.CARD_LEFT, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_LEFT + 100, SyntheticScreen.HP_BAR_TOP, paint);
        paint.setColor(AppSettings.INSTANCE.getDateBoxColor());
        canvas.drawRect(60, SyntheticScreen.GREY_LINE_Y + 2, 660, SyntheticScreen.GREY_LINE_Y + 60, paint);
        BitmapSurface screen = surface(bitmap);
        Rect2 card = new Rect2(SyntheticScreen.CARD_LEFT, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_RIGHT, SyntheticScreen.HEIGHT);
        int hpBarY = (SyntheticScreen.HP_BAR_TOP + SyntheticScreen.HP_BAR_BOTTOM - 1) / 2;

        assertTrue(Autoconfig.INSTANCE.isLuckyConfig(screen, hpBarY, card, null, null, null, null));
        assertFalse(Autoconfig.INSTANCE.isLuckyConfig(surface(SyntheticScreen.monsterScreen()), hpBarY, card, null, null, null, null));
        Autoconfig.GreyLines lines = Autoconfig.INSTANCE.findGreyLines(screen, hpBarY, card, null);
        assertEquals(SyntheticScreen.GREY_LINE_Y + 2, lines.getCaughtBox().getTop());
        assertEquals(SyntheticScreen.GREY_LINE_Y + 59, lines.getCaughtBox().getBottom());
        assertFalse(Autoconfig.INSTANCE.findGreyLines(surface(SyntheticScreen.monsterScreen()), hpBarY, card, null).hasCaughtBox());
    }
}
