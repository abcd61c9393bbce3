/*
 * Reads and writes history entries in the version-1 layout, a fixed 33-field line with no optional
 * fields. parseItemLine reads every field by index and builds a HistoryItem whose weight, height,
 * dynamax and buddy get fixed unknown or false values and whose last scan date equals its first.
 * Any missing or malformed field fails the whole line. serialize writes the same 33 fields in the
 * same order, with placeholders in indices 7 to 11, followed by one U+00A7-prefixed segment per
 * ancestor.
 */
package com.evnorix.calcy.features.history;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HistoryItemParserV1 extends HistoryFormat {
    private static final String TAG = HistoryItemParserV1.class.getSimpleName();

    public HistoryItemParserV1() {
        // Passes version 1 and 33, the number of item fields serialize writes; unlike V0, this
        // class keeps the parent field-count check unchanged.
        super(1, 33);
    }

    @Override
    protected ParseResult parseItemLine(
            String fullString, List<String> data,
            GameStats gameStats, CombinationCache combinationStorage) {
        // item is assigned only inside the try, so the return after the catch always has a built
        // item.
        HistoryItem item;
        try {
            Timestamp creationTime = parseScanDate(data.get(0));
            int rawMonsterId = Integer.parseInt(data.get(1));
            MonsterShadow composite = gameStats.getMonsterShadow(rawMonsterId, 0);
            MonsterStats rawMonster = composite.getMonster();
            int shadowCode = composite.getShadowFormCode();

            double startLevel = Double.parseDouble(data.get(2));
            int cp = Integer.parseInt(data.get(3));
            int hp = Integer.parseInt(data.get(4));
            // Unlike V0, the rename key and renamed flag are stored at indices 5 and 6 and passed
            // through to the item.
            long renameKey = Long.parseLong(data.get(5));
            boolean isRenamed = Boolean.parseBoolean(data.get(6));

            // Indices 7 to 11 are skipped because serialize writes zero or false placeholders
            // there; all three moves follow at 12 to 14 and are required.
            Move fastEntry = gameStats.getMoveById(Integer.parseInt(data.get(12)));
            Move rawFast = fastEntry != null ? HistoryFormat.Companion.ifRatedOrNull(fastEntry) : null;
            Move charge1Entry = gameStats.getMoveById(Integer.parseInt(data.get(13)));
            Move rawCharge1 = charge1Entry != null ? HistoryFormat.Companion.ifSupported(charge1Entry) : null;
            Move charge2Entry = gameStats.getMoveById(Integer.parseInt(data.get(14)));
            // An id that getMoveById cannot find leaves the move null; a found move still goes
            // through the filter, ifRatedOrNull for the fast move and ifSupported for charge
            // moves.
            Move rawCharge2 = charge2Entry != null ? HistoryFormat.Companion.ifSupported(charge2Entry) : null;

            double[] ivStats = {
                    Double.parseDouble(data.get(15)),
                    Double.parseDouble(data.get(16)),
                    Double.parseDouble(data.get(17)),
                    Double.parseDouble(data.get(18)),
                    Double.parseDouble(data.get(19)),
                    Double.parseDouble(data.get(20)),
                    Double.parseDouble(data.get(21)),
                    Double.parseDouble(data.get(22))
            };

            Gender gender = Gender.Companion.fromValue(Integer.parseInt(data.get(23)));

            String uniqueId = data.get(24);
            String secondaryId = data.get(25);

            boolean isHatched = Boolean.parseBoolean(data.get(26));
            boolean isDirty = Boolean.parseBoolean(data.get(27));

            // Indices 28 and 29 are required: a non-numeric combination index or a string
            // parseDoubles rejects fails the whole line, whereas V0 fell back to -1 and null.
            int ivCombinationIndex = Integer.parseInt(data.get(28));
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles(data.get(29));

            YesNoState lucky = YesNoState.Companion.fromValue(Integer.parseInt(data.get(30)));
            SimpleDate catchDate = SimpleDate.Companion.parse(data.get(31));
            // Favorite at index 32 is the last field; V0 passes KnownState.UNKNOWN in this
            // constructor slot.
            KnownState favorite = KnownState.Companion.fromValue(Integer.parseInt(data.get(32)));

            // A replaced species loses its shadow form
            MonsterStats finalMonster = HistoryFormat.Companion.withLogName(rawMonster, "V1");
            // Example: when withLogName returns a monster that is not equal to the looked-up one,
            // a shadow composite code is replaced by the normal flag.
            int finalShadowCode = !Objects.equals(finalMonster, rawMonster) ? ShadowForm.Companion.getNormalFlag()
                    : shadowCode;

            // Bit 29 of the mask leaves instanceId at its default value
            item = new HistoryItem(finalMonster, finalShadowCode,
                    cp, hp, gender,
                    rawFast, rawCharge1, rawCharge2,
                    isRenamed, renameKey,
                    isHatched, isDirty, lucky, favorite,
                    Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(),
                    ThreeState.UNKNOWN,
                    ivCombinationIndex, catchDate,
                    creationTime, creationTime,
                    uniqueId, secondaryId,
                    new ArrayList<HistoryItem.Ancestor>(), startLevel,
                    possibleLevels, false,
                    ivStats, 0L, 536870912, null);
        } catch (Exception e) {
            // Any exception from the reads above, such as an index error on a 32-field line, is
            // returned as a ParsingError with the raw line.
            return new ParseResult.ParseFailure.ParsingError(e, getVersion(), fullString);
        }

        // No recalculation flag is passed, because all eight IV values are required fields here.
        return new ParseResult.Success(item);
    }

    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List<String> data, GameStats gameStats, CombinationCache combinationStorage) {
        // Ancestor lines go through the same legacy reader as V0, with version 1.
        return parseRefineLegacy(fullString, data, gameStats, getVersion());
    }

    @Override
    public String serialize(HistoryItem item) {
        StringBuilder sb = new StringBuilder();

        // The append order must mirror parseItemLine: 0 scan millis, 1 species id, 2 level, 3 cp,
        // 4 hp, 5 rename key, 6 renamed.
        appendValue(sb, item.getFirstScanDate().getMillis());
        appendValue(sb, item.getSpeciesCopy().getId());
        appendValue(sb, item.getLevel());
        appendValue(sb, item.getCp());
        appendValue(sb, item.getHp());
        appendValue(sb, item.getRenameKey());
        appendBoolean(sb, item.getRenamed());

        // Indices 7 to 11 are placeholders the parser skips; removing or adding one would shift
        // every later field.
        int accuracy = 0;
        appendValue(sb, accuracy); // Defined zero in V1 data

        boolean isAdditionToRenameRequestQueue = false;
        appendBoolean(sb, isAdditionToRenameRequestQueue); // Defined false in V1 data

        boolean hasTransferred = false;
        appendBoolean(sb, hasTransferred); // Defined false in V1 data

        boolean hasBeenStoredInPassiveQueue = false;
        appendBoolean(sb, hasBeenStoredInPassiveQueue); // Defined false in V1 data

        int resolveProbability = 0;
        appendValue(sb, resolveProbability); // Defined zero in V1 data

        appendValue(sb, idOrDefault(item.getFastMove()));
        appendValue(sb, idOrDefault(item.getChargeMove1()));
        appendValue(sb, idOrDefault(item.getChargeMove2()));

        appendValue(sb, item.getIvStats()[0]);
        appendValue(sb, item.getIvStats()[1]);
        appendValue(sb, item.getIvStats()[2]);
        appendValue(sb, item.getIvStats()[3]);
        appendValue(sb, item.getIvStats()[4]);
        appendValue(sb, item.getIvStats()[5]);
        appendValue(sb, item.getIvStats()[6]);
        appendValue(sb, item.getIvStats()[7]);

        appendValue(sb, item.getGender().getValue());
        appendString(sb, item.getUniqueId());
        appendString(sb, item.getSecondaryId());

        appendBoolean(sb, item.getHatched());
        appendBoolean(sb, item.getDirty());

        appendValue(sb, item.getIvCombinationIndex());
        appendString(sb, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        appendValue(sb, item.getLucky().getValue());
        appendString(sb, item.getCatchDate().toString());
        // Favorite is appended directly as the last item field, so no separator follows it before
        // any ancestor segment.
        sb.append(item.getFavorite().getValue());

        // Ancestors
        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            // Each ancestor segment starts with a U+00A7 section sign and holds the refine data,
            // possible levels, cp, hp and scan millis.
            sb.append("\u00a7");
            appendString(sb, serializeRefine(ancestor));
            appendString(sb, HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels()));
            appendValue(sb, ancestor.getCp());
            appendValue(sb, ancestor.getHp());
            sb.append(ancestor.getScanDate().getMillis());
        }

        return sb.toString();
    }
}
