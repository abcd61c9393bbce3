package com.evnorix.calcy.features.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnorix.calcy.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The v11 line's rules: strict 1/0 booleans, exact field count, CP/HP integrity, bad ancestor blocks skipped, unknown versions. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFormatRulesTest {

    @Test
    public void rejectsBadLinesAndSkipsBadAncestorBlocks() {
        GlobalState state = ScanHistoryStorageTest.state();
        HistoryItem item = HistorySeeder.INSTANCE.buildSeeds(1, state.getGameStats(), state.getCombinationStorage()).get(0);
        HistoryFormat v11 = HistoryFormatRegistry.INSTANCE.getLatest();
        String[] fields = v11.serialize(item).split("/", -1);

        String[] textBoolean = fields.clone();
        textBoolean[8] = "true";
        assertEquals(HistoryFormat.ParseResult.ParseFailure.ParsingError.class, parse(v11, String.join("/", textBoolean), state).getClass());
        assertEquals(HistoryFormat.ParseResult.ParseFailure.InvalidItemFormat.class,
                parse(v11, String.join("/", java.util.Arrays.copyOf(fields, fields.length - 1)), state).getClass());
        String[] lowHp = fields.clone();
        lowHp[6] = "5";
        assertEquals(HistoryFormat.ParseResult.ParseFailure.IntegrityCheckFailure.class, parse(v11, String.join("/", lowHp), state).getClass());

        HistoryItem ancestor = HistorySeeder.INSTANCE.buildSeeds(1, state.getGameStats(), state.getCombinationStorage()).get(0);
        ItemRelations.INSTANCE.hasAncestor(item, ancestor);
        HistoryFormat.ParseResult read = parse(v11, v11.serialize(item) + "§x/y", state);
        assertEquals(1, ((HistoryFormat.ParseResult.Success) read).getItem().getAncestors().size());
        assertNull(HistoryFormatRegistry.INSTANCE.create(12));
    }

    private static HistoryFormat.ParseResult parse(HistoryFormat format, String line, GlobalState state) {
        return format.parseItem(line, state.getGameStats(), state.getCombinationStorage());
    }
}
