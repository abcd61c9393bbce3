package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.capture.ImageSource;
import app.capture.ScreenshotImage;

import app.bitmap.pixels.Rect2;

import com.evnorix.calcy.image.analysis.ArcScanner;
import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;
import com.evnorix.calcy.image.analysis.GameScreens;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.SyntheticScreen;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's other screens handed to the running app's scan, as the capture hands them on: the
 * screen type is decided from the pixels, its reader runs and the overlay shows what was read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceOrderBitmap.class)
public class GameScreenScanTest {

    @After
    public void release() {
        ShellRun.reset();
    }

    @Test
    public void raidLobbyShowsTheBossInTheArenaOverlay() throws Exception {
        // the served tier list (Snorlax tier 5, Medicham tier 1) over the game data's tiers, applied once the device is online
        app.analytics.StartupServerUpdatesTest.online(RuntimeEnvironment.getApplication());
        startApp(java.nio.file.Paths.get(GameScreenScanTest.class.getResource("/localserver/tiers").toURI()));
        ShellRun.waitUntil(() -> app.gamedata.ActiveBossesHandler.Companion.readFromPrefs(new app.prefs.PrefsStore(
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), false)).getTimestamp() > 0, 20000);
        String boss = "Snorlax";
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.raidLobby(boss)), true, false);
        assertEquals(boss, ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
        assertEquals("T5", ((android.widget.Spinner) ShellRun.shownOverlay(R.id.spinner_defender_tier)).getSelectedItem());
    }

    @Test
    public void unknownRaidBossNameIsReportedAsAnError() throws Exception {
        startApp();
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.raidLobby("Xqzvw")), true, false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error), ((TextView) ShellRun.waitForOverlay(R.id.preview_text)).getText().toString());
        assertNull(ShellRun.shownOverlay(R.id.monster_name));
    }

    @Test
    public void liveCaptureGathersFiveRaidLobbyFramesBeforeReading() throws Exception {
        startApp();
        String boss = "Mewtwo";
        app.scan.ScanDistributor distributor = CalcyAppManager.getInstance().getCaptureManager();
        // what AutoScanController hands on from the running capture, frame by frame
        distributor.onAutoScanScreen(ScreenshotImage.Companion.wrap(GameScreens.raidLobby(boss)), false);
        ShellRun.waitUntil(() -> !distributor.isAnalysisRunning(), 300000);
        assertNull("read before the frames were gathered", ShellRun.shownOverlay(R.id.monster_name));
        for (int i = 0; i < 5; i++) {
            distributor.onAutoScanScreen(ScreenshotImage.Companion.wrap(GameScreens.raidLobby(boss)), false);
            ShellRun.idle(100);
        }
        assertEquals(boss, ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
    }

    @Test
    public void dynaBossShowsTheBossInTheArenaOverlay() throws Exception {
        startApp();
        String boss = "Snorlax";
        String prefix = RuntimeEnvironment.getApplication().getString(R.string.dyna);
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.dynaBoss(prefix, boss)), true, false);
        assertEquals(boss, ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
    }

    @Test
    public void gymDefenderGoesIntoTheArenaOverlay() throws Exception {
        startApp();
        // a raid lobby's boss first; the gym's defender, a short name, replaces it in the open overlay
        app.scan.ScanDistributor distributor = CalcyAppManager.getInstance().getCaptureManager();
        distributor.analyzeClick2Scan(screens(GameScreens.raidLobby("Venusaur")), true, false);
        assertEquals("Venusaur", ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
        String defender = "Marill";
        distributor.analyzeClick2Scan(screens(GameScreens.gym(defender)), true, false);
        ShellRun.waitUntil(() -> !distributor.isAnalysisRunning(), 300000);
        assertEquals(defender, ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
    }

    @Test
    public void appraisalBarsGiveTheIvsInThePreview() throws Exception {
        startApp();
        configure();
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.appraisal(12, 5, 15)), true, false);
        String shown = ((TextView) ShellRun.waitForOverlay(R.id.preview_text)).getText().toString();
        assertTrue(shown, shown.contains("12/5/15"));
    }

    @Test
    public void pvpFightShowsTheOpponentInTheTrainer() throws Exception {
        startApp();
        // the hot button menu's PvP trainer switch
        CalcyAppManager.getInstance().getMainScreen().getMainMenu().getView().findViewById(R.id.button_battle_helper).performClick();
        String opponent = "Medicham";
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.pvpFight(opponent)), true, false);
        assertEquals(opponent, ((TextView) ShellRun.waitForOverlay(R.id.monster_name)).getText().toString());
    }

    @Test
    public void scrolledScreenAddsTheMovesToTheLastScan() throws Exception {
        startApp();
        configure();
        // Snorlax (shipped game data: Lick, Body Slam, Hyper Beam, Superpower), loaded from the history as the scan shown last
        GlobalState state = GlobalState.getInstance();
        com.evnorix.calcy.features.history.HistoryItem item = new com.evnorix.calcy.features.history.HistoryItem(
                state.getGameStats().getMonster(552, 0).findShadowForm(), 20, new app.gamedata.IvCombination(15, 15, 15), state.getCombinationStorage());
        state.getScanHistory().getChangeTracker().loadScan(item);
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.scrolledMonster("Lick", "Hyper Beam")), true, false);
        ShellRun.waitForOverlay(R.id.preview_moves_indicator);
        assertEquals("Lick / Hyper Beam", item.getFastMove().getName() + " / " + item.getChargeMove1().getName());
    }

    @Test
    public void gymBadgeShowsItsOverallProgressInThePreview() throws Exception {
        startApp();
        CalcyAppManager.getInstance().getCaptureManager().analyzeClick2Scan(screens(GameScreens.gymBadge(0.4, app.config.AppSettings.INSTANCE.getSilverColor())), true, false);
        // silver is the second level: the first level's exp and 40 % of the second's, of all three levels' exp
        int[] exp = app.ixdevan.IxdeVanStats.getThresholds();
        String overall = String.format(java.util.Locale.getDefault(), "%.1f%%", (exp[0] + exp[1] * 0.4) * 100.0 / (exp[0] + exp[1] + exp[2]));
        String shown = ((TextView) ShellRun.waitForOverlay(R.id.preview_text)).getText().toString();
        assertTrue(shown, shown.endsWith(overall));
    }

    /** The configuration autoconfig builds from a monster screen of SyntheticScreen's layout. */
    private static void configure() {
        ScanConfig config = CalcyAppManager.getInstance().getScanConfig();
        config.setScreenshotRect(new Rect2(0, 0, SyntheticScreen.WIDTH, SyntheticScreen.HEIGHT));
        config.setWhiteBox(new Rect2(SyntheticScreen.CARD_LEFT, SyntheticScreen.CARD_TOP, SyntheticScreen.CARD_RIGHT, SyntheticScreen.HEIGHT));
        config.setHpBarY((SyntheticScreen.HP_BAR_TOP + SyntheticScreen.HP_BAR_BOTTOM) / 2);
        config.setGreyLineY(SyntheticScreen.GREY_LINE_Y, false);
        config.setCpRect(new Rect2(200, 60, 520, 130));
        config.setHpRect(new Rect2(250, 660, 470, 700));
        config.setArcConfig(new ArcScanner.ArcConfig(360, 420, 280, 1.0, false));
    }

    /** The screens the click-to-scan capture takes: three frames of the same screen. */
    private static ImageSource[] screens(android.graphics.Bitmap bitmap) {
        return new ImageSource[] {ScreenshotImage.Companion.wrap(bitmap), ScreenshotImage.Companion.wrap(bitmap.copy(bitmap.getConfig(), true)),
                ScreenshotImage.Companion.wrap(bitmap.copy(bitmap.getConfig(), true))};
    }

    private static void startApp() throws Exception {
        startApp(java.nio.file.Paths.get("stubs/localserver/data"));
    }

    private static void startApp(java.nio.file.Path serverData) throws Exception {
        localserver.LocalServer.start(serverData).asAppServer();
        new AppStart().startToMain();
        ShellRun.waitUntil(() -> !CalcyAppManager.getInstance().getTesseractHandler().isNotReady(), 20000);
    }
}
