/*
 * Binds a list of renaming blocks to single TextView rows. For blocks with a name resource, the
 * label is replaced by a spannable whose markers become icon drawables from the supplied map. The
 * first bind sizes every icon to that row's line height, and a flag stops this from repeating, so
 * all rows share that first size. findBlockByTag and indexOfTag search the item list linearly by
 * tag.
 */
package app.renaming;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;
import app.adapters.BaseViewHolder;
import app.util.IconSpans;

import com.evnorix.calcy.features.renaming.BlockViewBinder;
import com.evnorix.calcy.features.renaming.RenamingBlock;

import java.util.List;
import java.util.Map;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RenamingBlockAdapter extends DataListAdapter {

    public static final Companion Companion = new Companion(null);
    private static final String logTag = Reflection.getOrCreateKotlinClass(RenamingBlockAdapter.class).getSimpleName();
    /**
     * The drawables are shared, so setting their bounds changes them for every row that draws
     * them.
     */
    private final Map markerToIconMap;
    /**
     * Only applyIconBounds sets this, to true, and nothing resets it, so later line-height changes
     * never resize the icons.
     */
    private boolean boundsApplied;

    public RenamingBlockAdapter(List objects, LayoutInflater inflater, Map markerToIconMap) {
        super(inflater, objects);
        Intrinsics.checkNotNullParameter(objects, "objects");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(markerToIconMap, "markerToIconMap");

        this.markerToIconMap = markerToIconMap;
    }

    /**
     * Gives each drawable a square box of size by size at the origin; the values are cast to
     * Drawable, so the map must hold only drawables.
     */
    private final void applyIconBounds(int size) {
        for (Object obj : markerToIconMap.values()) {
            ((Drawable) obj).setBounds(0, 0, size, size);
        }
        boundsApplied = true;
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data) {
        bindBlock((SimpleViewHolder) holder, (RenamingBlock) data);
    }

    public final RenamingBlock findBlockByTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        int index = indexOfTag(tag);
        // Returns null when no block has the tag.
        return index == -1 ? null : (RenamingBlock) ((List) getItems()).get(index);
    }

    public final int indexOfTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        int index = 0;
        // The first match wins, so when tags repeat the later blocks are never found; returns -1
        // when nothing matches.
        for (RenamingBlock block : (List<RenamingBlock>) (List) getItems()) {
            if (Intrinsics.areEqual(block.getTag(), tag)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public void bindBlock(SimpleViewHolder holder, RenamingBlock data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        TextView itemView = (TextView) holder.getView();
        // Generic view setup runs first, and the label below then overrides the text only for
        // blocks that have a name resource.
        BlockViewBinder.INSTANCE.applyToView(data, itemView);
        if (!boundsApplied) {
            // Uses the line height of the first row bound; for example, 48 px there makes every
            // icon 48 by 48 from then on.
            applyIconBounds(itemView.getLineHeight());
        }
        if (data.hasNameResId()) {
            SpannableString spannable = new SpannableString(itemView.getResources().getString(data.getNameResIdOrDefault()));
            // The final argument 0 is passed as is; RenamingBlockView passes 1 for its title.
            IconSpans.INSTANCE.applyIconMap(spannable, markerToIconMap, 0);
            itemView.setText(spannable);
        }
    }

    @Override
    public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout root must be a TextView, because bindBlock casts holder.getView() to one.
        View view = inflate(R.layout.item_renaming_block, parent);
        return new SimpleViewHolder(view);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {

            this();
        }
    }
}
