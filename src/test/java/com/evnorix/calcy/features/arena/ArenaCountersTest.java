package com.evnorix.calcy.features.arena;

import static com.evnorix.calcy.features.FeatureFixture.await;
import static com.evnorix.calcy.features.FeatureFixture.scan;
import static com.evnorix.calcy.features.FeatureFixture.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppSettings;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStatsResolver;

import evnorix.calcy.R;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Raid counters for a boss from the user's scan history: the arena overlay a raid boss scan opens, and the presenter's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArenaCountersTest {
    @BeforeClass
    public static void realSpinners() {
        // spinners report a selection as Android does (none for no position), not on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void release() {
        ShellRun.reset();
    }


    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? "" : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String breakpoint(Object row) {
        return ((RecommendationRow) row).getDisplayValues(true, true, true, false).getLevelText().toString();
    }

    @Test
    @Config(application = com.evnorix.calcy.CalcyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void countersForABossFromHistoryWithBreakpointsAndSearchString() {
        ShellRun.main();
        GlobalState state = GlobalState.getInstance();
        state.getStatsPreferences().setTrainerLevel(50);
        GameStats g = state.getGameStats();
        Set<HistoryItem> scans = new HashSet<>(List.of(scan(state, 552, 30, 15, 14, 13, 6, 14, 18),
                scan(state, 3, 30, 15, 14, 13, 1, 10, 8), scan(state, 184, 30, 15, 14, 13, 3, 13, 11),
                scan(state, 308, 30, 15, 14, 13, 4, 17, 16)));
        ArenaPresenter arena = state.getLifecycle().getArena();

        // what the scan receiver hands the display for a raid boss screen: the arena overlay lists the counters
        MonsterShadow mewtwo = g.getMonsterShadow(1131, 0);
        CalcyAppManager.getInstance().getMainScreen().showRaidBoss(mewtwo, MonsterStatsResolver.INSTANCE.resolveShadowMonsterTier(mewtwo, g.getActiveRaidBosses(), g));
        RecyclerView list = FeatureScreensTest.overlay(RecyclerView.class, R.id.arena_recommendations_list);
        ShellRun.waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null, 20000);
        Set<String> shown = new HashSet<>();
        Set<String> scanned = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            shown.add(FeatureScreensTest.rowText(list, i, R.id.name) + " " + FeatureScreensTest.rowText(list, i, R.id.cp));
            for (int id : new int[] {R.id.name, R.id.cp, R.id.dps}) { // readable on the overlay's light background
                int color = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getCurrentTextColor();
                assertFalse("row " + i + " drawn white", AppSettings.isWhiteColor(color));
            }
        }
        for (HistoryItem item : scans) {
            scanned.add(item.getMonster().getName() + " " + FeatureScreensTest.cp(item.getMonster(), 15, 14, 13, 30));
        }
        assertEquals(scanned, shown);

        // the boss's moves give each max-attack counter its next breakpoint level, reachable at trainer level 50
        arena.setDefenderFastMove(g.getMove(5));
        arena.setDefenderChargeMove(g.getMove(16));
        await(() -> breakpoint(arena.getCurrentRecommendations().get(0)).contains("+"));
        for (Object row : arena.getCurrentRecommendations()) {
            String text = breakpoint(row);
            assertTrue(text, text.equals("max") || text.matches("30\\.0\u2009\\+\u2009\\d+\\.\\d"));
        }

        // the selected rows go to the clipboard as the game's search string; a deselected row leaves it
        RecommendationRow first = (RecommendationRow) arena.getCurrentRecommendations().get(0);
        HistoryItem firstItem = first.getFighterItem().historyItem();
        assertTrue(clip(), clip().contains("cp" + firstItem.getCp()));
        // species go in by the game's dex number (gamestats.sql: Snorlax is no. 143 under monster id 552)
        java.util.Map<Integer, Integer> dex = java.util.Map.of(552, 143, 3, 3, 184, 184, 308, 308);
        assertTrue(clip(), clip().startsWith(dex.get(firstItem.getMonster().getId()) + ","));
        assertTrue(clip(), clip().contains("143") && !clip().contains("552"));
        arena.onRecommendationClicked(0);
        assertFalse(clip(), clip().contains("cp" + firstItem.getCp()));

        // the DPS list orders the counters by their DPS against the boss
        arena.cycleDropdownList();
        double previous = Double.MAX_VALUE;
        for (Object row : arena.getCurrentRecommendations()) {
            double dps = ((RecommendationRow) row).getFighterItem().battleStats().getDps();
            assertTrue(dps <= previous);
            previous = dps;
        }
        assertEquals(0, arena.getCounterListIndex());
    }

    @Test
    public void breakpointsNeedTheBossMovesAndAMaxAttackIv() {
        GlobalState state = state();
        HistoryItem weak = scan(state, 3, 30, 14, 15, 15, 1, 10, 8);
        ArenaPresenter arena = state.getLifecycle().getArena();
        arena.onDefenderChanged(state.getGameStats().getMonsterShadow(1131, 0));
        await(() -> !arena.getCurrentRecommendations().isEmpty());
        String movesMissing = breakpoint(arena.getCurrentRecommendations().get(0));
        assertTrue(movesMissing, movesMissing.endsWith("?"));

        arena.setDefenderFastMove(state.getGameStats().getMove(5));
        arena.setDefenderChargeMove(state.getGameStats().getMove(16));
        await(() -> breakpoint(arena.getCurrentRecommendations().get(0)).equals("Att-IV?"));
        assertEquals(weak, ((RecommendationRow) arena.getCurrentRecommendations().get(0)).getFighterItem().historyItem());
        assertEquals("Att-IV?", breakpoint(arena.getCurrentRecommendations().get(0)));
    }

    @Test
    public void counterListsCycleWithinTheirGroup() {
        RaidCounters.DdListRules rules = RaidCounters.Companion;
        assertEquals(0, rules.nextInListA(2));
        assertEquals(4, rules.nextInListB(3));
        assertEquals(3, rules.nextInListB(5));
        assertEquals(0, rules.nextInListA(7));
        assertFalse(rules.isInAnyList(6));
    }
}
