/*
 * Reads and writes one version-9 scan-history record, a 36-field layout. It keeps the version-8
 * fromSpecies column and adds weight at column 34. parseItemLine maps the split fields by position
 * into a HistoryItem. parseRefineLine passes ancestor lines to the shared parseAncestor with this
 * version. serialize writes an item followed by its ancestor segments. Because of the weight
 * column, the last scan time now sits at column 35.
 */
package com.evnorix.calcy.features.history;

import androidx.annotation.NonNull;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;
import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.BooleanCompanionObject;
import kotlin.jvm.internal.Intrinsics;

// added weight
public final class HistoryParserV9 extends HistoryFormat
{
    private final static String TAG = HistoryParserV9.class.getSimpleName();

    public HistoryParserV9()
    {
        // The 36 matches the item fields parsed below, indexes 0 through 35, one more than version
        // 8 for the weight column.
        super(9, 36);
    }

    @Override
    protected HistoryItem.Ancestor parseRefineLine(@NonNull String fullString, @NonNull List<String> data, @NonNull GameStats gameStats, @NonNull CombinationCache combinationStorage)
    {
        // Ancestor parsing is shared; only this parser's version number is passed along to select
        // the layout.
        return this.parseAncestor(fullString, data, gameStats, this.getVersion());
    }

    @Override
    protected ParseResult parseItemLine(@NonNull String fullString, @NonNull List<String> data, @NonNull GameStats gameStats, @NonNull CombinationCache combinationStorage)
    {
        // All reads share one try, so a short list (IndexOutOfBoundsException) or a non-numeric
        // column fails the whole line instead of yielding a partial item.
        try
        {
            long instanceId = Long.parseLong(data.get(0));
            Timestamp firstScanTs = parseScanDate(data.get(1));

            int monsterId = Integer.parseInt(data.get(2));

            int forcedForm = Integer.parseInt(data.get(3));
            double tempEvo = Double.parseDouble(data.get(4));


            int cp = Integer.parseInt(data.get(5));
            int hp = Integer.parseInt(data.get(6));
            long renameKey = Long.parseLong(data.get(7));
            // Boolean columns use the shared parseBoolean helper with Kotlin's Boolean companion,
            // so how text other than "true" or "false" reads is decided there.
            BooleanCompanionObject booleanCompanion = BooleanCompanionObject.INSTANCE;
            boolean renamed = parseBoolean(booleanCompanion, data.get(8));

            // Unknown move ids give null and skip the filter; a found fast move is replaced by the
            // result of ifRatedOrNull.
            Move fastMove = gameStats.getMoveById(Integer.parseInt(data.get(9)));
            if (fastMove != null)
            {
                fastMove = HistoryFormat.Companion.ifRatedOrNull(fastMove);
            }

            // Each charge slot is filtered through ifSupported on its own, so one slot may become
            // null while the other stays set.
            Move chargeMove1 = gameStats.getMoveById(Integer.parseInt(data.get(10)));
            if (chargeMove1 != null)
            {
                chargeMove1 = HistoryFormat.Companion.ifSupported(chargeMove1);
            }

            Move chargeMove2 = gameStats.getMoveById(Integer.parseInt(data.get(11)));
            if (chargeMove2 != null)
            {
                chargeMove2 = HistoryFormat.Companion.ifSupported(chargeMove2);
            }

            // The eight IV values come from columns 12 to 19 in order and are written back from
            // the same array indexes.
            double[] ivStats = new double[8];
            ivStats[0] = Double.parseDouble(data.get(12));
            ivStats[1] = Double.parseDouble(data.get(13));
            ivStats[2] = Double.parseDouble(data.get(14));
            ivStats[3] = Double.parseDouble(data.get(15));
            ivStats[4] = Double.parseDouble(data.get(16));
            ivStats[5] = Double.parseDouble(data.get(17));
            ivStats[6] = Double.parseDouble(data.get(18));
            ivStats[7] = Double.parseDouble(data.get(19));

            Gender gender = Gender.Companion.fromValue(Integer.parseInt(data.get(20)));
            String uniqueId = data.get(21);
            String secondaryUniqueId = data.get(22);
            boolean userLocked = parseBoolean(booleanCompanion, data.get(23));
            boolean loggedLocked = parseBoolean(booleanCompanion, data.get(24));

            int ivCombinationIndex = Integer.parseInt(data.get(25));
            // A single column carries all candidate levels; parseDoubles expands it into the
            // array.
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles(data.get(26));
            boolean buddyBonus = parseBoolean(booleanCompanion, data.get(27));

            // Column 28 is read as a YesNoState and passed in the same constructor slot as in the
            // earlier versions.
            YesNoState lucky = YesNoState.Companion.fromValue(Integer.parseInt(data.get(28)));
            SimpleDate catchDate = SimpleDate.Companion.parse(data.get(29));
            KnownState shadowForm = KnownState.Companion.fromValue(Integer.parseInt(data.get(30)));
            // defaultedFlag is applied to the raw column, and its result is the stored shadow
            // flag.
            int shadowFlags = ShadowForm.Companion.defaultedFlag(Integer.parseInt(data.get(31)));
            boolean fromSpecies = parseBoolean(booleanCompanion, data.get(32));
            Height appraisalHeight = parseLevel(Height.Companion, data.get(33));
            // Weight is read from column 34 through parseCount instead of the invalid default used
            // before, pushing the last scan time to column 35.
            Weight weight = parseCount(Weight.Companion, data.get(34));
            Timestamp lastScanTs = parseScanDate(data.get(35));


            // withLogName can return a different species entry. correctedId compares with a
            // null-safe equals, so it is true only when the entries differ.
            MonsterStats stats = gameStats.getMonster(monsterId, forcedForm);
            MonsterStats correctedStats = HistoryFormat.Companion.withLogName(stats, "V9");
            boolean correctedId = !Intrinsics.areEqual(correctedStats, stats);

            // The ancestor list starts empty; ancestors are parsed from their own lines via
            // parseRefineLine.
            HistoryItem item = new HistoryItem(
                    correctedStats,
                    shadowFlags,
                    cp,
                    hp,
                    gender,
                    fastMove,
                    chargeMove1,
                    chargeMove2,
                    renamed,
                    renameKey,
                    userLocked,
                    loggedLocked,
                    lucky,
                    shadowForm,
                    weight,
                    appraisalHeight,
                    HeightTag.Companion.getDefault(),
                    ThreeState.UNKNOWN,
                    ivCombinationIndex, catchDate, firstScanTs, lastScanTs,
                    uniqueId, secondaryUniqueId, new ArrayList<>(), tempEvo, possibleLevels, buddyBonus, ivStats,
                    instanceId, null);

            // fromSpecies has no constructor parameter, so it must be set after construction or
            // the parsed value is dropped.
            item.setFromSpecies(fromSpecies);
            // The item is returned with the flag telling the caller whether the species entry was
            // substituted.
            return new ParseResult.Success(item, correctedId);
        }
        catch (Exception e)
        {
            // Keeping the exception, version and whole line lets the unreadable record be reported
            // as it was.
            return new ParseResult.ParseFailure.ParsingError(e, this.getVersion(), fullString);
        }
    }

    @Override
    public @NonNull String serialize(@NonNull HistoryItem item)
    {
        // Columns are emitted in a fixed order that a reader of this version depends on;
        // reordering any call shifts every field after it.
        final StringBuilder result = new StringBuilder();
        appendValue(result, item.getInstanceId());
        appendValue(result, item.getFirstScanDate().getMillis());

        appendValue(result, item.getSpeciesCopy().getId());
        appendValue(result, item.getSpeciesCopy().getTempEvo());
        appendValue(result, item.getLevel());

        appendValue(result, item.getCp());
        appendValue(result, item.getHp());
        appendValue(result, item.getRenameKey());
        // Booleans are written through appendBooleanAsString rather than appendBoolean.
        appendBooleanAsString(result, item.getRenamed());

        appendValue(result, idOrDefault(item.getFastMove()));
        appendValue(result, idOrDefault(item.getChargeMove1()));
        appendValue(result, idOrDefault(item.getChargeMove2()));
        // getIvStats must provide at least eight entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        appendValue(result, item.getIvStats()[0]);
        appendValue(result, item.getIvStats()[1]);
        appendValue(result, item.getIvStats()[2]);
        appendValue(result, item.getIvStats()[3]);
        appendValue(result, item.getIvStats()[4]);
        appendValue(result, item.getIvStats()[5]);
        appendValue(result, item.getIvStats()[6]);
        appendValue(result, item.getIvStats()[7]);

        appendValue(result, item.getGender().getValue());
        appendString(result, item.getUniqueId());
        appendString(result, item.getSecondaryId());
        appendBooleanAsString(result, item.getHatched());
        appendBooleanAsString(result, item.getDirty());
        appendValue(result, item.getIvCombinationIndex());

        appendString(result, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        appendBooleanAsString(result, item.getBuddy());

        appendValue(result, item.getLucky().getValue());
        appendString(result, item.getCatchDate().toString());
        appendValue(result, item.getFavorite().getValue());
        appendValue(result, Integer.valueOf(item.getShadowForm()));
        // fromSpecies is written at column 32, just before height.
        appendBooleanAsString(result, item.getFromSpecies());
        appendString(result, levelToString(item.getHeight()));
        // Weight goes out as text from countToString at column 34, after height and before the
        // closing scan time.
        appendString(result, countToString(item.getWeight()));

        // The final item field is appended raw instead of through appendValue, ending the item
        // before any ancestor segment.
        result.append(item.getLastScanDate().getMillis());

        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            // A section sign begins each ancestor, which then carries refine data, temporary
            // evolution, candidate levels, CP, HP and first scan time; with no ancestors nothing
            // follows.
            result.append("\u00a7");
            appendString(result, serializeRefine(ancestor));
            appendValue(result, ancestor.getMonster().getTempEvo());
            appendString(result, HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels()));
            appendValue(result, ancestor.getCp());
            appendValue(result, ancestor.getHp());
            result.append(ancestor.getFirstScanDate().getMillis());
        }
        return result.toString();
    }
}
