/*
 * Reads and writes history entries in the version-10 layout, a fixed 37-field line that stores
 * item values directly. These include instance id, temporary evolution, shadow form, buddy,
 * favorite, height, weight, dynamax, species origin and a separate last scan date. parseItemLine
 * reads each field by index, looks the species up by id and temp evolution, and flags the Success
 * for recalculation when withLogName substitutes the monster; it does not recalculate itself.
 * serialize writes the same 37 fields in the same order, then one U+00A7-prefixed segment per
 * ancestor, which parseAncestor reads back.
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
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;
import kotlin.jvm.internal.BooleanCompanionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HistoryItemParserV10 extends HistoryFormat {
    private static final String TAG = HistoryItemParserV10.class.getSimpleName();

    public HistoryItemParserV10() {
        // Passes version 10 and 37, the number of item fields serialize writes.
        super(10, 37);
    }

    @Override
    protected ParseResult parseItemLine(
            String fullString, List<String> data,
            GameStats gameStats, CombinationCache combinationStorage) {
        HistoryItem item;
        boolean shouldReCalculate;
        try {
            // Index 0 is the instance id, which V0 and V1 leave at the constructor default;
            // because of it, the scan date moves to index 1.
            long instanceId = Long.parseLong(data.get(0));
            Timestamp creationTime = parseScanDate(data.get(1));
            int rawSpeciesId = Integer.parseInt(data.get(2));
            int tempEvo = Integer.parseInt(data.get(3));
            double rawStartLevel = Double.parseDouble(data.get(4));
            int cp = Integer.parseInt(data.get(5));
            int inputHp = Integer.parseInt(data.get(6));

            long rawRenameKey = Long.parseLong(data.get(7));
            // Booleans here go through parseBoolean with the Kotlin Boolean companion, paired with
            // appendBooleanAsString in serialize, instead of Boolean.parseBoolean as in V0 and V1.
            boolean renamed = parseBoolean(BooleanCompanionObject.INSTANCE, data.get(8));

            // The moves sit at indices 9 to 11, with no placeholder fields before them; an unknown
            // id leaves the move null.
            Move fastEntry = gameStats.getMoveById(Integer.parseInt(data.get(9)));
            Move rawFast = fastEntry != null ? HistoryFormat.Companion.ifRatedOrNull(fastEntry) : null;
            Move charge1Entry = gameStats.getMoveById(Integer.parseInt(data.get(10)));
            Move rawCharge1 = charge1Entry != null ? HistoryFormat.Companion.ifSupported(charge1Entry) : null;
            Move charge2Entry = gameStats.getMoveById(Integer.parseInt(data.get(11)));
            Move rawCharge2 = charge2Entry != null ? HistoryFormat.Companion.ifSupported(charge2Entry) : null;

            double[] ivStats = {
                    Double.parseDouble(data.get(12)),
                    Double.parseDouble(data.get(13)),
                    Double.parseDouble(data.get(14)),
                    Double.parseDouble(data.get(15)),
                    Double.parseDouble(data.get(16)),
                    Double.parseDouble(data.get(17)),
                    Double.parseDouble(data.get(18)),
                    Double.parseDouble(data.get(19))
            };

            Gender gender = Gender.Companion.fromValue(Integer.parseInt(data.get(20)));

            String uniqueId = data.get(21);
            String secondaryId = data.get(22);

            boolean hatched = parseBoolean(BooleanCompanionObject.INSTANCE, data.get(23));
            boolean dirty = parseBoolean(BooleanCompanionObject.INSTANCE, data.get(24));
            int ivCombinationIndex = Integer.parseInt(data.get(25));
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles(data.get(26));
            boolean buddy = parseBoolean(BooleanCompanionObject.INSTANCE, data.get(27));
            YesNoState lucky = YesNoState.Companion.fromValue(Integer.parseInt(data.get(28)));
            SimpleDate catchDate = SimpleDate.Companion.parse(data.get(29));
            KnownState favorite = KnownState.Companion.fromValue(Integer.parseInt(data.get(30)));

            // The shadow form is read from the line through checkedFlag rather than taken from a
            // species composite, and it is kept even when withLogName replaces the monster.
            int shadowForm = ShadowForm.Companion.checkedFlag(Integer.parseInt(data.get(31)));

            boolean isFromSpecies = parseBoolean(BooleanCompanionObject.INSTANCE, data.get(32));
            // Height and weight use the parseLevel and parseCount helpers, the counterparts of
            // levelToString and countToString in serialize.
            Height rawHeight = parseLevel(Height.Companion, data.get(33));
            Weight rawWeight = parseCount(Weight.Companion, data.get(34));

            ThreeState rawDynamax = ThreeState.Companion.fromValue(Integer.parseInt(data.get(35)));

            // Index 36, the last field, gives a last scan date separate from the creation time,
            // whereas V0 and V1 use creationTime for both.
            Timestamp lastScanDate = parseScanDate(data.get(36));

            // The monster is resolved only after all fields parse, using both the species id and
            // the temp evolution from indices 2 and 3.
            MonsterStats variantsAdjustedMonster = gameStats.getMonster(rawSpeciesId, tempEvo);
            MonsterStats monster = HistoryFormat.Companion.withLogName(variantsAdjustedMonster, "V10");
            // Because the comparison uses Objects.equals, the flag is set only when withLogName
            // returns a monster that is not equal to the looked-up one; the caller receives it in
            // the Success.
            shouldReCalculate = !Objects.equals(monster, variantsAdjustedMonster);

            item = new HistoryItem(
                    monster, shadowForm,
                    cp, inputHp, gender,
                    rawFast, rawCharge1, rawCharge2,
                    renamed, rawRenameKey,
                    hatched, dirty, lucky, favorite,
                    rawWeight, rawHeight, HeightTag.Companion.getDefault(),
                    rawDynamax,
                    ivCombinationIndex, catchDate,
                    creationTime, lastScanDate,
                    uniqueId, secondaryId,
                    new ArrayList<HistoryItem.Ancestor>(), rawStartLevel,
                    possibleLevels, buddy,
                    ivStats, instanceId, null);
            // fromSpecies is not a constructor argument, so it is set on the built item; an
            // exception here is still caught below.
            item.setFromSpecies(isFromSpecies);
        } catch (Exception e) {
            // Any missing or malformed field among the 37 fails the whole line as a ParsingError
            // carrying the raw string.
            return new ParseResult.ParseFailure.ParsingError(e, getVersion(), fullString);
        }

        return new ParseResult.Success(item, shouldReCalculate);
    }

    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List<String> data, GameStats gameStats, CombinationCache combinationStorage) {
        // Ancestor lines use parseAncestor rather than the legacy reader, matching the temp
        // evolution value serialize adds to each segment.
        return parseAncestor(fullString, data, gameStats, getVersion());
    }

    @Override
    public String serialize(HistoryItem item) {
        StringBuilder sb = new StringBuilder();

        // The append order must mirror parseItemLine: instance id, first scan millis, species id,
        // temp evo, level, cp, hp, rename key, renamed.
        appendValue(sb, item.getInstanceId());
        appendValue(sb, item.getFirstScanDate().getMillis());

        appendValue(sb, item.getSpeciesCopy().getId());
        appendValue(sb, item.getSpeciesCopy().getTempEvo());

        appendValue(sb, item.getLevel());

        appendValue(sb, item.getCp());
        appendValue(sb, item.getHp());

        appendValue(sb, item.getRenameKey());
        appendBooleanAsString(sb, item.getRenamed());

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

        appendBooleanAsString(sb, item.getHatched());
        appendBooleanAsString(sb, item.getDirty());

        appendValue(sb, item.getIvCombinationIndex());
        appendString(sb, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));

        appendBooleanAsString(sb, item.getBuddy());
        appendValue(sb, item.getLucky().getValue());

        appendString(sb, item.getCatchDate().toString());
        appendValue(sb, item.getFavorite().getValue());

        // The shadow form goes at index 31, where parseItemLine reads it back through checkedFlag.
        appendValue(sb, Integer.valueOf(item.getShadowForm()));

        appendBooleanAsString(sb, item.getFromSpecies());
        appendString(sb, levelToString(item.getHeight()));
        appendString(sb, countToString(item.getWeight()));

        appendValue(sb, item.getDynamax().getValue());

        // The last scan millis at index 36 is appended directly, so the item part ends without a
        // trailing separator.
        sb.append(item.getLastScanDate().getMillis());

        // Ancestors
        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            sb.append("\u00a7");

            appendString(sb, serializeRefine(ancestor));
            // The temp evolution of the ancestor's species follows the refine string, a value that
            // V0 and V1 segments lack.
            appendValue(sb, ancestor.getSpecies().getTempEvo());

            appendString(sb, HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels()));
            appendValue(sb, ancestor.getCp());
            appendValue(sb, ancestor.getHp());
            sb.append(ancestor.getScanDate().getMillis());
        }

        return sb.toString();
    }
}
