package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import app.capture.ImageSource;
import app.capture.ScreenshotImage;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.SyntheticScreen;

import evnorix.calcy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Screens handed to the running app's scan: the app started as AppStart starts it, then a drawn
 * monster screen goes in through the menu's "Load image" or click-to-scan, is decided a monster
 * screen without a configuration, configures the scan (kept in the settings) and is read: the
 * hot button's preview and result overlays show the monster's name, CP and IVs. Without a level
 * arc, or on a screen with nothing to read, the configuration fails, and the overlay names what
 * it could not find.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ScanPathTest.DecodingImagesMedia.class, DeviceOrderBitmap.class})
public class ScanPathTest {

    /**
     * Robolectric's own MediaStore shadow answers getBitmap with a blank 100 x 100 image; this
     * one decodes what the content resolver serves, as the platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    @Test
    public void loadImageMenuShowsTheMonstersIvs() throws Exception {
        Activity main = startApp();
        TextView preview = loadImage(main, perfectSnorlax());
        assertEquals("Snorlax\nCP " + cp + "\nIV 100%", preview.getText().toString());
        // the configuration is kept: the scan config a restart builds from the settings is complete
        assertTrue(new ScanConfig(GlobalState.getInstance().getSettings(), false).isConfigured());
        // a tap on the preview opens the whole result
        preview.performClick();
        assertEquals("Snorlax", text(R.id.textview_name));
        assertEquals(cp + " " + main.getString(R.string.cp) + " / " + hp + " " + main.getString(R.string.hp), text(R.id.textview_cp) + " / " + text(R.id.textview_hp));
        assertEquals("100.0%", text(R.id.textview_iv));
        assertEquals("15 15 15", text(R.id.textview_att_iv) + " " + text(R.id.textview_def_iv) + " " + text(R.id.textview_hp_iv));
    }

    @Test
    public void loadImageOfASoftEdgedScreenShowsTheMonstersIvs() throws Exception {
        Activity main = startApp();
        // Venusaur (base 198 / 189 / 190) at level 32 with 11 / 9 / 6, scaled up with filtering as a
        // phone's screenshot can be: each grey line gets rows of grey-white blend above and below it
        Bitmap screen = Bitmap.createScaledBitmap(monsterScreen("Venusaur", 32, 198 + 11, 189 + 9, 190 + 6, 6000), 1080, 1920, true);
        assertEquals("Venusaur\nCP " + cp + "\nIV 56-58%", loadImage(main, screen).getText().toString());
    }

    @Test
    public void clickToScanShowsTheMonstersIvs() throws Exception {
        startApp();
        // what ScreenshotTaker hands on once the capture has taken its screenshot
        ImageSource[] screens = {ScreenshotImage.Companion.wrap(perfectSnorlax())};
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens, true, false);
        assertEquals("Snorlax\nCP " + cp + "\nIV 100%", ((TextView) ShellRun.waitForOverlay(R.id.preview_text)).getText().toString());
    }

    @Test
    public void clickToScanScreensShowTheMissingArc() throws Exception {
        Activity main = startApp();
        // a screen with nothing to read: the set-up finds no monster screen in it
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(new ImageSource[] {ScreenshotImage.Companion.wrap(SyntheticScreen.blank())}, true, false);
        assertEquals(main.getString(R.string.could_not_find) + " " + main.getString(R.string.config_fail_monster_screen), text(R.id.message1));
        ShellRun.waitForOverlay(R.id.button_ok).performClick();
        ImageSource[] screens = {ScreenshotImage.Companion.wrap(SyntheticScreen.monsterScreen())};
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens, true, false);
        assertEquals(main.getString(R.string.could_not_find) + " " + main.getString(R.string.config_fail_arc), ((TextView) ShellRun.waitForOverlay(R.id.message1)).getText().toString());
    }

    private int cp;
    private int hp;

    /**
     * Snorlax (base 190 / 169 / 330 in the shipped game data) at level 20 with 15 / 15 / 15: CP and
     * HP by the game's formula, the level's dot where the app's arc puts it for the trainer level,
     * and level 20's power-up cost of 2500 stardust; the candy line names the species too.
     */
    private Bitmap perfectSnorlax() {
        return monsterScreen("Snorlax", 20, 190 + 15, 169 + 15, 330 + 15, 2500);
    }

    /** A monster screen for the species' base stats plus IVs (att, def, sta) at the level. */
    private Bitmap monsterScreen(String name, double level, int att, int def, int sta, int dust) {
        MonsterRules rules = MonsterRules.INSTANCE;
        double cpm = rules.getCpMultipliers()[rules.levelToIndex(level)];
        cp = (int) (att * Math.sqrt(def) * Math.sqrt(sta) * cpm * cpm / 10);
        hp = (int) (sta * cpm);
        GameStats stats = GlobalState.getInstance().getGameStats();
        int trainerLevel = GlobalState.getInstance().getStatsPreferences().getTrainerLevel();
        double angle = ArcCalc.INSTANCE.arcRadFromExperience(level, trainerLevel, false, (ArcCalc.ArcTrainerLevelConfig) stats.getArcConfigs().get(0), false);
        return SyntheticScreen.monsterScreen(name, cp, hp, angle, dust);
    }

    /** The screen saved as a PNG and loaded with the menu's "Load image": the preview it gives. */
    private static TextView loadImage(Activity main, Bitmap screen) throws IOException {
        File file = new File("target/synthetic-monster-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the result's CP and HP row, as the user switches it on in the output settings
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_toast_cp_hp", true).commit();
        new AppStart().loadImage(main, file);
        return ShellRun.waitForOverlay(R.id.preview_text);
    }

    private static String text(int id) {
        return ((TextView) ShellRun.waitForOverlay(id)).getText().toString();
    }

    private Activity startApp() throws Exception {
        localserver.LocalServer.start(java.nio.file.Paths.get("stubs/localserver/data")).asAppServer();
        Activity main = new AppStart().startToMain();
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
        return main;
    }
}
