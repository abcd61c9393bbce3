package com.evnorix.calcy.features.renaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.gamedata.IvCombination;
import app.server.AdSessionTracker;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.features.history.HistoryItem;
import appraisal.Gender;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Nicknames for scans of the shipped game data (Azumarill, id 184), through the formatter and the
 * box manager that GlobalState builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenamingFormatterTest {

    private GlobalState state;
    private RenamingFormatter formatter;

    @After
    public void release() {
        AdSessionTracker.Companion.clearCurrent();
    }

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        state = new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context));
        formatter = state.getRenamer();
    }

    private HistoryItem scan(int attack, int defense, int stamina) {
        return new HistoryItem(state.getGameStats().getMonsterShadow(184, 0), 20.0,
                new IvCombination(attack, defense, stamina), state.getCombinationStorage());
    }

    @Test
    public void defaultBoxSchemeGivesTheScansCpAndIv() {
        formatter.getHandler().getDefaultBox().setScheme(formatter.parseScheme("$CP$ $IVPerfect$"));
        HistoryItem item = scan(15, 14, 13);

        MonsterStats species = item.getSpeciesCopy();
        double cpm = MonsterRules.INSTANCE.getCpMultiplier(20.0);
        int cp = (int) Math.floor((species.getAttack() + 15) * Math.sqrt(species.getDefense() + 14)
                * Math.sqrt(species.getStamina() + 13) * cpm * cpm / 10);
        assertEquals(cp + " " + Math.round(42 * 100.0 / 45), formatter.formatItem(item));
    }

    @Test
    public void nameFillTakesWhatTheLengthLimitLeaves() {
        HistoryItem item = scan(15, 14, 13);
        String cp = String.valueOf(item.getCp());
        String text = formatter.formatWithScheme(item, formatter.parseScheme("$CP$ $NameFill$!"));

        String name = item.getName().substring(0, RenamingFormatter.MAX_NAME_LENGTH - cp.length() - 2);
        assertEquals(cp + " " + name + "!", text);
        assertFalse(RenamingFormatter.NameFillBuilder.INSTANCE.measureRemainingSpace(text).isOverflowing());
        assertTrue(RenamingFormatter.NameFillBuilder.INSTANCE
                .measureRemainingSpace(formatter.formatWithScheme(item, formatter.parseScheme("$Name$ $CP$ $HP$")))
                .isOverflowing());
    }

    @Test
    public void ivStarsFollowTheAppraisalThresholds() {
        RenamingScheme stars = formatter.parseScheme("$IVStars$");
        assertEquals("4", formatter.formatWithScheme(scan(15, 15, 15), stars));
        assertEquals("3", formatter.formatWithScheme(scan(15, 14, 13), stars));
        assertEquals("1", formatter.formatWithScheme(scan(10, 10, 5), stars));
        assertEquals("0", formatter.formatWithScheme(scan(0, 0, 0), stars));
    }

    @Test
    public void missingValuesUnknownTagsAndSymbolBlocks() {
        HistoryItem item = scan(15, 14, 13);
        // no catch date, gender, luck or moves known; an unknown tag stays text
        assertEquals("?$Foo$", formatter.formatWithScheme(item,
                formatter.parseScheme("$CatchDate$$Gender$$Lucky$$FastType$$Foo$")));

        item.setGender(Gender.FEMALE);
        item.setFastMove(state.getGameStats().getMove(3));
        item.setChargeMove1(state.getGameStats().getMove(13));
        String symbols = formatter.formatWithScheme(item, formatter.parseScheme("$Gender$$FastType$$SpecialType$"));
        assertEquals(RenamingFormatter.GenderSymbols.SYMBOLS.getFemale() + formatter.getTypeSymbol(Type.WATER)
                + formatter.getTypeSymbol(Type.FAIRY), symbols);
        state.getSettings().putString("pref_renaming_gender_symbols", "letters");
        assertEquals("F", formatter.formatWithScheme(item, formatter.parseScheme("$Gender$")));

        // a scan with moves falls in the moves box, which uses the compact scheme
        assertEquals(formatter.formatWithScheme(item, formatter.getCompactScheme()), formatter.formatItem(item));
        formatter.getHandler().getDefaultBoxFor(true).setHasScheme(false);
        assertEquals("", formatter.formatItem(item));
    }

    @Test
    public void triggerPutsAPerfectScanInItsBox() {
        RenamingBoxManager boxes = formatter.getHandler();
        boxes.createBox("Hundo");
        RenamingBox hundo = boxes.findBoxByName("Hundo");
        hundo.setScheme(formatter.parseScheme("100 $Name3$"));
        hundo.setHasScheme(true);
        boxes.setBoxTriggerById(hundo, "100");

        HistoryItem perfect = scan(15, 15, 15);
        HistoryItem other = scan(15, 14, 13);
        boxes.assignBoxToItem(perfect);
        boxes.assignBoxToItem(other);

        assertEquals(hundo.getId(), perfect.getRenameKey());
        assertEquals("100 Azu", formatter.formatItem(perfect));
        assertEquals(boxes.getDefaultBox().getId(), other.getRenameKey());
    }
}
