/*
 * Adapts a tag-to-block map into a one-argument function for the scheme parser. lookup returns the
 * mapped block, or null for an unknown tag, and the parser keeps that tag as plain text.
 */
package com.evnorix.calcy.features.renaming;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MapTagLookup extends Lambda<RenamingBlock> implements Function1<String, RenamingBlock> {
    final Map<String, RenamingBlock> blocks;

    MapTagLookup(Map<String, RenamingBlock> map) {
        super(1);
        this.blocks = map;
    }

    public final RenamingBlock lookup(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        return this.blocks.get(tag);
    }

    @Override
    public RenamingBlock invoke(String tag) {
        return lookup(tag);
    }
}
