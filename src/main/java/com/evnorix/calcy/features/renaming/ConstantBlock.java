/*
 * Block whose label is its fixed text for any history item; the text is also the tag, and the
 * CONSTANT category makes it the bare storage key.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;


public final class ConstantBlock extends RenamingBlock {

    final String text;

    ConstantBlock(String text, BlockCategory category) {
        super(category, text);
        this.text = text;
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return this.text;
    }
}
