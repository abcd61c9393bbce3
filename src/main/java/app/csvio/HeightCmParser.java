/*
 * Builds a Height from the "Height (cm)" column of the CSV record it was built with, not from the
 * string it receives. That string only chooses the case: "?" gives the invalid Height, and
 * anything else reads the column as an integer.
 */
package app.csvio;

import appraisal.Height;

import csv.CsvTable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HeightCmParser
extends Lambda implements Function1 {

    final CsvTable.CsvRecord record;

    HeightCmParser(CsvTable.CsvRecord record) {
        super(1);
        this.record = record;
    }

    @Nullable
    public final Height parseHeight(@NotNull String heightString) {
        Intrinsics.checkNotNullParameter(heightString, "heightString");
        Height height;
        if (Intrinsics.areEqual(heightString, "?")) {
            height = Height.Companion.getInvalid();
        } else {
            // A column holding 45 gives new Height(45, null), and a column with no integer makes
            // the method return null.
            Integer cm = record.getIntOrNull("Height (cm)");
            if (cm == null) {
                return null;
            }
            height = new Height(cm, null);
        }
        return height;
    }

    @Override
    public Object invoke(Object o) {
        return parseHeight((String) o);
    }
}
