/*
 * Kotlin one-argument function that prefixes a number with the stored cpLoc text; SearchStrings
 * uses it to format CP values.
 */
package battle;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class LevelTagFormatter extends Lambda implements Function1 {
    final String cpLoc;

    public final CharSequence invoke(int plushLevel) {
        return this.cpLoc + plushLevel;
    }

    @Override
    public Object invoke(Object plushLevel) {
        // The generic entry point unboxes any Number and delegates.
        return invoke(((Number) plushLevel).intValue());
    }

    LevelTagFormatter(String cpLoc) {
        super(1);
        this.cpLoc = cpLoc;
    }
}
