package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * Tags Pvp5RankM, Pvp15RankM, Pvp25RankM: the item's best rank in the little, great or ultra league
 * (the box manager's PvP filter), "?" when no rank is known.
 */
public final class PvpRankBlock extends RenamingBlock {
    private final int league;
    private final RenamingFormatter formatter;

    PvpRankBlock(RenamingBlock.BlockCategory category, String tag, int league, RenamingFormatter formatter) {
        super(category, tag);
        this.league = league;
        this.formatter = formatter;
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        PvpStats stats = formatter.getHandler().getPvpRank(item, league);
        return stats == null ? "?" : String.valueOf(stats.getRank().getMin());
    }
}
