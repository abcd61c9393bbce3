package com.evnorix.calcy.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evnorix.calcy.CalcyApplication;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import app.util.datetime.SimpleDate;
import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

/** The scan history file: v11 lines with § ancestor blocks, written through a temp file, read back as the same items. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryStorageTest {

    public static AdSessionTracker tracker() {
        return AdSessionTracker.Companion.getOrCreate(RuntimeEnvironment.getApplication());
    }

    /** A fresh GlobalState on this test's files (the instance is kept across tests otherwise). */
    public static GlobalState state() {
        GlobalState.Companion.clearInstance();
        return GlobalState.Companion.getOrCreate(RuntimeEnvironment.getApplication(), tracker());
    }

    static ScanHistory open(GlobalState state) {
        Application app = RuntimeEnvironment.getApplication();
        return new ScanHistory(CalcyApplication.Companion.getExternalRoot(app), CalcyApplication.Companion.getScanHistoryName(),
                true, 0L, state.getSettings(), state.getGameStats(), state.getCombinationStorage(), state.getStatsPreferences(),
                state.getRenamer().getHandler(), tracker(), tracker());
    }

    static List<String> lines(List<HistoryItem> items, int version) {
        List<String> out = new ArrayList<>();
        for (HistoryItem item : items) {
            out.add(HistoryFormatRegistry.INSTANCE.serializeItem(item, version));
        }
        return out;
    }

    @Test
    public void savesV11WithAncestorsThroughATempFileAndReloadsTheSameItems() throws Exception {
        GlobalState state = state();
        ScanHistory history = state.getScanHistory();
        // A lucky item with IVs 10/10/14 (the scan's IV floor for lucky is 10), made the other item's ancestor.
        List<HistoryItem> seeds = new ArrayList<>();
        for (YesNoState lucky : new YesNoState[]{YesNoState.NO, YesNoState.YES}) {
            seeds.add(new HistoryItem(state.getGameStats().getMonster(184, 0), ShadowFormFlag.getNormalFlag(),
                    lucky == YesNoState.YES ? 12.5 : 41.0, false, new IvCombination(10, 10, 14), null, null, null, Gender.ERROR, lucky,
                    SimpleDate.Companion.unknown(), KnownState.UNKNOWN, Weight.Companion.getInvalid(), Height.getInvalid(),
                    HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, state.getCombinationStorage(), null));
        }
        ItemRelations.INSTANCE.hasAncestor(seeds.get(0), seeds.get(1).copyWithFlag(false));
        ScanHistory.addAllItems$default(history, seeds, null, 2, null);
        assertEquals(2, history.getItemCount());
        history.saveToStorage(true);

        File dir = CalcyApplication.Companion.getExternalRoot(RuntimeEnvironment.getApplication());
        List<String> stored = Files.readAllLines(new File(dir, "ScanHistory").toPath());
        assertEquals("v11", stored.get(0));
        List<String> oldestFirst = lines(history.getItems(), 11);
        java.util.Collections.reverse(oldestFirst);
        assertEquals(oldestFirst, stored.subList(1, stored.size()));
        assertTrue(String.join("\n", stored).contains("§"));
        String[] names = dir.list();
        for (String name : names) {
            assertFalse(name, name.matches("ScanHistory_\\d+"));
        }
        assertEquals(lines(history.getItems(), 11), lines(open(state).getItems(), 11));
    }

    @Test
    public void readsEveryOlderVersionAndWritesTheFileBackAsV11() throws Exception {
        GlobalState state = state();
        HistoryItem item = HistorySeeder.INSTANCE.buildSeeds(1, state.getGameStats(), state.getCombinationStorage()).get(0);
        for (int version = 0; version < 11; version++) {
            HistoryFormat.ParseResult read = HistoryFormatRegistry.INSTANCE.create(version).parseItem(
                    HistoryFormatRegistry.INSTANCE.serializeItem(item, version), state.getGameStats(), state.getCombinationStorage());
            HistoryItem back = ((HistoryFormat.ParseResult.Success) read).getItem();
            assertEquals("v" + version, item.getSpecies(), back.getSpecies());
            assertEquals("v" + version, item.getCp() + "/" + item.getHp(), back.getCp() + "/" + back.getHp());
            assertEquals("v" + version, item.getFastMove(), back.getFastMove());
        }
        File file = new File(CalcyApplication.Companion.getExternalRoot(RuntimeEnvironment.getApplication()), "ScanHistory");
        Files.write(file.toPath(), ("v10\n" + HistoryFormatRegistry.INSTANCE.serializeItem(item, 10) + "\n").getBytes());
        ScanHistory history = open(state);
        assertEquals(1, history.getItemCount());
        assertEquals("v11", Files.readAllLines(file.toPath()).get(0));
    }

    @Test
    public void dropsItemsPastTheDaysStoredUnlessSavedOrAmongTheTopCp() throws Exception {
        GlobalState state = state();
        state.getSettings().putInt("pref_scan_history_keep_top_cp", 1);
        List<HistoryItem> items;
        do { // a tie at the top CP keeps both tied items
            items = HistorySeeder.INSTANCE.buildSeeds(3, state.getGameStats(), state.getCombinationStorage());
            items.sort((a, b) -> b.getCp() - a.getCp());
        } while (items.get(0).getCp() == items.get(1).getCp());
        app.util.datetime.Timestamp old = new app.util.datetime.Timestamp(System.currentTimeMillis() - 3 * 86_400_000L);
        for (HistoryItem item : items) {
            item.setLastScanDate(old);
        }
        items.get(2).setDirty(true);
        StringBuilder file = new StringBuilder("v11\n");
        for (HistoryItem item : items) {
            file.append(HistoryFormatRegistry.INSTANCE.serializeItem(item, 11)).append("\n");
        }
        Files.write(new File(CalcyApplication.Companion.getExternalRoot(RuntimeEnvironment.getApplication()), "ScanHistory").toPath(),
                file.toString().getBytes());

        List<HistoryItem> kept = open(state).getItems();
        List<Long> ids = new ArrayList<>();
        for (HistoryItem item : kept) {
            ids.add(item.getInstanceId());
        }
        assertEquals(2, ids.size());
        assertTrue(ids.contains(items.get(0).getInstanceId()));
        assertTrue(ids.contains(items.get(2).getInstanceId()));
    }

    @Test
    public void keepsAScanAddedWhileAFullSaveIsStillToBeWritten() throws Exception {
        GlobalState state = state();
        state.getSettings().putBoolean("pref_save_history_main_thread", true);
        app.util.TFile dir = CalcyApplication.Companion.getExternalRoot(RuntimeEnvironment.getApplication());
        ScanHistory history = new ScanHistory(dir, "Scans", true, 1000L, state.getSettings(), state.getGameStats(),
                state.getCombinationStorage(), state.getStatsPreferences(), state.getRenamer().getHandler(), tracker(), tracker());
        List<HistoryItem> scans = HistorySeeder.INSTANCE.buildSeeds(2, state.getGameStats(), state.getCombinationStorage());
        assertEquals(0, history.addToHistory(scans.get(0)).getStatus());
        // The full save is posted with the one item; the second scan comes before it is written.
        history.saveToStorage(false);
        assertEquals(0, history.addToHistory(scans.get(1)).getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> stored = Files.readAllLines(new File(dir, "Scans").toPath());
        assertTrue(stored.contains(HistoryFormatRegistry.INSTANCE.serializeItem(scans.get(1), 11)));
    }
}
