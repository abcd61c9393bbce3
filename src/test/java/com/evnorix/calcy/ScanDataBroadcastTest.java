package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.image.analysis.DeviceOrderBitmap;
import com.evnorix.calcy.image.analysis.SyntheticScreen;
import com.evnorix.screencapture.MirroredScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import evnorix.calcy.R;

/**
 * The SCAN_DATA broadcast: with its setting on, a monster scanned by click-to-scan and added to
 * the history is sent to other apps with its name, CP, HP and IVs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {MirroredScreen.class, DeviceOrderBitmap.class})
public class ScanDataBroadcastTest {

    @After
    public void release() {
        CalcyAppManager.Companion.release();
    }

    @Test
    public void aScannedMonsterIsBroadcast() throws Exception {
        Activity main = CaptureStart.startApp();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_intent_after_scan", true).apply();
        // Snorlax at level 20 with 15 / 15 / 15: CP and HP by the game's formula from the shipped
        // base stats, the level's dot where the app's arc puts it for the trainer level, and the
        // game's power-up cost at level 20, 2500 stardust
        GameStats stats = GlobalState.getInstance().getGameStats();
        MonsterStats snorlax = stats.getFamily(143).getPrimaryForm();
        double level = 20;
        double cpm = MonsterRules.INSTANCE.getCpMultiplier(level);
        int cp = (int) ((snorlax.getAttack() + 15) * Math.sqrt(snorlax.getDefense() + 15) * Math.sqrt(snorlax.getStamina() + 15) * cpm * cpm / 10);
        int hp = (int) ((snorlax.getStamina() + 15) * cpm);
        int trainerLevel = GlobalState.getInstance().getStatsPreferences().getTrainerLevel();
        double angle = ArcCalc.INSTANCE.arcRadFromExperience(level, trainerLevel, false, (ArcCalc.ArcTrainerLevelConfig) stats.getArcConfigs().get(0), false);
        MirroredScreen.show(SyntheticScreen.monsterScreen("Snorlax", cp, hp, angle, 2500));

        main.findViewById(R.id.mode_manual).performClick();
        CaptureStart.startGame(main);
        CaptureStart.tapHotButton();

        Intent[] sent = new Intent[1];
        ShellRun.waitUntil(() -> {
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("evnorix.calcy.SCAN_DATA".equals(intent.getAction())) {
                    sent[0] = intent;
                }
            }
            return sent[0] != null;
        }, 120000);
        assertNotNull("no SCAN_DATA broadcast", sent[0]);
        JSONObject data = new JSONObject(sent[0].getStringExtra("evnorix.calcy.DATA"));
        assertEquals("Snorlax", data.getString("name"));
        assertEquals(cp, data.getInt("cp"));
        assertEquals(hp, data.getInt("hp"));
        assertEquals("15 15 15", data.getInt("att_iv") + " " + data.getInt("def_iv") + " " + data.getInt("sta_iv"));
    }
}
