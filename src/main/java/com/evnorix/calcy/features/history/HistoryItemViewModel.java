/*
 * Builds the display fields for one row of a scan-history list from a HistoryItem, computing every
 * text, color and id once in the constructor so the getters only return stored values. The
 * constructor reads species types, stat percentages, moves, move ratings, the item's renaming box
 * and a sort label, using the caller-supplied HistoryStrings for every resource text. The
 * Companion turns rank and CP results into SortStrings pairs: a full sort label plus a shorter
 * scroll value. A negative error code is mapped to a fixed text and used for both values.
 */
package com.evnorix.calcy.features.history;

import app.bitmap.pixels.ColorUtil;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.RankCalculator;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.helper.LabelFormatter;
import app.util.datetime.DateFormatter;
import java.util.List;
import kotlin.Pair;
import app.resources.ResourceProvider;
import evnorix.calcy.R;
import app.scan.ui.MoveEffectText;
import app.util.NumberFormatter;
import app.util.StringsKt;

public final class HistoryItemViewModel {
    public static final Companion Companion = new Companion();

    private final GameStatsStore picHolder;
    private final HistoryItem item;
    private final String title;
    private final String header;
    private final String primaryTypeName;
    private final int primaryTypeId;
    private final String secondaryTypeName;
    private final int secondaryTypeId;
    private final int level;
    private final String percentText;
    private final float percentSize;
    private final String levelLabel;
    private final String nameLabel;
    private final String shortName;
    private final int moveOneTypeId;
    private final int moveTwoTypeId;

    private final boolean hasThird;
    private final String thirdName;
    private final int thirdTypeId;

    private final String cpText;
    private final String defenseText;

    private final int boxIndex;
    private final int boxSlot;
    private final int boxState;

    private final boolean scanned;

    private final String sortText;
    private final String scrollText;

    public HistoryItemViewModel(HistoryItem historyItem, SortMode sortMode, HistoryStrings resourceStrings,
            DateFormatter dateFormat, GameStats gameStats, CombinationCache combinationStorage,
            ScanHistory scanHistory, RenamingBoxManager boxManager, GameStatsStore picHolder) {
        this.picHolder = picHolder;
        item = historyItem;
        // HistoryStrings.getLocale holds the label returned by MoveEffectText.unknownMoveLabel,
        // not a locale code, and that label is what gets passed here.
        title = item.localizeName(resourceStrings.getLocale(), null);
        header = item.getCp() + " " + resourceStrings.getTitleFormat();
        Type type1 = item.getSpeciesCopy().getPrimaryType();
        Type type2 = item.getSpeciesCopy().getSecondaryType();
        // The type name goes through StringsKt.truncate with 2 before it is stored, so rows show
        // the shortened form.
        primaryTypeName = StringsKt.truncate(type1.localizedName(resourceStrings.getTypeList()), 2);
        primaryTypeId = type1.getId();

        // NONE and UNKNOWN both map to an empty name and id 0; hasSecondaryType later treats id 0
        // as "no second type".
        if (type2 != Type.NONE && type2 != Type.UNKNOWN) {
            secondaryTypeName = StringsKt.truncate(type2.localizedName(resourceStrings.getTypeList()), 2);
            secondaryTypeId = type2.getId();
        } else {
            secondaryTypeName = "";
            secondaryTypeId = 0;
        }

        double percent1 = item.getStatsLevel();
        double percent2 = item.getStatsMax();

        // Equal values give one line in the primary size; different values give two lines,
        // "p1%\np2%", in the secondary size, with the color taken from getIvPercent instead.
        if (percent1 == percent2) {
            // A negative value, equal on both sides, shows "?" and gets the color for 0.
            if (percent1 < 0.0) {
                level = ColorUtil.INSTANCE.percentToColor(0.0, false);
                percentText = "?";
            } else {
                level = ColorUtil.INSTANCE.percentToColor(percent1, false);
                // Adding 0.5 before the int cast rounds half up for non-negative values: 0.874
                // becomes 87.9, then 87, giving "87%"; 0.875 gives 88.
                percentText = (int) (percent1 * 100.0 + 0.5) + "%";
            }
            percentSize = resourceStrings.getPrimarySize();
        } else {
            level = ColorUtil.INSTANCE.percentToColor(item.getIvPercent(), false);
            int p1 = (int) (percent1 * 100.0 + 0.5);
            int p2 = (int) (percent2 * 100.0 + 0.5);
            percentText = p1 + "%\n" + p2 + "%";
            percentSize = resourceStrings.getSecondarySize();
        }
        // level holds the color returned by percentToColor, not a level number; the level text
        // goes into levelLabel through formatLevels.
        levelLabel = resourceStrings.getIvLabel() + " " + item.formatLevels();
        // nameLabel receives the fast move's name and shortName the first charge move's name.
        nameLabel = HistoryItem.fastMoveName$default(item, null, 1, null);
        shortName = HistoryItem.chargeMove1Name$default(item, null, 1, null);

        Type.Companion types = Type.Companion;
        Move fastMove = item.getFastMove();
        // A missing move or move type gives type id 0.
        moveOneTypeId = types.getIdOrDefault(fastMove != null ? fastMove.getType() : null, 0);
        Move chargeMove1 = item.getChargeMove1();
        moveTwoTypeId = types.getIdOrDefault(chargeMove1 != null ? chargeMove1.getType() : null, 0);

        // hasThird, thirdName and thirdTypeId are all set from whether a second charge move
        // exists; without one the name is null and the id is 0.
        if (item.getChargeMove2() != null) {
            hasThird = true;
            thirdName = HistoryItem.chargeMove2Name$default(item, null, 1, null);
            Move chargeMove2 = item.getChargeMove2();
            thirdTypeId = types.getIdOrDefault(chargeMove2 != null ? chargeMove2.getType() : null, 0);
        } else {
            thirdName = null;
            thirdTypeId = 0;
            hasThird = false;
        }

        // Both grades need a fast and a charge move; otherwise each shows "-".
        if (item.hasFastAndCharge()) {
            DpsCalculator dps = DpsCalculator.instance;
            this.cpText = dps.dpsGrade(item.getAttackMoveRating(gameStats));
            this.defenseText = dps.ratingGrade(item.getDefenseMoveRating(gameStats));
        } else {
            cpText = "-";
            defenseText = "-";
        }

        // Style, nearest shade and icon code are copied from the box that boxManager returns for
        // this item.
        RenamingBox box = boxManager.getBoxForItem(item);
        boxIndex = box.getStyle();
        boxSlot = box.getNearestShade();
        boxState = box.getIcon().getCode();
        scanned = scanHistory.isLegacyCandidate(item);

        // The sort mode yields a pair: the first element becomes the sort label and the second the
        // scroll text.
        Pair strings = sortMode.createLabel(
            item, gameStats, combinationStorage, resourceStrings, dateFormat
        );

        sortText = (String) strings.getFirst();
        scrollText = (String) strings.getSecond();
    }

    public final int getSecondaryTypeId() {
        return secondaryTypeId;
    }

    public final boolean getScanned() {
        return scanned;
    }

    public final String getCpText() {
        return cpText;
    }

    public final int getBoxIndex() {
        return boxIndex;
    }

    public final int getBoxSlot() {
        return boxSlot;
    }

    public final int getBoxState() {
        return boxState;
    }

    public final String getHeader() {
        return header;
    }

    public final String getDefenseText() {
        return defenseText;
    }

    public final int getMoveOneTypeId() {
        return moveOneTypeId;
    }

    public final String getNameLabel() {
        return nameLabel;
    }

    /**
     * Relies on the constructor storing id 0 when the species has no real second type.
     */
    public final boolean hasSecondaryType() {
        return secondaryTypeId != 0;
    }

    /**
     * An empty sort label from the sort mode counts as no sort text.
     */
    public final boolean hasSortText() {
        return sortText.length() > 0;
    }

    public final boolean getHasThird() {
        return hasThird;
    }

    public final HistoryItem getItem() {
        return item;
    }

    public final int getLevel() {
        return level;
    }

    public final float getPercentSize() {
        return percentSize;
    }

    public final String getPercentText() {
        return percentText;
    }

    public final String getLevelLabel() {
        return levelLabel;
    }

    public final String getTitle() {
        return title;
    }

    public final String getScrollText() {
        return scrollText;
    }

    public final String getSortText() {
        return sortText;
    }

    public final int getMoveTwoTypeId() {
        return moveTwoTypeId;
    }

    public final int getThirdTypeId() {
        return thirdTypeId;
    }

    public final String getThirdName() {
        return thirdName;
    }

    public final String getShortName() {
        return shortName;
    }

    public final String getPrimaryTypeName() {
        return primaryTypeName;
    }

    public final String getSecondaryTypeName() {
        return secondaryTypeName;
    }

    public final int getPrimaryTypeId() {
        return primaryTypeId;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * An invalid range is reported through cpErrorText, using getMaxRank as the error code,
         * with the same text for sort and scroll. For a valid range the scroll value is the max
         * rank alone. The sort label adds " ± min" when the min rank is nonzero, then cpString
         * after a thin space. For example, max 1500, min 12 gives "1500 ± 12 <cpString>" and
         * scroll "1500".
         */
        public final SortStrings createPvpSortStrings(RankCalculator.RankRange pvpCp, int leagueCp,
                String cpString, MonsterStats monster) {
            if (!pvpCp.isValid())
                return new SortStrings(
                    cpErrorText(pvpCp.getMaxRank(), leagueCp, cpString)
                );
            StringBuilder sb = new StringBuilder();
            sb.append(pvpCp.getMaxRank());
            // Taken before anything else is appended, so the scroll value keeps only the number.
            String scrollString = sb.toString();

            if (pvpCp.getMinRank() != 0)
                sb.append("\u200a\u00b1\u200a").append(pvpCp.getMinRank()).append("\u2009").append(cpString);
            else
                sb.append("\u2009").append(cpString);

            MonsterStats species = pvpCp.getSpecies();
            // The species suffix is added only when the range names a different species than the
            // monster shown.
            if (species != null && !species.equals(monster))
                sb.append(LabelFormatter.INSTANCE.getFormattedSuffix(monster, species));

            return new SortStrings(sb.toString(), scrollString);
        }

        /**
         * Codes -1, -3, -2 and -6 have fixed texts; any other value, including other negatives,
         * gives "?". For example, -1 with a league cap of 1500 gives "> 1500 " followed by
         * cpString.
         */
        public final String cpErrorText(int errorCode, int leagueCp, String cpString) {
            switch (errorCode) {
                case -1:
                    return "> " + leagueCp + " " + cpString;
                case -3:
                    return "IV ?";
                case -6:
                case -2:
                    return "---";
                default:
                    return "?";
            }
        }

        public final SortStrings createLeagueCpStrings(int leagueMaxCp, League2 league,
                HistoryStrings resourceStrings) {
            // Zero or a negative value is an error code; the league's CP limit fills in the ">
            // limit" text for -1.
            if (leagueMaxCp <= 0)
                return new SortStrings(
                    cpErrorText(leagueMaxCp, league.getCpLimit(), resourceStrings.getTitleFormat())
                );
            // A valid value gives the same text for sort and scroll, such as "2480 max DR".
            String text = leagueMaxCp + " max " + resourceStrings.getDrLabel();
            return new SortStrings(text, text);
        }

        /**
         * getMaxCp and getLevel are read in tenths of a percent here, each divided by 10 and
         * rounded to one decimal. For example, 987 becomes "98.7" and 15 becomes "1.5", giving
         * "<pvpResource> 98.7 ± 1.5%" with scroll "<pvpResource> 98.7%". An invalid range uses
         * getMaxCp as the error code for cpErrorText.
         */
        public final SortStrings createPvpPerfStrings(RankCalculator.CpRange pvpPerfSort,
                int leagueCp, String cpResourceString,
                String pvpResource,
                MonsterStats monster) {
            if (!pvpPerfSort.isValid()) {
                return new SortStrings(
                        cpErrorText(pvpPerfSort.getMaxCp(), leagueCp, cpResourceString)
                );
            }
            StringBuilder sb = new StringBuilder();
            NumberFormatter formatter = NumberFormatter.INSTANCE;
            sb.append(pvpResource + " " + formatter.roundValue(pvpPerfSort.getMaxCp() / 10.0, 1));
            // The scroll value is built from the builder before the ± part is appended, so it
            // never contains the spread.
            String scrollString = sb + "%";
            if (pvpPerfSort.getLevel() != 0)
                sb.append("\u200a\u00b1\u200a")
                        .append(String.valueOf(formatter.roundValue(pvpPerfSort.getLevel() / 10.0, 1)))
                        .append("%");
            else
                sb.append("%");
            // still append name if there is no RR value
            MonsterStats species = pvpPerfSort.getSpecies();
            // Unlike createPvpSortStrings, the suffix is appended without checking the species for
            // null or equality.
            sb.append(LabelFormatter.INSTANCE.getFormattedSuffix(monster, species));

            return new SortStrings(sb.toString(), scrollString);
        }
    }

    /**
     * A pair of label texts: a full sort label and a shorter value for the scroll indicator.
     */
    public static final class SortStrings {
        private String sortString;
        private String scrollValue;

        public SortStrings(String sortString, String scrollValue) {
            this.sortString = sortString;
            this.scrollValue = scrollValue;
        }

        /**
         * Error results use one text for both the sort label and the scroll value.
         */
        public SortStrings(String errorString) {
            this(errorString, errorString);
        }

        public final String getScrollValue() {
            return scrollValue;
        }

        public final String getSortString() {
            return sortString;
        }
    }

    /**
     * Resource texts and sizes are loaded once here so that many view models can share them
     * instead of each one reading resources again.
     */
    public static final class HistoryStrings {
        private final float primarySize;
        private final float secondarySize;
        private final String locale;
        private final String titleFormat;
        private final List<String> typeList;
        private final String ivLabel;
        private final String statLabel;
        private final String statLabelWithTwoAttacks;
        private final String defenseLabel;
        private final String drLabel;
        private final String rankLabel;
        private final String cpLabel;

        public HistoryStrings(ResourceProvider resources, float primarySize, float secondarySize) {
            this.primarySize = primarySize;
            this.secondarySize = secondarySize;
            // Stored under the name locale and returned by getLocale, although it comes from
            // unknownMoveLabel.
            locale = MoveEffectText.instance.unknownMoveLabel(resources);
            titleFormat = resources.getString(R.string.current_poke_version_specific);
            typeList = Type.Companion.loadNames(resources);
            ivLabel = resources.getString(R.string.pokemon_iv);
            statLabel = resources.getString(R.string.attacktimeslabel);
            statLabelWithTwoAttacks = resources.getString(R.string.full_attack_label);
            defenseLabel = resources.getString(R.string.defense);
            // The only label that is a fixed literal rather than read from resources.
            drLabel = "DR";
            rankLabel = resources.getString(R.string.rank_label);
            cpLabel = resources.getString(R.string.cp);
        }

        public final String getTitleFormat() {
            return titleFormat;
        }

        public final String getStatLabel() {
            return statLabel;
        }

        public final String getCpLabel() {
            return cpLabel;
        }

        public final String getDrLabel() {
            return drLabel;
        }

        public final String getIvLabel() {
            return ivLabel;
        }

        public final String getDefenseLabel() {
            return defenseLabel;
        }

        public final String getRankLabel() {
            return rankLabel;
        }

        public final String getStatLabelWithTwoAttacks() {
            return statLabelWithTwoAttacks;
        }

        public final float getPrimarySize() {
            return primarySize;
        }

        public final float getSecondarySize() {
            return secondarySize;
        }

        public final List<String> getTypeList() {
            return typeList;
        }

        public final String getLocale() {
            return locale;
        }
    }
}
