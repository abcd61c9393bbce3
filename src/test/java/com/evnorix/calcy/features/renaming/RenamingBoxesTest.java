package com.evnorix.calcy.features.renaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.preference.PreferenceManager;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Boxes made through the box list's model are stored in the settings and come back at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenamingBoxesTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private GlobalState start() {
        return new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context));
    }

    private static List<String> describe(List<RenamingBox> boxes) {
        List<String> text = new ArrayList<>();
        for (RenamingBox box : boxes) {
            text.add(box.getName() + "=" + (box.getEnabledScheme() == null ? null : box.getEnabledScheme().toText()));
        }
        return text;
    }

    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void boxesSchemesOrderAndTriggerSurviveARestart() throws InterruptedException {
        GlobalState state = start();
        RenamingViewModel model = state.getLifecycle().getRenaming();
        BoxEditPresenter editor = model.getBoxEditPresenter();
        for (String name : new String[]{"Great", "Ultra"}) {
            editor.startNewBox();
            editor.setName(name);
            editor.setEnabled(true);
            editor.getBox().setScheme(state.getRenamer().parseScheme(name.charAt(0) + " $Pvp15RankM$ $CP$"));
            editor.onSaveConfirmed();
            Thread.sleep(2); // box ids are the clock's millis
        }
        model.moveItem(3, 2);
        model.saveOrder();
        RenamingBoxManager boxes = state.getRenamer().getHandler();
        boxes.setBoxTriggerById(boxes.findBoxByName("Ultra"), "100");
        state.getRenamer().saveState();
        List<String> before = describe(model.getBoxes());
        assertEquals("Ultra=U $Pvp15RankM$ $CP$", before.get(2));

        GlobalState restarted = start();
        RenamingBoxManager reloaded = restarted.getRenamer().getHandler();
        assertEquals(before, describe(reloaded.getBoxes()));
        HistoryItem perfect = new HistoryItem(restarted.getGameStats().getMonsterShadow(183, 0), 20.0,
                IvCombination.Companion.max(), restarted.getCombinationStorage());
        assertSame(reloaded.findBoxByName("Ultra"), reloaded.findBoxForItem(perfect));
    }

    @Test
    public void theMinimumIvTriggerShowsTheSetPercent() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_high_iv_trigger", 57).commit();
        GlobalState state = start();
        RenamingBoxManager boxes = state.getRenamer().getHandler();
        String shown = null;
        for (RenamingBoxManager.Trigger trigger : boxes.getTriggers()) {
            if (trigger.getKey().equals("minIV")) {
                shown = boxes.getTriggerDescription(state.getResources(), trigger);
            }
        }
        assertEquals("IV ≥ 57%", shown);
    }

    @Test
    public void legacySchemeMovesIntoTheDefaultBoxAndDroppedTagsGo() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_rename_scheme", "$CP$$Dfndr$$HP$").commit();

        GlobalState state = start();

        RenamingBox defaultBox = state.getRenamer().getHandler().getDefaultBox();
        assertEquals("$CP$$HP$", defaultBox.getScheme().toText());
        assertFalse(state.getSettings().contains("pref_rename_scheme"));
        assertEquals(describe(state.getRenamer().getHandler().getBoxes()), describe(start().getRenamer().getHandler().getBoxes()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void templateAndCopyAddBoxesAndTheCopyLeavesTheTrigger() throws InterruptedException {
        GlobalState state = start();
        RenamingViewModel model = state.getLifecycle().getRenaming();
        List<Object[]> offers = new ArrayList<>();
        RenamingViewModel.RenamingView view = (RenamingViewModel.RenamingView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RenamingViewModel.RenamingView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showBoxCopySelection")) {
                        offers.add(args);
                    }
                    return null;
                });

        model.openTemplates(view);
        RenamingBox great = ((List<RenamingBox>) offers.get(0)[0]).get(1);
        ((Function1<RenamingBox, ?>) offers.get(0)[1]).invoke(great);
        RenamingBox added = model.getBoxes().get(model.getBoxes().size() - 1);
        assertEquals(great.getName(), added.getName());
        assertEquals("GL $Pvp15RankM$ $FastType$$SpecialType$$Special2Type$", added.getEnabledScheme().toText());
        assertEquals("minPvp15Rank", added.getRenamingKey());

        Thread.sleep(2);
        model.copyBox(view);
        ((Function1<RenamingBox, ?>) offers.get(1)[1]).invoke(added);
        RenamingBox copy = state.getRenamer().getHandler().findBoxByName(added.getName() + " 2");
        assertEquals(added.getEnabledScheme().toText(), copy.getEnabledScheme().toText());
        assertNull(copy.getRenamingKey());
    }

    @Test
    public void lastScanPreviewShowsTheNewestScanOrWarnsWithoutOne() throws InterruptedException {
        GlobalState state = start();
        RenamingViewModel model = state.getLifecycle().getRenaming();
        List<Object[]> calls = new ArrayList<>();
        model.addItem(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RenamingViewModel.RenamingView.class},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                }));

        model.setPreviewMode(RenamingViewModel.RenamingModes.PreviewMode.LAST_SCAN);
        assertEquals(Boolean.TRUE, last(calls, "setWarningVisible"));

        HistoryItem older = new HistoryItem(state.getGameStats().getMonsterShadow(183, 0), 20.0,
                IvCombination.Companion.max(), state.getCombinationStorage());
        state.getScanHistory().addScan(older);
        Thread.sleep(2);
        HistoryItem newer = new HistoryItem(state.getGameStats().getMonsterShadow(184, 0), 20.0,
                IvCombination.Companion.max(), state.getCombinationStorage());
        state.getScanHistory().addScan(newer);
        model.setPreviewMode(RenamingViewModel.RenamingModes.PreviewMode.EXAMPLE_1);
        model.setPreviewMode(RenamingViewModel.RenamingModes.PreviewMode.LAST_SCAN);
        assertSame(newer, last(calls, "onExampleSelected"));
        assertEquals(Boolean.FALSE, last(calls, "setWarningVisible"));
    }

    private static Object last(List<Object[]> calls, String method) {
        Object value = null;
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                value = call[1];
            }
        }
        return value;
    }
}
