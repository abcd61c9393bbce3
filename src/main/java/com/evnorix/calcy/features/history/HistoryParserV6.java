/*
 * Reads and writes version-6 history records, which add a last-scan-date column after the stored
 * height. parseItemLine reads 34 fixed-position columns into a HistoryItem and also reports
 * whether the monster was remapped, through the second argument of ParseResult.Success. serialize
 * writes the columns back in the same order and then one "§"-prefixed block per ancestor, which
 * the inherited parseAncestor decodes. Weight and height tag still get defaults on parsing.
 */
package com.evnorix.calcy.features.history;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;
import app.util.datetime.SimpleDate;
import app.util.datetime.Timestamp;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * V6:
 *      [
 *          1,   // InstanceId
 *         2,   // First Scan Date in millis
 *         3,   // Species Id
 *         4,   // Temp evolution id
 *         5,   // Level
 *         6,   // Cp
 *         7,   // Hp
 *         8,   // RenameKey
 *         9,   // Renamed
 *         10,  // fastMoveId
 *         11,  // ChargeMove1Id
 *         12,  // ChargeMove2Id
 *         13-20 // Stats;
 *         21,   // Gender
 *         22,  // Unique Id
 *         23,  // Secondary Id
 *         24,  // Hatched
 *         25, // Dirty/Copy
 *         26, // IvCombinationIndex
 *         27,  // DoubleArray possible levels
 *         28,  // Buddy mode (bool)
 *         29, // YesNoState (Lucky)
 *         30, // SimpleDate.parse
 *         31, // Favorite (KnownState)
 *         32, // ShadowFormFlag
 *         33, // Stored last level
 *         34, // last scan date in millis
 *         then for each ancestor:
 *         §refine data, temp evolution id, possible levels, cp, hp, first scan date in millis
 *      ]
 */

public final class HistoryParserV6 extends HistoryFormat {
    /**
     * Simple class name obtained through Kotlin reflection; static initialization fails through
     * checkNotNull if it were null.
     */
    private static final String TAG;

    static {
        String s = Reflection.getOrCreateKotlinClass(HistoryParserV6.class).getSimpleName();
        Intrinsics.checkNotNull(s);
        TAG = s;
    }

    public static final Companion Companion = new Companion(null);
    public HistoryParserV6() {
        // Version 6 with 34 columns, indices 0 through 33; the class comment numbers them from 1,
        // so its entry 34 (last scan date) is data.get(33).
        super(6, 34);
    }

    /**
     * Delegates ancestor blocks to the shared parseAncestor with version 6; the ancestor layout is
     * the same as in version 5. combinationStorage is only null-checked.
     */
    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");

        return parseAncestor(fullString, data, gameStats, getVersion());
    }

    /**
     * Every column is read by fixed index, so fewer than 34 entries, a non-numeric field or a
     * failed lookup all end in the catch and reject the whole item. Column positions up to the
     * height match the version-5 layout; only index 33 is new.
     */
    @Override
    protected ParseResult parseItemLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");

        HistoryItem result;
        boolean isPreloaded;
        try {

            long instanceId = Long.parseLong((String)data.get(0));
            // Provisional value; it is reassigned once the monster is resolved, and the catch
            // returns before the flag is read.
            isPreloaded = true;

            Timestamp firstScanDate = parseScanDate((String)data.get(1));

            // Index 2 is the species id and index 3 the temporary evolution id; both go into one
            // lookup.
            MonsterStats monster = gameStats.getMonster(Integer.parseInt((String)data.get(2)), Integer.parseInt((String)data.get(3)));

            double level = Double.parseDouble((String)data.get(4));
            int cp = Integer.parseInt((String)data.get(5));
            int hp = Integer.parseInt((String)data.get(6));

            long renameKey = Long.parseLong((String)data.get(7));
            boolean renamed = Boolean.parseBoolean((String)data.get(8));

            // An unresolved move id leaves the move null with no filter applied. A resolved fast
            // move becomes the result of ifRatedOrNull, and each charge move becomes the result of
            // ifSupported.
            Move fastMove = gameStats.getMoveById(Integer.parseInt((String)data.get(9)));
            if (fastMove != null) {
                fastMove = HistoryFormat.Companion.ifRatedOrNull(fastMove);
            }

            Move chargeMove1 = gameStats.getMoveById(Integer.parseInt((String)data.get(10)));
            if (chargeMove1 != null) {
                chargeMove1 = HistoryFormat.Companion.ifSupported(chargeMove1);
            }

            Move chargeMove2 = gameStats.getMoveById(Integer.parseInt((String)data.get(11)));
            if (chargeMove2 != null) {
                chargeMove2 = HistoryFormat.Companion.ifSupported(chargeMove2);
            }

            // Columns 12 to 19 in stored order; serialize writes getIvStats()[0] through [7] back,
            // so the array must hold exactly eight values.
            double[] ivStats = new double[]{
                    Double.parseDouble((String)data.get(12)),
                    Double.parseDouble((String)data.get(13)),
                    Double.parseDouble((String)data.get(14)),
                    Double.parseDouble((String)data.get(15)),
                    Double.parseDouble((String)data.get(16)),
                    Double.parseDouble((String)data.get(17)),
                    Double.parseDouble((String)data.get(18)),
                    Double.parseDouble((String)data.get(19))
            };
            Gender gender = Gender.Companion.fromValue(Integer.parseInt((String)data.get(20)));
            String uniqueId = (String)data.get(21);
            String secondaryId = (String)data.get(22);
            boolean hatched = Boolean.parseBoolean((String)data.get(23));
            boolean dirty = Boolean.parseBoolean((String)data.get(24));
            int ivCombinationIndex = Integer.parseInt((String)data.get(25));

            // Possible levels share one column, split by parseDoubles here and joined by
            // formatDoubles in serialize.
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles((String)data.get(26));
            boolean buddy = Boolean.parseBoolean((String)data.get(27));

            YesNoState lucky = YesNoState.Companion.fromValue(Integer.parseInt((String)data.get(28)));

            SimpleDate catchDate = SimpleDate.Companion.parse((String)data.get(29));

            // Favorite
            KnownState favorite = KnownState.Companion.fromValue(Integer.parseInt((String)data.get(30)));

            // Shadow form
            String shadowFormString = (String)data.get(31);
            // defaultedFlag normalizes the stored integer; the flag may still be overridden when
            // the monster is remapped.
            int shadowForm = ShadowForm.Companion.defaultedFlag(Integer.parseInt(shadowFormString));

            // Persistent Level
            Height height = parseLevel(Height.Companion, (String)data.get(32));

            // Parsed the same way as the first scan date, so the two dates can now differ; earlier
            // layouts reused the first scan date for both.
            Timestamp lastScanDate = parseScanDate((String)data.get(33));

            // withLogName is passed the label "V6" and may return a different MonsterStats. If it
            // does, the shadow flag falls back to the normal flag and isPreloaded becomes true; if
            // the same object comes back, the stored flag stays and isPreloaded is false.
            MonsterStats resolvedMonster = HistoryFormat.Companion.withLogName(monster, "V6");
            shadowForm = Intrinsics.areEqual(resolvedMonster, monster) ? shadowForm : ShadowForm.Companion.getNormalFlag();
            isPreloaded = Intrinsics.areEqual(resolvedMonster, monster) ? false : true;

            // Weight is invalid, the height tag is the default and the ThreeState argument is
            // UNKNOWN, since no column holds them. Both scan dates come from their own columns,
            // and the ancestor list starts empty.
            result = new HistoryItem(resolvedMonster, shadowForm, cp, hp, gender, fastMove, chargeMove1, chargeMove2, renamed, renameKey, hatched, dirty, lucky, favorite, Weight.Companion.getInvalid(), height, HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, ivCombinationIndex, catchDate, firstScanDate, lastScanDate, uniqueId, secondaryId, new ArrayList(), level, possibleLevels, buddy, ivStats, instanceId, null);
        } catch (Exception e) {
            // Returned rather than thrown, carrying the exception, version 6 and the raw line.
            return new ParseResult.ParseFailure.ParsingError(e, getVersion(), fullString);
        }

        // The remap result computed above is passed along with the item, so callers can tell a
        // remapped monster from a direct match.
        return new ParseResult.Success(result, isPreloaded);
    }

    /**
     * Must write fields in exactly the order parseItemLine reads them. Temporary evolution ids
     * come from getSpeciesCopy and from each ancestor's monster, and idOrDefault keeps a column
     * for null moves.
     */
    @Override
    public String serialize(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        StringBuilder builder = new StringBuilder();
        this.appendValue(builder, item.getInstanceId());
        this.appendValue(builder, item.getFirstScanDate().getMillis());

        this.appendValue(builder, item.getSpeciesCopy().getId());
        this.appendValue(builder, item.getSpeciesCopy().getTempEvo());
        this.appendValue(builder, item.getLevel());
        this.appendValue(builder, item.getCp());
        this.appendValue(builder, item.getHp());

        this.appendValue(builder, item.getRenameKey());
        this.appendBoolean(builder, item.getRenamed());

        this.appendValue(builder, this.idOrDefault(item.getFastMove()));
        this.appendValue(builder, this.idOrDefault(item.getChargeMove1()));
        this.appendValue(builder, this.idOrDefault(item.getChargeMove2()));
        this.appendValue(builder, item.getIvStats()[0]);
        this.appendValue(builder, item.getIvStats()[1]);
        this.appendValue(builder, item.getIvStats()[2]);
        this.appendValue(builder, item.getIvStats()[3]);
        this.appendValue(builder, item.getIvStats()[4]);
        this.appendValue(builder, item.getIvStats()[5]);
        this.appendValue(builder, item.getIvStats()[6]);
        this.appendValue(builder, item.getIvStats()[7]);
        this.appendValue(builder, item.getGender().getValue());
        this.appendString(builder, item.getUniqueId());
        this.appendString(builder, item.getSecondaryId());

        this.appendBoolean(builder, item.getHatched());
        this.appendBoolean(builder, item.getDirty());
        this.appendValue(builder, item.getIvCombinationIndex());
        this.appendString(builder, HistoryFormat.Companion.formatDoubles(item.getPossibleLevels()));
        this.appendBoolean(builder, item.getBuddy());
        this.appendValue(builder, item.getLucky().getValue());
        this.appendString(builder, item.getCatchDate().toString());
        this.appendValue(builder, item.getFavorite().getValue());
        this.appendValue(builder, Integer.valueOf(item.getShadowForm()));

        // Height is no longer the last main column, so it goes through appendString here; the last
        // scan millis after it closes the main record with a plain append.
        this.appendString(builder, this.levelToString(item.getHeight()));

        builder.append(item.getLastScanDate().getMillis());

        // Each ancestor: "§", refine string, temporary evolution id, possible levels, cp, hp, then
        // first-scan millis written last by plain append.
        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            builder.append("§");
            this.appendString(builder, this.serializeRefine(ancestor));
            this.appendValue(builder, ancestor.getMonster().getTempEvo());
            this.appendString(builder, HistoryFormat.Companion.formatDoubles(ancestor.getPossibleLevels()));
            this.appendValue(builder, ancestor.getCp());
            this.appendValue(builder, ancestor.getHp());
            builder.append(ancestor.getFirstScanDate().getMillis());
        }
        String s = builder.toString();
        Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
        return s;
    }


    /**
     * Empty companion object whose marker constructor delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
