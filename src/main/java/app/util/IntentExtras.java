/*
 * Adapts Intent extras to nullable values. A missing extra reads back as null, and a null value is
 * written by leaving the extra out.
 */
package app.util;

import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class IntentExtras {
    public static final IntentExtras INSTANCE = new IntentExtras();

    private IntentExtras() {
    }

    public final Boolean getOptionalBoolean(Intent intent, String name) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        if (intent.hasExtra(name)) {
            // hasExtra checks only that the key exists. An extra stored under another type still
            // makes getBooleanExtra return its default of false, and getIntExtra return 0.
            return Boolean.valueOf(intent.getBooleanExtra(name, false));
        }
        return null;
    }

    public final Integer getOptionalInt(Intent intent, String name) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        if (intent.hasExtra(name)) {
            return Integer.valueOf(intent.getIntExtra(name, 0));
        }
        return null;
    }

    public final Intent putOptionalBoolean(Intent intent, String name, Boolean bool) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        // putExtra returns the same Intent, so both branches hand back the receiver. A null value
        // leaves any existing extra under that name in place.
        Intent extra = bool != null ? intent.putExtra(name, bool.booleanValue()) : null;
        return extra == null ? intent : extra;
    }

    public final Intent putOptionalInt(Intent intent, String name, Integer num) {
        Intrinsics.checkNotNullParameter(intent, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        Intent extra = num != null ? intent.putExtra(name, num.intValue()) : null;
        return extra == null ? intent : extra;
    }
}
