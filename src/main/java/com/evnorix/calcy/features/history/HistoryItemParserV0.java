/*
 * Reads and writes history entries in the version-0 line layout, whose length varies: a line
 * passes either the shared HistoryFormat count check or has 24 to 34 fields. Each group of
 * trailing fields is read only when the line is long enough, and a default is used otherwise.
 * parseItemLine turns the split fields into a HistoryItem and fills values the layout never holds
 * with fixed ones: not renamed, rename key NO_BOX, favorite unknown, invalid weight and height, no
 * buddy, last scan equal to first. When the IVs are absent it recalculates combinations. serialize
 * always writes the full 34-field form, so its output is read back through the longest branch of
 * every size check.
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
import app.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HistoryItemParserV0 extends HistoryFormat {
    private static final String TAG = HistoryItemParserV0.class.getSimpleName();

    public HistoryItemParserV0() {
        // Passes format version 0 and 18 to HistoryFormat; getVersion() is what tags every
        // ParsingError this class returns.
        super(0, 18);
    }

    @Override
    protected boolean hasExpectedFieldCount(List<String> data) {
        // The range 24 to 34 covers every length at which a trailing field group starts, up to the
        // full 34 fields serialize writes; a 23-field line falls outside it unless the parent
        // check accepts it.
        if (super.hasExpectedFieldCount(data)) return true;
        return data.size() >= 24 && data.size() <= 34;
    }

    @Override
    protected ParseResult parseItemLine(
            String fullString, List<String> data,
            GameStats gameStats, CombinationCache combinationStorage) {
        // item is assigned only inside the try, so the code after the catch runs only for a fully
        // built item.
        HistoryItem item;
        boolean shouldReCalculate;
        try {
            Timestamp creationTime = parseScanDate(data.get(0));

            // Fields 5 to 13 are never read here; serialize fills them with fixed false or zero
            // placeholders, so only indices 0 to 4 and 14 onward carry data.
            int speciesId = Integer.parseInt(data.get(1));
            // The species is looked up with form 0, and the shadow code comes only from the
            // composite this returns, not from the line.
            MonsterShadow composite = gameStats.getMonsterShadow(speciesId, 0);
            MonsterStats rawMonster = composite.getMonster();
            int shadowCode = composite.getShadowFormCode();

            // A replaced species loses its shadow form
            MonsterStats monster = HistoryFormat.Companion.withLogName(rawMonster, "V0");
            // Because the comparison uses Objects.equals, the shadow code survives only when
            // withLogName gives back an equal monster; otherwise the normal flag is used.
            int finalShadowCode = !Objects.equals(monster, rawMonster)
                    ? ShadowForm.Companion.getNormalFlag()
                    : shadowCode;

            double startLevel = Double.parseDouble(data.get(2));
            int cp = Integer.parseInt(data.get(3));
            int hp = Integer.parseInt(data.get(4));
            Move fastEntry = gameStats.getMoveById(Integer.parseInt(data.get(14)));
            // An id that getMoveById cannot find leaves the move null without reaching the filter;
            // the fast move goes through ifRatedOrNull, while charge moves go through ifSupported.
            Move rawFast = fastEntry != null ? HistoryFormat.Companion.ifRatedOrNull(fastEntry) : null;
            Move charge1Entry = gameStats.getMoveById(Integer.parseInt(data.get(15)));
            Move rawCharge1 = charge1Entry != null ? HistoryFormat.Companion.ifSupported(charge1Entry) : null;

            double[] ivStats;

            Gender gender;
            String uniqueId;
            String secondaryId;
            boolean isHatched;
            boolean isRenamed;
            int ivCombinationIndex;
            double[] possibleLevels;
            YesNoState lucky;
            SimpleDate catchDate;
            Move rawCharge2;

            // IV values occupy indices 16 to 23, so all eight need at least 24 fields; shorter
            // lines get an all-zero array that recalculateCombinations replaces after
            // construction.
            if (data.size() >= 24) {
                shouldReCalculate = false;
                ivStats = new double[]{
                        Double.parseDouble(data.get(16)),
                        Double.parseDouble(data.get(17)),
                        Double.parseDouble(data.get(18)),
                        Double.parseDouble(data.get(19)),
                        Double.parseDouble(data.get(20)),
                        Double.parseDouble(data.get(21)),
                        Double.parseDouble(data.get(22)),
                        Double.parseDouble(data.get(23))
                };
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string has old pattern - calculating IV values again");
                shouldReCalculate = true;
                ivStats = new double[8];
            }

            if (data.size() >= 25) {
                gender = Gender.Companion.fromValue(Integer.parseInt(data.get(24)));
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain gender");
                // Without a stored gender, a species that is always genderless still gets a real
                // value; every other species is marked ERROR rather than guessed.
                gender = monster.isAlwaysGenderless() ? Gender.NEUTRAL : Gender.ERROR;
            }

            if (data.size() >= 27) {
                uniqueId = data.get(25);
                secondaryId = data.get(26);
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain custom CSV fields!");
                secondaryId = "";
                // Both ids become the empty string when fewer than 27 fields are present.
                uniqueId = secondaryId;
            }

            if (data.size() >= 29) {
                isHatched = Boolean.parseBoolean(data.get(27));
                isRenamed = Boolean.parseBoolean(data.get(28));
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain isHatched & isSaved fields!");
                AppLog.INSTANCE.info(TAG, "Determining isSaved via 'old logic'");
                // The index-28 value is passed in the constructor slot that V1 fills with its
                // dirty flag, which matches serialize writing getDirty() at index 28.
                isHatched = false;
                isRenamed = false;
            }

            // From here on, each field is parsed in its own try, so a malformed value logs an
            // error and falls back to a default instead of failing the line. Example: a 31-field
            // line with "x" at index 29 keeps ivCombinationIndex at -1 but still reads
            // possibleLevels from index 30.
            if (data.size() >= 30) {
                try {
                    ivCombinationIndex = Integer.parseInt(data.get(29));
                } catch (NumberFormatException nfe) {
                    AppLog.INSTANCE.error(TAG, "Can't parse FCC from " + data.get(29));
                    ivCombinationIndex = -1;
                }
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain FCC field");
                ivCombinationIndex = -1;
            }

            if (data.size() >= 31) {
                try {
                    possibleLevels = HistoryFormat.Companion.parseDoubles(data.get(30));
                } catch (Exception e) {
                    AppLog.INSTANCE.error(TAG, "Can't parse double array from " + data.get(30));
                    possibleLevels = null;
                }
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain possibleLevels");
                possibleLevels = null;
            }

            if (data.size() >= 32) {
                try {
                    lucky = YesNoState.Companion.fromValue(Integer.parseInt(data.get(31)));
                } catch (Exception e) {
                    AppLog.INSTANCE.error(TAG, "Can't parse lucky value from " + data.get(31));
                    lucky = YesNoState.UNKNOWN;
                }
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain lucky value");
                lucky = YesNoState.UNKNOWN;
            }

            if (data.size() >= 33) {
                try {
                    catchDate = SimpleDate.Companion.parse(data.get(32));
                } catch (Exception e) {
                    AppLog.INSTANCE.error(TAG, "Can't parse catch date from " + data.get(32));
                    catchDate = SimpleDate.Companion.unknown();
                }
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain catch date value");
                catchDate = SimpleDate.Companion.unknown();
            }

            if (data.size() >= 34) {
                try {
                    Move charge2Entry = gameStats.getMoveById(Integer.parseInt(data.get(33)));
                    rawCharge2 = charge2Entry != null ? HistoryFormat.Companion.ifSupported(charge2Entry) : null;
                } catch (Exception e) {
                    AppLog.INSTANCE.error(TAG, "Can't parse 2nd special move id from " + data.get(33));
                    rawCharge2 = null;
                }
            } else {
                AppLog.INSTANCE.warn(TAG, "Item string does not contain 2nd special move ID");
                rawCharge2 = null;
            }

            // Bit 29 of the mask leaves instanceId at its default value
            item = new HistoryItem(
                    monster, finalShadowCode,
                    cp, hp, gender,
                    rawFast, rawCharge1, rawCharge2,
                    false, HistoryItem.NO_BOX,
                    isHatched, isRenamed, lucky, KnownState.UNKNOWN,
                    Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(),
                    ThreeState.UNKNOWN,
                    ivCombinationIndex, catchDate,
                    creationTime, creationTime,
                    uniqueId, secondaryId,
                    new ArrayList<HistoryItem.Ancestor>(), startLevel,
                    possibleLevels, false,
                    ivStats, 0L, 536870912, null);
        } catch (Exception e) {
            // Any exception from the reads above becomes a ParsingError carrying the raw line,
            // including an index past the end of data or a NumberFormatException in a required
            // field such as cp.
            return new ParseResult.ParseFailure.ParsingError(e, getVersion(), fullString);
        }

        // Recalculation runs outside the try, so an exception from it is not turned into a
        // ParsingError; it only happens for lines under 24 fields, whose IV array is still all
        // zeros.
        if (shouldReCalculate) {
            item.recalculateCombinations(combinationStorage);
        }

        return new ParseResult.Success(item, shouldReCalculate);
    }

    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List<String> data, GameStats gameStats, CombinationCache combinationStorage) {
        // Ancestor lines in this version go through the shared legacy reader, which receives the
        // version but not combinationStorage.
        return parseRefineLegacy(fullString, data, gameStats, getVersion());
    }

    @Override
    public String serialize(HistoryItem item) {
        StringBuilder sb = new StringBuilder();

        // The append order must mirror the indices parseItemLine reads: 0 scan millis, 1 species
        // id, 2 level, 3 cp, 4 hp.
        appendValue(sb, item.getFirstScanDate().getMillis());
        appendValue(sb, item.getSpeciesCopy().getId());
        appendValue(sb, item.getLevel());
        appendValue(sb, item.getCp());
        appendValue(sb, item.getHp());

        // Indices 5 to 13 are fixed placeholders that the parser skips; dropping or adding one
        // would shift every later index parseItemLine reads.
        boolean isRenamed = false;
        appendBoolean(sb, isRenamed); // Defined false in V0 data

        boolean isCaught = false;
        appendBoolean(sb, isCaught); // Defined false in V0 data

        boolean isFirst = false;
        appendBoolean(sb, isFirst); // Defined false in V0 data

        appendBoolean(sb, false); // Defined false in V0 data

        int accuracy = 0;
        appendValue(sb, accuracy); // Defined zero in V0 data

        boolean isAdditionToRenameRequestQueue = false;
        appendBoolean(sb, isAdditionToRenameRequestQueue); // Defined false in V0 data

        boolean hasTransferred = false;
        appendBoolean(sb, hasTransferred); // Defined false in V0 data

        boolean hasBeenStoredInPassiveQueue = false;
        appendBoolean(sb, hasBeenStoredInPassiveQueue); // Defined false in V0 data

        int resolveProbability = 0;
        appendValue(sb, resolveProbability); // Defined zero in V0 data

        // Moves can be null after parsing an unknown id, and each one goes through idOrDefault;
        // the fast and first charge move land at indices 14 and 15.
        appendValue(sb, idOrDefault(item.getFastMove()));
        appendValue(sb, idOrDefault(item.getChargeMove1()));

        // The array must hold at least eight entries; the values land at indices 16 to 23.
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

        // V0 info
        appendBoolean(sb, item.getHatched());
        // Index 28 holds the dirty flag, which parseItemLine reads back into its isRenamed
        // variable.
        appendBoolean(sb, item.getDirty());

        appendValue(sb, item.getIvCombinationIndex());
        appendString(sb, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        appendValue(sb, item.getLucky().getValue());
        appendString(sb, item.getCatchDate().toString());
        // The last item field is appended directly rather than through appendValue, so no
        // separator follows it; the second charge move sits at index 33, the last optional field
        // the parser checks for.
        sb.append(idOrDefault(item.getChargeMove2()));

        // Ancestors
        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            // Each ancestor segment starts with a U+00A7 section sign, which marks where the item
            // fields end. The segment holds the refine data, possible levels, cp, hp and scan
            // millis, and again ends without a trailing separator.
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
