package com.evnorix.calcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evnorix.calcy.features.arena.ArenaPresenter;
import com.evnorix.calcy.features.arena.ArenaView;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.views.autocomplete.ClearableAutoCompleteTextView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.adapters.AutocompleteItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import evnorix.calcy.R;

/** The feature screens as the app opens them: from its launcher to MainActivity, then the drawer item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeatureScreensTest {

    @BeforeClass
    public static void realSpinners() {
        // spinners report a selection as Android does (none for an empty list), not on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void release() {
        CalcyAppManager.Companion.release();
        app.server.AdSessionTracker.Companion.clearCurrent();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the given id (or, for id 0, of the type), once one of the overlay windows shows it. */
    public static <T extends View> T overlay(Class<T> type, int id) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Object[] found = new Object[1];
        ShellRun.waitUntil(() -> {
            for (View view : windows.getViews()) {
                View shown = id != 0 ? view.findViewById(id) : find(view, type);
                if (shown != null && shown.isShown() && type.isInstance(shown)) {
                    found[0] = shown;
                    return true;
                }
            }
            return false;
        }, 20000);
        assertNotNull("no overlay shows " + type.getSimpleName(), found[0]);
        return type.cast(found[0]);
    }

    /** The game's CP formula for IVs at a level (10 at the least). */
    public static int cp(com.evnorix.calcy.gamestats.MonsterStats monster, int att, int def, int sta, double level) {
        double cpm = com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.getCpMultiplier(level);
        return Math.max(10, (int) Math.floor((monster.getAttack() + att) * Math.sqrt(monster.getDefense() + def)
                * Math.sqrt(monster.getStamina() + sta) * cpm * cpm / 10));
    }

    /** A row's text as the list shows it. */
    public static String rowText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The app from its launcher to MainActivity, then the drawer item. */
    public static Activity open(int drawerItem) throws Exception {
        Activity main = new AppStart().startToMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        ShellRun.idle(500);
        return main;
    }

    @Test
    public void arenaScreenOpensFromTheDrawerAndTakesABoss() throws Exception {
        Activity main = open(R.id.arenaFragment);
        GlobalState state = GlobalState.getInstance();
        com.evnorix.calcy.features.history.HistoryItem snorlax = com.evnorix.calcy.features.FeatureFixture.scan(state, 552, 30, 15, 14, 13, 6, 14, 18);
        com.evnorix.calcy.features.history.HistoryItem venusaur = com.evnorix.calcy.features.FeatureFixture.scan(state, 3, 30, 15, 14, 13, 1, 10, 8);
        ArenaView arena = find(main.getWindow().getDecorView(), ArenaView.class);
        assertNotNull(arena);
        ArenaPresenter presenter = GlobalState.getInstance().getLifecycle().getArena();
        Spinner tiers = arena.findViewById(R.id.spinner_defender_tier);
        assertEquals(presenter.getTierNames().size(), tiers.getAdapter().getCount());

        // the user picks Mewtwo from the defender field's list
        ClearableAutoCompleteTextView name = arena.findViewById(R.id.monster_name);
        int position = -1;
        for (int i = 0; i < name.getAdapter().getCount(); i++) {
            Object value = ((AutocompleteItem.SpinnerItem) name.getAdapter().getItem(i)).getValue();
            if (((MonsterShadow) value).getMonster().getId() == 1131 && !((MonsterShadow) value).hasShadowForm()) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        name.getOnItemClickListener().onItemClick(null, name, position, position);
        ShellRun.waitUntil(() -> presenter.getDefenderPrimaryType() != com.evnorix.calcy.gamestats.Type.NONE, 5000);
        assertEquals(com.evnorix.calcy.gamestats.Type.PSYCHIC, presenter.getDefenderPrimaryType());
        assertEquals("Mewtwo", ((TextView) arena.findViewById(R.id.monster_name)).getText().toString());
        assertEquals(View.VISIBLE, arena.findViewById(R.id.monster_type1).getVisibility());

        // the counters list: the user's scans against the boss, each with its CP
        androidx.recyclerview.widget.RecyclerView counters = arena.findViewById(R.id.arena_recommendations_list);
        ShellRun.waitUntil(() -> counters.getAdapter().getItemCount() == 2 && counters.findViewHolderForAdapterPosition(1) != null, 10000);
        java.util.Map<String, String> shown = new java.util.HashMap<>();
        for (int i = 0; i < 2; i++) {
            shown.put(rowText(counters, i, R.id.name), rowText(counters, i, R.id.cp));
        }
        assertEquals(java.util.Map.of("Snorlax", String.valueOf(cp(snorlax.getMonster(), 15, 14, 13, 30)), "Venusaur", String.valueOf(cp(venusaur.getMonster(), 15, 14, 13, 30))), shown);
    }

    @Test
    public void detailsPagerOpensWithItsThreePages() throws Exception {
        Activity main = new AppStart().startToMain();
        GlobalState state = GlobalState.getInstance();
        com.evnorix.calcy.gamestats.MonsterShadow bulbasaur = state.getGameStats().getMonsterShadow(1, 0);
        state.getScanHistory().getChangeTracker().setCurrentScan(new com.evnorix.calcy.features.history.HistoryItem(
                bulbasaur, 20, new app.gamedata.IvCombination(10, 12, 14), state.getCombinationStorage()));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.detailsFragment, 0);
        ShellRun.idle(500);
        ViewPager pager = main.findViewById(R.id.details_pager);
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.details_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.combinations).toUpperCase(java.util.Locale.ROOT), tabs.getTabAt(1).getText().toString());
        // the combinations page: the scan's CP by the game's formula, and every IV triple that gives its CP and HP at level 20
        com.evnorix.calcy.gamestats.MonsterStats stats = bulbasaur.getMonster();
        int cp = cp(stats, 10, 12, 14, 20);
        assertEquals(String.valueOf(cp), ((TextView) main.findViewById(R.id.combinations_textview_cp)).getText().toString());
        double cpm = com.evnorix.calcy.gamestats.MonsterRules.INSTANCE.getCpMultiplier(20);
        int matching = 0;
        for (int iv = 0; iv < 4096; iv++) {
            int a = iv >> 8, d = (iv >> 4) & 15, st = iv & 15;
            if (cp(stats, a, d, st, 20) == cp && (int) ((stats.getStamina() + st) * cpm) == (int) ((stats.getStamina() + 14) * cpm)) {
                matching++;
            }
        }
        assertEquals(String.valueOf(matching), ((TextView) main.findViewById(R.id.combinations_textview_count)).getText().toString());
        pager.setCurrentItem(2);
        ShellRun.idle(300);
        assertEquals(2, tabs.getSelectedTabPosition());
    }
}
