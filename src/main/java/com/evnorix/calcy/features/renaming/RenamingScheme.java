/*
 * Holds an ordered list of renaming blocks and converts it to and from text. parseWith turns each
 * $tag$ that its lookup resolves into that block, and each stretch between resolved tags into a
 * constant block. toText concatenates the blocks' storage keys, and computeSegments reports where
 * each block sits in that string. copy shares the block objects with the original.
 */
package com.evnorix.calcy.features.renaming;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.text.StringsKt;

public final class RenamingScheme implements Iterable<RenamingBlock>, KMappedMarker {
    /**
     * Simple class name, resolved once at class load and used as the log tag for parse timing.
     */
    private static final String TAG;
    public static final SchemeParser Companion = new SchemeParser(null);
    /**
     * The list order is the order of the name; a tag may appear more than once.
     */
    private final List<RenamingBlock> blocks = new ArrayList<>();

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(RenamingScheme.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public static final String getTag() {
        return TAG;
    }

    public final void addBlock(RenamingBlock block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.blocks.add(block);
    }

    /**
     * The copy gets its own list holding the same block objects, so adding or removing blocks in
     * one scheme leaves the other unchanged.
     */
    public final RenamingScheme copy() {
        RenamingScheme scheme = new RenamingScheme();
        scheme.blocks.addAll(this.blocks);
        return scheme;
    }

    /**
     * Blocks tagged CP and HP give RenamingScheme = [[CP], [HP]]; a limit of -1 lists every block
     * without truncation.
     */
    public final String describe() {
        return CollectionsKt.joinToString(this.blocks, ", ", "RenamingScheme = [", "]", -1, "...", BracketTagFormatter.INSTANCE);
    }

    @Override
    public Iterator<RenamingBlock> iterator() {
        return this.blocks.iterator();
    }

    /**
     * Matching indices are gathered first and deleted afterwards. Returns how many blocks were
     * removed, 0 when none match.
     */
    public final int removeBlocksWithTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        List<Integer> toRemove = new ArrayList<Integer>();
        int size = this.blocks.size();
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(this.blocks.get(i).getTag(), tag)) continue;
            toRemove.add(i);
        }
        // remove from the back so the collected indices stay valid
        for (int i = toRemove.size() - 1; -1 < i; --i) {
            // The cast selects remove(int index); passing the boxed Integer would call
            // remove(Object) and match no block.
            this.blocks.remove((int) toRemove.get(i));
        }
        return toRemove.size();
    }

    /**
     * Segments are laid end to end by storage-key length, as in toText. A skipped constant still
     * advances the offset, so keys of length 4, 3 and 2 with a constant in the middle give [0,4)
     * and [7,9).
     */
    public final List<RenamingSegment> computeSegments(boolean includeConstants) {
        List<RenamingSegment> result = new ArrayList<RenamingSegment>();
        int offset = 0;
        for (RenamingBlock block : this) {
            int start = offset;
            RenamingSegment segment = new RenamingSegment(block, start, start + block.getStorageKey().length());
            if (includeConstants || block.getCategory() != RenamingBlock.BlockCategory.CONSTANT) {
                result.add(segment);
            }
            offset = segment.getEnd();
        }
        return result;
    }

    public final String toText() {
        StringBuilder builder = new StringBuilder();
        for (RenamingBlock block : this) {
            builder.append(block.getStorageKey());
        }
        String object = builder.toString();
        Intrinsics.checkNotNullExpressionValue(object, "toString(...)");
        return object;
    }

    /**
     * One block and its range in the toText string; end is exclusive.
     */
    public static final class RenamingSegment {
        private final RenamingBlock block;
        private final int end;
        private final int start;

        public RenamingSegment(RenamingBlock block, int start, int end) {
            Intrinsics.checkNotNullParameter(block, "block");
            this.block = block;
            this.start = start;
            this.end = end;
        }

        public final RenamingBlock getBlock() {
            return this.block;
        }

        public final int getEnd() {
            return this.end;
        }

        public final int getStart() {
            return this.start;
        }

        @Override
        public String toString() {
            return "[tag = " + this.block.getTag() + ", start = " + this.start + ", end = " + this.end + ']';
        }
    }

    public static final class SchemeParser {
        public SchemeParser(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private SchemeParser() {
        }

        public final RenamingScheme of(RenamingBlock ... blocks) {
            Intrinsics.checkNotNullParameter(blocks, "blocks");
            RenamingScheme scheme = new RenamingScheme();
            for (RenamingBlock block : blocks) {
                scheme.addBlock(block);
            }
            return scheme;
        }

        
        /**
         * Tags resolve by exact map key.
         */
        public final RenamingScheme parse(String representation, Map<String, RenamingBlock> blocks) {
            Intrinsics.checkNotNullParameter(representation, "representation");
            Intrinsics.checkNotNullParameter(blocks, "blocks");
            return parseWith(representation, new MapTagLookup(blocks));
        }

        
        /**
         * a$x$CP$b with only CP resolvable gives constant a$x, the CP block, then constant b.
         */
        public final RenamingScheme parseWith(String representation, Function1<? super String, RenamingBlock> getBlockFromTag) {
            Intrinsics.checkNotNullParameter(representation, "representation");
            Intrinsics.checkNotNullParameter(getBlockFromTag, "getBlockFromTag");
            RenamingScheme result = new RenamingScheme();
            long startTime = AppLog.INSTANCE.currentTime();
            String text = representation;
            int itemStart = 0;
            // tags are written as $tag$; text between known tags becomes plain-text blocks
            while (StringsKt.contains(text, '$', false)) {
                // text is always a suffix of representation, so the length difference is the
                // absolute index just past the $ just consumed.
                text = text.substring(StringsKt.indexOf(text, '$', 0, false) + 1);
                Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String).substring(startIndex)");
                if (StringsKt.contains(text, '$', false)) {
                    int terminatorPosition = StringsKt.indexOf(text, '$', 0, false);
                    String tag = text.substring(0, terminatorPosition);
                    Intrinsics.checkNotNullExpressionValue(tag, "this as java.lang.String…ing(startIndex, endIndex)");
                    // On null, text still holds the would-be tag, so the next pass treats its
                    // closing $ as a new opening $.
                    RenamingBlock block = (RenamingBlock)getBlockFromTag.invoke(tag);
                    if (block != null) {
                        int end = representation.length() - text.length();
                        // Only non-empty text before the opening $ becomes a constant, so adjacent
                        // tags add no empty block.
                        if (end - 1 > itemStart) {
                            String itemText = representation.substring(itemStart, end - 1);
                            Intrinsics.checkNotNullExpressionValue(itemText, "this as java.lang.String…ing(startIndex, endIndex)");
                            result.addBlock(RenamingBlock.Companion.createConstantBlock(itemText));
                        }
                        // Converts the relative closing position to an absolute index past the
                        // closing $; in the example this is 7, the index of b.
                        itemStart = terminatorPosition + end + 1;
                        result.addBlock(block);
                        // A closing $ at the very end leaves text as is; the next pass cuts
                        // through it to an empty string and the loop stops.
                        if (terminatorPosition >= text.length() - 1) continue;
                        String substring = text.substring(terminatorPosition + 1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        text = substring;
                        continue;
                    }
                }
            }
            // The text after the last resolved tag, or the whole string when none resolved,
            // becomes a final constant; empty input gives an empty scheme.
            if (itemStart < representation.length()) {
                String itemText = representation.substring(itemStart, representation.length());
                Intrinsics.checkNotNullExpressionValue(itemText, "this as java.lang.String…ing(startIndex, endIndex)");
                result.addBlock(RenamingBlock.Companion.createConstantBlock(itemText));
            }
            AppLog.INSTANCE.logTiming(RenamingScheme.getTag(), "fromStringRepresentation", startTime);
            return result;
        }
    }
}
