package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;

public final class ConstantBlock extends RenamingBlock {

    /**
     * The text serves as both tag and label, so the label ignores the history item.
     */
    final String text;

    ConstantBlock(String text, BlockCategory category) {
        super(category, text);
        this.text = text;
    }

    @Override
    public String getLabel(HistoryItem item) {
        z8.t_2.h(item, "item");
        return this.text;
    }
}
