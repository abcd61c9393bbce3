/*
 * Turns a renaming block into its tag wrapped in square brackets, so a block tagged CP becomes
 * [CP]; the shared INSTANCE is the per-element transform that RenamingScheme.describe uses.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BracketTagFormatter extends Lambda<CharSequence> implements Function1<RenamingBlock, CharSequence> {
    public static final BracketTagFormatter INSTANCE = new BracketTagFormatter();

    BracketTagFormatter() {
        super(1);
    }

    public final CharSequence formatBlock(RenamingBlock it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return '[' + it.getTag() + ']';
    }

    @Override
    public CharSequence invoke(RenamingBlock it) {
        return formatBlock(it);
    }
}
