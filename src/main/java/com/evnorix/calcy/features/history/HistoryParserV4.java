/*
 * Reads and writes one version-4 history record, held as a list of 32 text columns followed by
 * optional ancestor blocks. parseItemLine reads columns 0 to 31 by fixed index into a HistoryItem,
 * and serialize writes the same fields back in the same order, so any change to one side must be
 * mirrored in the other. Ancestor (refine) lines are decoded by the inherited parseRefineLegacy.
 * There are no columns for temporary evolution, weight, height tag or a separate last scan date,
 * so parsing fills those with fixed defaults.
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
 * Version 4 stores the persistent height, but no height tag.
 */
public final class HistoryParserV4 extends HistoryFormat {
    /**
     * Holds the simple class name, fetched through Kotlin reflection; checkNotNull throws when the
     * name is null, so class initialization fails instead of leaving the tag null.
     */
    private static final String TAG;

    static {
        String s = Reflection.getOrCreateKotlinClass(HistoryParserV4.class).getSimpleName();
        Intrinsics.checkNotNull(s);
        TAG = s;
    }

    public static final Companion Companion = new Companion(null);

    public HistoryParserV4() {
        // The 4 is the version this parser reports; 32 equals the number of columns parseItemLine
        // reads, indices 0 through 31.
        super(4, 32);
    }

    /**
     * Ancestor blocks are decoded by the shared parseRefineLegacy, tagged with version 4;
     * combinationStorage is null-checked but not otherwise used here.
     */
    @Override
    protected HistoryItem.Ancestor parseRefineLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        return parseRefineLegacy(fullString, data, gameStats, this.getVersion());
    }


    /**
     * Columns are read by fixed zero-based index, so data needs at least 32 entries. A shorter
     * list throws IndexOutOfBoundsException, and the catch turns it into a ParsingError just like
     * a bad number, so one broken field rejects the whole item and no partial HistoryItem comes
     * back.
     */
    @Override
    protected ParseResult parseItemLine(String fullString, List data, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");

        HistoryItem result;
        try {
            long instanceId = Long.parseLong((String)data.get(0));

            Timestamp firstScanDate = parseScanDate((String)data.get(1));
            // Only the species id is stored; the second argument is always 0 because this layout
            // has no temporary evolution column.
            MonsterStats monster = gameStats.getMonster(Integer.parseInt((String)data.get(2)), 0);

            double level = Double.parseDouble((String)data.get(3));
            int cp = Integer.parseInt((String)data.get(4));
            int hp = Integer.parseInt((String)data.get(5));

            long renameKey = Long.parseLong((String)data.get(6));
            boolean renamed = Boolean.parseBoolean((String)data.get(7));

            Move fastMove = gameStats.getMoveById(Integer.parseInt((String)data.get(8)));
            // An id that gameStats does not know leaves the move null and skips the filter. A
            // known fast move is replaced by the result of ifRatedOrNull, while the two charge
            // moves below go through ifSupported.
            if (fastMove != null) {
                fastMove = HistoryFormat.Companion.ifRatedOrNull(fastMove);
            }

            Move chargeMove1 = gameStats.getMoveById(Integer.parseInt((String)data.get(9)));
            if (chargeMove1 != null) {
                chargeMove1 = HistoryFormat.Companion.ifSupported(chargeMove1);
            }

            Move chargeMove2 = gameStats.getMoveById(Integer.parseInt((String)data.get(10)));
            if (chargeMove2 != null) {
                chargeMove2 = HistoryFormat.Companion.ifSupported(chargeMove2);
            }

            // Eight consecutive columns, 11 to 18, kept in stored order; serialize writes back
            // getIvStats indices 0 to 7, so the array must keep exactly eight entries.
            double[] ivStats = new double[]{
                    Double.parseDouble((String)data.get(11)),
                    Double.parseDouble((String)data.get(12)),
                    Double.parseDouble((String)data.get(13)),
                    Double.parseDouble((String)data.get(14)),
                    Double.parseDouble((String)data.get(15)),
                    Double.parseDouble((String)data.get(16)),
                    Double.parseDouble((String)data.get(17)),
                    Double.parseDouble((String)data.get(18))
            };
            Gender gender = Gender.Companion.fromValue(Integer.parseInt((String)data.get(19)));
            String uniqueId = (String)data.get(20);
            String secondaryId = (String)data.get(21);
            boolean hatched = Boolean.parseBoolean((String)data.get(22));
            boolean dirty = Boolean.parseBoolean((String)data.get(23));
            int ivCombinationIndex = Integer.parseInt((String)data.get(24));

            // Possible levels are packed into one column and split by parseDoubles; serialize
            // reverses this with formatDoubles.
            double[] possibleLevels = HistoryFormat.Companion.parseDoubles((String)data.get(25));
            boolean buddy = Boolean.parseBoolean((String)data.get(26));

            YesNoState lucky = YesNoState.Companion.fromValue(Integer.parseInt((String)data.get(27)));

            SimpleDate catchDate = SimpleDate.Companion.parse((String)data.get(28));

            // Favorite
            KnownState favorite = KnownState.Companion.fromValue(Integer.parseInt((String)data.get(29)));

            // Shadow form
            String shadowFormString = (String)data.get(30);
            // The raw number goes through defaultedFlag first, and the result can still be
            // overridden below when the monster is remapped.
            int shadowForm = ShadowForm.Companion.defaultedFlag(Integer.parseInt(shadowFormString));

            // Persistent Level
            Height height = parseLevel(Height.Companion, (String)data.get(31));

            // withLogName, given the label "V4", may return a MonsterStats other than the one
            // looked up. When it does, the shadow flag read from the file is discarded and the
            // normal flag is used.
            MonsterStats resolvedMonster = HistoryFormat.Companion.withLogName(monster, "V4");
            if (!Intrinsics.areEqual(resolvedMonster, monster)) {
                shadowForm = ShadowForm.Companion.getNormalFlag();
            }
            // Weight, height tag and the ThreeState argument get fixed defaults because the format
            // has no columns for them. firstScanDate fills both scan-date slots, and the ancestor
            // list starts empty.
            result = new HistoryItem(resolvedMonster, shadowForm, cp, hp, gender, fastMove, chargeMove1, chargeMove2, renamed, renameKey, hatched, dirty, lucky, favorite, Weight.Companion.getInvalid(), height, HeightTag.Companion.getDefault(), ThreeState.UNKNOWN, ivCombinationIndex, catchDate, firstScanDate, firstScanDate, uniqueId, secondaryId, new ArrayList(), level, possibleLevels, buddy, ivStats, instanceId, null);
        } catch (Exception e) {
            // Returns the failure rather than throwing; it carries the exception, this parser's
            // version and the full input line.
            return new ParseResult.ParseFailure.ParsingError(e, this.getVersion(), fullString);
        }

        return new ParseResult.Success(result);
    }

    /**
     * Writes the fields in exactly the order parseItemLine reads them, from instance id and
     * first-scan millis down to the shadow flag and height. Moves go through idOrDefault, so a
     * null move still takes up its column.
     */
    @Override
    public String serialize(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        StringBuilder builder = new StringBuilder();
        this.appendValue(builder, item.getInstanceId());
        this.appendValue(builder, item.getFirstScanDate().getMillis());

        this.appendValue(builder, item.getSpeciesCopy().getId());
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

        // Height is the last main column and is written with a plain append rather than an append
        // helper. Every ancestor block that follows starts with "§".
        builder.append(this.levelToString(item.getHeight()));

        // Each ancestor block holds the refine string, its possible levels, cp, hp and first-scan
        // millis, with the millis written last by plain append; unlike the main record, no
        // temporary evolution id is written.
        for (HistoryItem.Ancestor ancestor : item.getAncestors()) {
            builder.append("§");
            this.appendString(builder, this.serializeRefine(ancestor));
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
     * Empty companion object; the public constructor that takes DefaultConstructorMarker only
     * delegates to the private no-argument one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
