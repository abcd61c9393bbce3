/*
 * Renders renaming-scheme text as a SpannableString in which each block segment is drawn as an
 * image of that block's adapter view. Both public entry points end in buildSpannable.
 * replaceBlocksInText first parses plain text with a BlockResolver that looks tags up in the
 * adapter, while replaceBlocksInScheme renders an existing scheme to text. buildSpannable maps
 * each segment's block tag to an adapter position, gets a bitmap for that position and covers the
 * segment's start..end with an ImageSpan. Bitmaps are rendered from adapter views, scaled to a
 * height fixed at construction, and cached per position for the spanner's lifetime.
 */
package com.evnorix.calcy.features.renaming;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import app.renaming.RenamingBlockAdapter;
import app.util.AppLog;

import java.util.Iterator;
import java.util.List;

import evnorix.calcy.R;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;


public final class BlockImageSpanner {

    public static final SpannerCompanion Companion = new SpannerCompanion(null);

    private static final String LOG_TAG;

    private final RenamingBlockAdapter adapter;
    /**
     * Keyed by adapter position and presized to the adapter's count. It holds bitmaps already
     * scaled to the height passed on the first miss, and nothing in this class removes entries.
     */
    private final SparseArray bitmapCache;
    /**
     * Target height in pixels for every span image. It is computed once from resources and scale,
     * so later resource or scale changes are not picked up.
     */
    private final int bitmapHeightPx;

    public BlockImageSpanner(RenamingBlockAdapter adapter, Resources resources, float scale) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.adapter = adapter;
        this.bitmapCache = new SparseArray(adapter.getCount());
        this.bitmapHeightPx = BitmapSizing.INSTANCE.getTextHeightPx(resources, scale);
    }

    /**
     * Static bridge that lets the inner BlockResolver reach the private findBlock.
     */
    public static final RenamingBlock getBlockFor(BlockImageSpanner spanner, String name) {
        return spanner.findBlock(name);
    }

    /**
     * On a cache miss, asks the adapter for a view with no convertView or parent, renders it,
     * scales it to the requested height and stores the scaled result.
     */
    private final Bitmap getOrRenderBitmap(int position, int height) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(position);
        if (bitmap == null) {
            View view = this.adapter.getView(position, null, null);
            Bitmap originalBitmap = renderViewToBitmap(view);
            bitmap = scaleBitmap(originalBitmap, height);
            bitmapCache.put(position, bitmap);
        }
        // A cached bitmap whose height differs from the request is rescaled, but the rescaled copy
        // is not stored back, so the cache keeps its first height.
        if (bitmap.getHeight() != height) {
            bitmap = scaleBitmap(bitmap, height);
        }
        return bitmap;
    }

    private final RenamingBlock findBlock(String name) {
        return this.adapter.findBlockByTag(name);
    }

    /**
     * The result is used as an adapter position for the bitmap cache; -1 means the adapter does
     * not hold the tag.
     */
    private final int findDrawableId(String name) {
        return this.adapter.indexOfTag(name);
    }

    private final SpannableString buildSpannable(RenamingScheme scheme, String text) {
        // Segment start and end are offsets into text, so text must be exactly the text the scheme
        // was parsed from or rendered to.
        List segments = scheme.computeSegments(false);
        SpannableString spannable = new SpannableString(text);
        Iterator it = segments.iterator();
        while (it.hasNext()) {
            RenamingScheme.RenamingSegment segment = (RenamingScheme.RenamingSegment) it.next();
            int drawableId = findDrawableId(segment.getBlock().getTag());
            // An unknown tag is only logged: that segment stays plain text, and the remaining
            // segments still get spans.
            if (drawableId == -1) {
                AppLog.INSTANCE.logErrorNow(LOG_TAG, "Did not find drawable for " + segment);
                continue;
            }
            Bitmap bitmap = getOrRenderBitmap(drawableId, this.bitmapHeightPx);
            // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, and alignment 0 is
            // ImageSpan.ALIGN_BOTTOM.
            spannable.setSpan(new ImageSpan(bitmap, 0), segment.getStart(), segment.getEnd(), 34);
        }
        return spannable;
    }

    /**
     * Wraps the view in a LinearLayout padded 3px left and right and 2px top and bottom. It
     * measures with mode 0 (UNSPECIFIED), so the layout takes its natural size, then lays out at
     * that size and draws through the drawing cache.
     */
    private final Bitmap renderViewToBitmap(View view) {
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setPadding(3, 2, 3, 2);
        layout.addView(view);
        layout.setDrawingCacheEnabled(true);
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.buildDrawingCache();
        Bitmap original = layout.getDrawingCache();
        // The cache bitmap is copied as mutable before the cache is disabled, because disabling it
        // destroys the cache bitmap.
        Bitmap bitmap = original.copy(original.getConfig(), true);
        layout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Keeps the aspect ratio and truncates the width. For example, a 120x40 bitmap scaled to
     * height 61 gives ratio 1.525 and width 183.
     */
    private final Bitmap scaleBitmap(Bitmap bitmap, int height) {
        double ratio = (double) height / bitmap.getHeight();
        int width = (int) (ratio * bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
        return scaled;
    }

    /**
     * Parses the text into a scheme whose blocks come from the adapter by tag, then spans that
     * same plain string.
     */
    public final SpannableString replaceBlocksInText(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        AppLog log = AppLog.INSTANCE;
        String tag = LOG_TAG;
        long start = log.currentTime();
        String plain = text.toString();
        RenamingScheme scheme = RenamingScheme.Companion.parseWith(plain, new BlockResolver());
        SpannableString spannable = buildSpannable(scheme, plain);
        log.logTiming(tag, "replaceBlocksWithDrawables (1)", start);
        return spannable;
    }

    /**
     * Spans the scheme's own toText output, so segment offsets line up with the string being
     * spanned.
     */
    public final SpannableString replaceBlocksInScheme(RenamingScheme scheme) {
        Intrinsics.checkNotNullParameter(scheme, "scheme");
        AppLog log = AppLog.INSTANCE;
        String tag = LOG_TAG;
        long start = log.currentTime();
        String text = scheme.toText();
        SpannableString spannable = buildSpannable(scheme, text);
        log.logTiming(tag, "replaceBlocksWithDrawables (2)", start);
        return spannable;
    }

    public static final class SpannerCompanion {
        public /* synthetic */ SpannerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private SpannerCompanion() {
        }
    }

    public static final class BitmapSizing {

        public static final BitmapSizing INSTANCE = new BitmapSizing();

        private BitmapSizing() {
        }

        public final int getTextHeightPx(Resources resources, float scale) {
            Intrinsics.checkNotNullParameter(resources, "resources");
            return computeTextHeightPx(resources, scale);
        }

        public final int computeTextHeightPx(Resources resources, float scale) {
            Intrinsics.checkNotNullParameter(resources, "resources");
            float baseSize = resources.getDimension(R.dimen.faq_default_text_size);
            float onePx = resources.getDimension(R.dimen.one_dp);
            return (int) (baseSize * scale * onePx);
        }
    }

    /**
     * Function1 handed to RenamingScheme.parseWith that maps a tag string to this spanner's
     * adapter block. As an inner class it is bound to the enclosing spanner.
     */
    private final class BlockResolver extends Lambda implements Function1 {
        public final RenamingBlock resolveBlock(String s) {
            Intrinsics.checkNotNullParameter(s, "s");
            return BlockImageSpanner.getBlockFor(BlockImageSpanner.this, s);
        }

        @Override
        public Object invoke(Object o) {
            return resolveBlock((String) o);
        }

        BlockResolver() {
            super(1);
        }
    }

    static {
        // The log tag is the class's simple name.
        String tag = Reflection.getOrCreateKotlinClass(BlockImageSpanner.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        LOG_TAG = tag;
    }

    /**
     * Default-argument constructor: when bit 4 of mask is set, the scale argument is ignored and
     * 2.2f is used instead.
     */
    public BlockImageSpanner(RenamingBlockAdapter adapter, Resources resources, float scale, int mask, DefaultConstructorMarker marker) {
        this(adapter, resources, (mask & 4) != 0 ? 2.2f : scale);
    }
}
