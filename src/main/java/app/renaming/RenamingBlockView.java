/*
 * Builds a view for one renaming block from a layout that holds a description TextView and fills
 * in the block's description. It also prepares a title spannable, with icon drawables applied,
 * which callers read through getTitleSpannable. The title is not placed into this view's layout;
 * it is only exposed.
 */
package app.renaming;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.lib.prefs.LeagueDrawables;
import app.resources.ResourceProvider;
import app.util.IconSpans;

import com.evnorix.calcy.features.renaming.RenamingBlock;

import java.util.Map;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RenamingBlockView extends FrameLayout {

    public static final Companion Companion = new Companion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(RenamingBlockView.class).getSimpleName();
    private final TextView descriptionView;
    private final SpannableString titleSpannable;

    public RenamingBlockView(Context context, RenamingBlock block, ResourceProvider tResources) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(tResources, "tResources");

        View.inflate(context, R.layout.dialog_renaming_block, this);

        View findViewById = findViewById(R.id.description);
        // Throws if the inflated layout has no view with the description id.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        descriptionView = (TextView) findViewById;

        // Icons are 20 times the one_sp dimension in pixels, truncated; for example, a one_sp of
        // 2.625 px gives 52.5, which is cast to 52.
        int iconSize = (int) (((float) 20) * context.getResources().getDimension(R.dimen.one_sp));
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // The drawables come from this view's own resources at iconSize, while the texts come from
        // tResources.
        Map drawables = LeagueDrawables.INSTANCE.secondaryDrawables(resources, iconSize);
        descriptionView.setText(block.getDescription(tResources));

        titleSpannable = new SpannableString(block.getName(tResources));
        // Applied once in the constructor; the final spannable is never rebuilt, so later changes
        // to the block are not reflected.
        IconSpans.INSTANCE.applyIconMap(titleSpannable, drawables, 1);
    }

    public final SpannableString getTitleSpannable() {
        return this.titleSpannable;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
