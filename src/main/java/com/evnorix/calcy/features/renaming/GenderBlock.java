package com.evnorix.calcy.features.renaming;

import appraisal.Gender;
import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.internal.Intrinsics;

/** Tag Gender: the male or female symbol of the chosen GenderSymbols, "" for other genders. */
public final class GenderBlock extends RenamingBlock {
    private final RenamingFormatter formatter;

    GenderBlock(RenamingBlock.BlockCategory category, RenamingFormatter formatter) {
        super(category, "Gender");
        this.formatter = formatter;
    }

    @Override
    public String getLabel(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        RenamingFormatter.GenderSymbols symbols = formatter.getGenderSymbols();
        Gender gender = item.getGender();
        return gender == Gender.MALE ? symbols.getMale() : gender == Gender.FEMALE ? symbols.getFemale() : "";
    }
}
