/*
 * Turns a height cell written in meters into a Height whose value is the number scaled by 100 and
 * rounded, with a blank cell giving the invalid Height.
 */
package app.csvio;

import appraisal.Height;

import kotlin.math.MathKt;

import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HeightMetersParser
extends Lambda implements Function1 {
    public static final HeightMetersParser INSTANCE = new HeightMetersParser();

    HeightMetersParser() {
        super(1);
    }

    @Nullable
    public final Height parseHeight(@NotNull String heightString) {
        Intrinsics.checkNotNullParameter(heightString, "heightString");
        Height height = StringsKt.isBlank(heightString) ? Height.Companion.getInvalid()
                : new Height(
                        MathKt.roundToInt(
                                Double.parseDouble(StringsKt.removeSuffix(heightString, "m")) * 100.0
                        ), null);
        return height;
    }

    @Override
    public Object invoke(Object o) {
        return parseHeight((String) o);
    }
}
