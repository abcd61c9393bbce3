/*
 * Turns a Gender into the text shown in the gender spinner. ERROR maps to the unknown string given
 * at construction, and every other value is looked up through LabelFormatter with the held
 * resources.
 */
package app.ui.history;

import appraisal.Gender;

import com.evnorix.calcy.helper.LabelFormatter;

import kotlin.jvm.functions.Function1;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GenderLabeler extends Lambda implements Function1 {
    final ResourceProvider resources;
    final String unknownString;

    GenderLabeler(String unknownString, ResourceProvider resources) {
        super(1);
        this.unknownString = unknownString;
        this.resources = resources;
    }

    public final String label(Gender gender) {
        Intrinsics.checkNotNullParameter(gender, "gender");
        if (gender == Gender.ERROR) {
            return this.unknownString;
        }
        return LabelFormatter.INSTANCE.getGenderLabel(gender, this.resources);
    }

    @Override
    public Object invoke(Object value) {
        // invoke is the untyped entry point and casts, so a non-Gender argument throws
        // ClassCastException.
        return label((Gender) value);
    }
}
