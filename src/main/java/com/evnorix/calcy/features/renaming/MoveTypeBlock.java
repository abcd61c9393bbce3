package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.Move;
import kotlin.jvm.internal.Intrinsics;

/**
 * Tags FastType, SpecialType, Special2Type: the type symbol of the fast move, the charge move or
 * the second charge move; "" when the item lacks that move.
 */
public final class MoveTypeBlock extends RenamingBlock {
    private final int slot;
    private final RenamingFormatter formatter;

    MoveTypeBlock(RenamingBlock.BlockCategory category, String tag, int slot, RenamingFormatter formatter) {
        super(category, tag);
        this.slot = slot;
        this.formatter = formatter;
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        Move move = slot == 0 ? item.getFastMove() : slot == 1 ? item.getSpecialMove() : item.getSpecialMove2();
        return move == null ? "" : formatter.getTypeSymbol(move.getType());
    }
}
