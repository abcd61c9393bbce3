/*
 * Builds a Weight from the "Weight (g)" column of the CSV record it was built with, not from the
 * string it receives. That string only chooses the case: "?" gives the invalid Weight, and
 * anything else reads the column as an integer.
 */
package app.csvio;

import appraisal.Weight;

import csv.CsvTable;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class WeightGramsParser
extends Lambda implements Function1 {

    final CsvTable.CsvRecord record;

    WeightGramsParser(CsvTable.CsvRecord record) {
        super(1);
        this.record = record;
    }

    @Nullable
    public final Weight parseWeight(@NotNull String weightString) {
        Intrinsics.checkNotNullParameter(weightString, "weightString");
        Weight weight;
        if (Intrinsics.areEqual(weightString, "?")) {
            weight = Weight.Companion.getInvalid();
        } else {
            // A column holding 120 gives new Weight(120, null), and a column with no integer makes
            // the method return null.
            Integer grams = record.getIntOrNull("Weight (g)");
            if (grams == null) {
                return null;
            }
            weight = new Weight(grams, null);
        }
        return weight;
    }

    @Override
    public Object invoke(Object o) {
        return parseWeight((String) o);
    }
}
