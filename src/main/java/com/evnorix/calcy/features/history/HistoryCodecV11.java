/*
 * Converts one history record between a HistoryItem with its ancestors and the version-11 text
 * layout. parseItemLine reads the already-split fields by position, 0 to 37. It looks up the
 * species and moves in GameStats and turns any exception into a ParsingError rather than a partial
 * item. Ancestor segments go to the shared parseAncestor with this codec's version. serialize
 * works in the other direction: it writes the 38 item fields in the same positions through the
 * inherited append helpers, then one segment per ancestor, each opened by "§".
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

import kotlin.jvm.internal.BooleanCompanionObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class HistoryCodecV11 extends HistoryFormat {
    public static final Companion Companion = new Companion(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(HistoryCodecV11.class).getSimpleName();

    /**
     * The second argument, 38, equals the number of fields parseItemLine reads, indices 0 to 37,
     * and also the number serialize writes before any ancestor.
     */
    public HistoryCodecV11() {
        super(11,38);
    }

    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        // Each Intrinsics check throws at once on a null argument, so nothing is parsed for a null
        // list or line; every override here opens with the same guard.
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        int version = this.getVersion();
        // Ancestor segments have no layout of their own here; the shared parseAncestor reads them,
        // with this codec's version passed along.
        return this.parseAncestor(fullString, data, gameStats, version);
    }

    @Override
    protected ParseResult parseItemLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Object dirty;
        // All field conversions share one try block. A list that is too short, a non-numeric field
        // or a failed cast all end the record as a ParsingError, so no item is built from partly
        // parsed data.
        try {
            long instanceId = Long.parseLong((String)data.get(0));
            Timestamp firstScanDate = parseScanDate((String)data.get(1));
            // Despite their names, fields 2 and 3 are not move lookups: serialize writes the
            // species id and its tempEvo there, and both ints go to gameStats.getMonster below.
            int moveDef = Integer.parseInt((String)data.get(2));
            int chargeMove1Def = Integer.parseInt((String)data.get(3));
            double level = Double.parseDouble((String)data.get(4));
            int cp = Integer.parseInt((String)data.get(5));
            int hp = Integer.parseInt((String)data.get(6));
            long catchDate = Long.parseLong((String)data.get(7));
            // Booleans in this layout go through the inherited parseBoolean helper, whereas the
            // version-2 and version-3 codecs use Boolean.parseBoolean.
            boolean favorite = parseBoolean(BooleanCompanionObject.INSTANCE, (String)data.get(8));
            // If getMoveById cannot resolve an id, the move stays null; a resolved fast move is
            // then filtered through ifRatedOrNull, and charge moves through ifSupported.
            Move fastMoveDef = gameStats.getMoveById(Integer.parseInt((String)data.get(9)));
            Move fastMove = fastMoveDef != null?HistoryFormat.Companion.ifRatedOrNull(fastMoveDef):null;
            Move chargeMoveDef = gameStats.getMoveById(Integer.parseInt((String)data.get(10)));
            Move chargeMove1 = chargeMoveDef != null?HistoryFormat.Companion.ifSupported(chargeMoveDef):null;
            Move chargeMoveDef1 = gameStats.getMoveById(Integer.parseInt((String)data.get(11)));
            Move chargeMove2 = chargeMoveDef1 != null?HistoryFormat.Companion.ifSupported(chargeMoveDef1):null;
            // Fields 12 to 19 are read in order into eight doubles, and serialize writes
            // ivStats[0] to ivStats[7] back to the same positions.
            double[] ivStats = new double[]{Double.parseDouble((String)data.get(12)), Double.parseDouble((String)data.get(13)), Double.parseDouble((String)data.get(14)), Double.parseDouble((String)data.get(15)), Double.parseDouble((String)data.get(16)), Double.parseDouble((String)data.get(17)), Double.parseDouble((String)data.get(18)), Double.parseDouble((String)data.get(19))};
            int genderType = Integer.parseInt((String)data.get(20));
            Gender gender = Gender.Companion.fromValue(genderType);
            String renameKey = (String)data.get(21);
            String path = (String)data.get(22);
            boolean locked = parseBoolean(BooleanCompanionObject.INSTANCE, (String)data.get(23));
            boolean renamed = parseBoolean(BooleanCompanionObject.INSTANCE, (String)data.get(24));
            int luckyState = Integer.parseInt((String)data.get(25));
            // Field 26 holds the whole list of possible levels in one field, read with
            // parseDoubles and written by serialize with formatDoubles.
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles((String)data.get(26));
            boolean hatched = parseBoolean(BooleanCompanionObject.INSTANCE, (String)data.get(27));
            YesNoState shadow = YesNoState.Companion.fromValue(Integer.parseInt((String)data.get(28)));
            SimpleDate flag = SimpleDate.Companion.parseSemicolon((String)data.get(29));
            KnownState knownState = KnownState.Companion.fromValue(Integer.parseInt((String)data.get(30)));
            int id = Integer.parseInt((String)data.get(31));
            // Field 31, where serialize writes the shadow form, goes through
            // ShadowForm.checkedFlag, and the result fills the dynamax argument; the older codecs
            // use defaultedFlag instead.
            int dynamax = ShadowForm.Companion.checkedFlag(id);
            boolean appraisalSpecies = parseBoolean(BooleanCompanionObject.INSTANCE, (String)data.get(32));
            // Field 33 becomes a Height through parseLevel and field 34 a Weight through
            // parseCount, matching levelToString and countToString in serialize.
            Height weight = this.parseLevel(Height.Companion, (String)data.get(33));
            Weight height = this.parseCount(Weight.Companion, (String)data.get(34));
            ThreeState scaleID = ThreeState.Companion.fromValue(Integer.parseInt((String)data.get(35)));
            int tempEvo = Integer.parseInt((String)data.get(36));
            Timestamp lastScanDate = parseScanDate((String)data.get(37));
            String versionName = "V11";
            MonsterStats monsterOrig = gameStats.getMonster(moveDef, chargeMove1Def);
            // withLogName receives the looked-up stats and the label V11. changed is true only
            // when what it returns is not equal to the original, and that flag goes into the
            // Success result.
            MonsterStats mstats = HistoryFormat.Companion.withLogName(monsterOrig, versionName);
            boolean changed = !Intrinsics.areEqual(mstats, monsterOrig);
            // The item starts with an empty mutable ancestor list; the first and last scan dates
            // come from separate fields, 1 and 37.
            HistoryItem item = new HistoryItem(mstats, dynamax, cp, hp, gender, fastMove, chargeMove1, chargeMove2, favorite, catchDate, locked, renamed, shadow, knownState, height, weight, tempEvo, scaleID, luckyState, flag, firstScanDate, lastScanDate, renameKey, path, new ArrayList(), level, possibleLevels, hatched, ivStats, instanceId, null);
            // The species flag from field 32 is set after construction; serialize writes it back
            // from getFromSpecies at the same position.
            item.setFromSpecies(appraisalSpecies);
            dirty = new ParseResult.Success(item, changed);
        } catch (Exception e) {
            int version = this.getVersion();
            // The failure carries the exception, this codec's version and the unsplit line, so the
            // record can be reported exactly as it was read.
            dirty = new ParseResult.ParseFailure.ParsingError(e, version, fullString);
        }

        return (ParseResult)dirty;
    }

    @Override
    public String serialize(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        StringBuilder sb = (new StringBuilder());
        appendValue((StringBuilder)sb, item.getInstanceId());
        appendValue((StringBuilder)sb, item.getFirstScanDate().getMillis());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getSpeciesCopy().getId()));
        appendValue((StringBuilder)sb, item.getSpeciesCopy().getTempEvo());
        appendValue((StringBuilder)sb, Double.valueOf(item.getLevel()));
        appendValue((StringBuilder)sb, Integer.valueOf(item.getCp()));
        appendValue((StringBuilder)sb, Integer.valueOf(item.getHp()));
        appendValue((StringBuilder)sb, item.getRenameKey());
        appendBooleanAsString((StringBuilder)sb, item.getRenamed());
        // The three move slots go through idOrDefault, so an item with no charge move still writes
        // a value in that slot and keeps later positions aligned.
        appendValue((StringBuilder)sb, this.idOrDefault(item.getFastMove()));
        appendValue((StringBuilder)sb, this.idOrDefault(item.getChargeMove1()));
        appendValue((StringBuilder)sb, this.idOrDefault(item.getChargeMove2()));
        // ivStats must hold at least eight entries, or indexing throws
        // ArrayIndexOutOfBoundsException before anything is returned.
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
        appendBooleanAsString((StringBuilder)sb, item.getHatched());
        appendBooleanAsString((StringBuilder)sb, item.getDirty());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getIvCombinationIndex()));
        appendString((StringBuilder)sb, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        appendBooleanAsString((StringBuilder)sb, item.getBuddy());
        appendValue((StringBuilder)sb, item.getLucky().getValue());
        appendString((StringBuilder)sb, item.getCatchDate().toString());
        appendValue((StringBuilder)sb, item.getFavorite().getValue());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getShadowForm()));
        appendBooleanAsString((StringBuilder)sb, item.getFromSpecies());
        appendString((StringBuilder)sb, this.levelToString(item.getHeight()));
        appendString((StringBuilder)sb, this.countToString(item.getWeight()));
        appendValue((StringBuilder)sb, item.getDynamax().getValue());
        appendValue((StringBuilder)sb, Integer.valueOf(item.getScale()));
        // The last main field, the last scan date at position 37, is appended with a bare
        // StringBuilder.append rather than an append helper.
        sb.append(item.getLastScanDate().getMillis());
        Iterator iterator = item.getAncestors().iterator();

        while(iterator.hasNext()) {
            HistoryItem.Ancestor ancestor = (HistoryItem.Ancestor)iterator.next();
            // Each ancestor segment is opened by "§", so an item with no ancestors yields only the
            // main record, and two ancestors give main§first§second.
            sb.append("§");
            appendString((StringBuilder)sb, this.serializeRefine(ancestor));
            // Unlike the version-2 and version-3 layouts, each ancestor segment here also carries
            // its monster's tempEvo, between the refine text and the possible levels.
            appendValue((StringBuilder)sb, Integer.valueOf(ancestor.getMonster().getTempEvo()));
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
     * Companion holds no state; its public constructor takes a DefaultConstructorMarker and
     * delegates to the private one, and the static Companion field is built through it with null.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
