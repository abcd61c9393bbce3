/*
 * Turns a weight cell written with an optional "kg" suffix into a Weight whose value is the number
 * scaled by 100 and rounded, with a blank cell giving the invalid Weight.
 */
package app.csvio;

import appraisal.Weight;

import kotlin.math.MathKt;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class WeightKgParser
extends Lambda implements Function1 {
    public static final WeightKgParser INSTANCE = new WeightKgParser();

    WeightKgParser() {
        super(1);
    }

    @Nullable
    public final Weight parseWeight(@NotNull String weightString) {
        Intrinsics.checkNotNullParameter(weightString, "weightString");
        Weight weight = StringsKt.isBlank(weightString) ? Weight.Companion.getInvalid()
                : new Weight(
                        MathKt.roundToInt(
                                Double.parseDouble(StringsKt.removeSuffix(weightString, "kg")) * 100.0
                        ), null);
        return weight;
    }

    @Override
    public Object invoke(Object o) {
        return parseWeight((String) o);
    }
}
