/*
 * Converts one history record between a HistoryItem with its ancestors and the version-2 text
 * layout. parseItemLine reads the pre-split fields by position from 0 to 34, never reading 7 to
 * 11, and looks up the species and moves in GameStats. The appraisal attributes it builds but does
 * not read are filled with invalid, default or unknown constants, and any exception becomes a
 * ParsingError. Ancestor segments go to the shared parseRefineLegacy. serialize writes the same 35
 * positions, with constants for 7 to 11, then one "§"-prefixed segment per ancestor.
 */
package com.evnorix.calcy.features.history;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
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
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HistoryCodecV2 extends HistoryFormat {
    public static final Companion Companion = new Companion(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(HistoryCodecV2.class).getSimpleName();

    /**
     * The second argument, 35, equals the fields parseItemLine reads and serialize writes,
     * positions 0 to 34.
     */
    public HistoryCodecV2() {
        super(2,35);
    }


    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List data, com.evnorix.calcy.gamestats.GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        int version = this.getVersion();
        // Ancestor segments in this layout share parseRefineLegacy with the version-3 codec, so
        // changing that helper affects both.
        return this.parseRefineLegacy(fullString, data, gameStats, version);
    }

    @Override
    protected ParseResult parseItemLine(String fullString, List data, com.evnorix.calcy.gamestats.GameStats gameStats, CombinationCache combinationStorage) {
        Object dirty;
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        // One try covers every conversion: a short list, a non-numeric field or a failed cast
        // yields a ParsingError instead of a partly filled item.
        try {
            Timestamp firstScanDate = parseScanDate((String)data.get(0));
            int speciesId = Integer.parseInt((String)data.get(1));
            // The second getMonster argument is fixed at 0 here, whereas the version-11 codec
            // reads it from field 3.
            MonsterStats monsterOrig = gameStats.getMonster(speciesId, 0);
            double level = Double.parseDouble((String)data.get(2));
            int cp = Integer.parseInt((String)data.get(3));
            int hp = Integer.parseInt((String)data.get(4));
            long instanceId = Long.parseLong((String)data.get(5));
            // Boolean.parseBoolean returns true only for a case-insensitive "true"; any other
            // text, such as "1", gives false without throwing.
            boolean favorite = Boolean.parseBoolean((String)data.get(6));
            // Positions 7 to 11 are never read; idx jumps straight to 12 for the fast move, then
            // 13 and 14 for the charge moves.
            int idx = 12;
            Move fastMoveDef = gameStats.getMoveById(Integer.parseInt((String)data.get(idx)));
            // An unresolved move id leaves the move null; a resolved fast move is then filtered by
            // ifRatedOrNull, and charge moves by ifSupported.
            Move fastMove = fastMoveDef != null?HistoryFormat.Companion.ifRatedOrNull(fastMoveDef):null;
            idx = 13;
            Move chargeMoveDef = gameStats.getMoveById(Integer.parseInt((String)data.get(idx)));
            Move chargeMove1 = chargeMoveDef != null?HistoryFormat.Companion.ifSupported(chargeMoveDef):null;
            idx = 14;
            Move chargeMoveDef1 = gameStats.getMoveById(Integer.parseInt((String)data.get(idx)));
            Move chargeMove2 = chargeMoveDef1 != null?HistoryFormat.Companion.ifSupported(chargeMoveDef1):null;
            // Fields 15 to 22 become the eight IV doubles, matching the order of ivStats[0] to
            // ivStats[7] in serialize.
            double[] ivStats = new double[]{Double.parseDouble((String)data.get(15)), Double.parseDouble((String)data.get(16)), Double.parseDouble((String)data.get(17)), Double.parseDouble((String)data.get(18)), Double.parseDouble((String)data.get(19)), Double.parseDouble((String)data.get(20)), Double.parseDouble((String)data.get(21)), Double.parseDouble((String)data.get(22))};
            int genderValue = Integer.parseInt((String)data.get(23));
            Gender gender = Gender.Companion.fromValue(genderValue);
            String renameKey = (String)data.get(24);
            String path = (String)data.get(25);
            boolean locked = Boolean.parseBoolean((String)data.get(26));
            boolean renamed = Boolean.parseBoolean((String)data.get(27));
            int ivCombinationIndex = Integer.parseInt((String)data.get(28));
            // Field 29 carries every possible level in a single field, split by parseDoubles and
            // written back by formatDoubles.
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles((String)data.get(29));
            boolean hatched = Boolean.parseBoolean((String)data.get(30));
            int shadowValue = Integer.parseInt((String)data.get(31));
            YesNoState shadow = YesNoState.Companion.fromValue(shadowValue);
            SimpleDate flag = SimpleDate.Companion.parseSemicolon((String)data.get(32));
            int knownValue = Integer.parseInt((String)data.get(33));
            KnownState knownState = KnownState.Companion.fromValue(knownValue);
            int shadowFormValue = Integer.parseInt((String)data.get(34));
            // Field 34, the last one, goes through defaultedFlag; whether it is kept depends on
            // the withLogName check below.
            int shadowForm = ShadowForm.Companion.defaultedFlag(shadowFormValue);
            String versionName = "V2";
            MonsterStats mstats = HistoryFormat.Companion.withLogName(monsterOrig, versionName);
            int dynamax;
            // When withLogName returns stats that are not equal to monsterOrig, the parsed flag is
            // discarded and the normal flag used. When they are equal, the flag from field 34 is
            // kept; for example, an unchanged species with field 34 giving flag f ends up with f.
            if (!Intrinsics.areEqual(mstats, monsterOrig)) {
                dynamax = ShadowForm.Companion.getNormalFlag();
            } else {
                dynamax = shadowForm;
            }

            // mask 1 << 29: the instance id takes its default value
            HistoryItem item = new HistoryItem(mstats, dynamax, cp, hp, gender, fastMove, chargeMove1, chargeMove2, favorite, instanceId, locked, renamed, shadow, knownState, Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, ivCombinationIndex, flag, firstScanDate, firstScanDate, renameKey, path, new ArrayList(), level, possibleLevels, hatched, ivStats, 0L, 536870912, (DefaultConstructorMarker)null);
            // Success here carries no changed flag, unlike the version-11 codec.
            dirty = new ParseResult.Success(item);
        } catch (Exception e) {
            int version = this.getVersion();
            // The failure keeps the exception, this codec's version and the raw line for
            // reporting.
            dirty = new ParseResult.ParseFailure.ParsingError(e, version, fullString);
        }

        return (ParseResult)dirty;
    }

    @Override
    public String serialize(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        StringBuilder sb = (new StringBuilder());
        appendValue((StringBuilder)sb, item.getFirstScanDate().getMillis());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getSpeciesCopy().getId()));
        appendValue((StringBuilder)sb, Double.valueOf(item.getLevel()));
        appendValue((StringBuilder)sb, Integer.valueOf(item.getCp()));
        appendValue((StringBuilder)sb, Integer.valueOf(item.getHp()));
        appendValue((StringBuilder)sb, item.getRenameKey());
        // This layout writes booleans with appendBoolean, whereas the version-11 codec uses
        // appendBooleanAsString.
        appendBoolean((StringBuilder)sb, item.getRenamed());
        // placeholder fields 7 to 11, skipped when parsing
        Integer zero = 0;
        // Exactly five placeholders, two zeros around three false flags, keep the fast move at
        // position 12, where parsing resumes.
        appendValue((StringBuilder)sb, zero);
        appendBoolean((StringBuilder)sb, false);
        appendBoolean((StringBuilder)sb, false);
        appendBoolean((StringBuilder)sb, false);
        appendValue((StringBuilder)sb, zero);
        // idOrDefault keeps a value in each move slot even when the item has no such move, so the
        // IV fields stay at 15 to 22.
        appendValue((StringBuilder)sb, this.idOrDefault(item.getFastMove()));
        appendValue((StringBuilder)sb, this.idOrDefault(item.getChargeMove1()));
        appendValue((StringBuilder)sb, this.idOrDefault(item.getChargeMove2()));
        // ivStats needs at least eight entries, or this indexing throws.
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[0]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[1]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[2]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[3]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[4]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[5]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[6]));
        appendValue((StringBuilder)sb, Double.valueOf(item.getIvStats()[7]));
        appendValue((StringBuilder)sb, item.getGender().getValue());
        appendString((StringBuilder)sb, item.getUniqueId());
        appendString((StringBuilder)sb, item.getSecondaryId());
        appendBoolean((StringBuilder)sb, item.getHatched());
        appendBoolean((StringBuilder)sb, item.getDirty());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getIvCombinationIndex()));
        appendString((StringBuilder)sb, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        appendBoolean((StringBuilder)sb, item.getBuddy());
        appendValue((StringBuilder)sb, item.getLucky().getValue());
        appendString((StringBuilder)sb, item.getCatchDate().toString());
        appendValue((StringBuilder)sb, item.getFavorite().getValue());
        // The shadow form at position 34 is the last main field and is appended directly rather
        // than through a helper.
        sb.append(Integer.valueOf(item.getShadowForm()));
        Iterator iterator = item.getAncestors().iterator();

        while(iterator.hasNext()) {
            HistoryItem.Ancestor ancestor = (HistoryItem.Ancestor)iterator.next();
            // "§" opens each ancestor segment: no ancestors writes nothing more, and two ancestors
            // produce main§first§second.
            sb.append("§");
            appendString((StringBuilder)sb, this.serializeRefine(ancestor));
            // Segments in this layout carry no tempEvo, so they differ from the version-11
            // ancestor format.
            appendString((StringBuilder)sb, HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels()));
            appendValue((StringBuilder)sb, Integer.valueOf(ancestor.getCp()));
            appendValue((StringBuilder)sb, Integer.valueOf(ancestor.getHp()));
            sb.append(ancestor.getFirstScanDate().getMillis());
        }

        String s = sb.toString();
        // StringBuilder.toString never returns null, so this check always passes.
        Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
        return s;
    }

    /**
     * Stateless companion; the marker constructor delegates to the private one and builds the
     * static Companion field with null.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
