/*
 * Shows the ancestors of one history item as rows with name, level, CP and HP, starting from an
 * empty list. setHistoryItem turns each ancestor into an AncestorSummary and replaces the list.
 * Each created holder gets an AncestorClickHandler that reports clicks back to this adapter, which
 * passes the row position to the listener set through setClickListener.
 */
package app.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;

import kotlin.collections.CollectionsKt;

import com.evnorix.calcy.features.history.HistoryItem;

import java.util.ArrayList;

import evnorix.calcy.R;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for list of ancestors on a history item
 */
public final class AncestorListAdapter extends DataListAdapter {
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private Function1<Integer, Unit> listener;

    public AncestorListAdapter(Context context) {
        super(context, CollectionsKt.emptyList());
        Intrinsics.checkNotNullParameter(context, "context");
    }

    private final void onAncestorClicked(View view, int position) {
        Function1<Integer, Unit> callback = listener;
        if (callback != null) {
            callback.invoke(Integer.valueOf(position));
        }
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object item) {
        bindData((AncestorViewHolder) holder, (AncestorSummary) item);
    }

    public final void removeAt(int position) {
        // Builds a new list without the first element equal to the one at position and passes it
        // to setItems; an invalid position makes get throw.
        setItems(CollectionsKt.minus((Iterable) getItems(), getItems().get(position)));
    }

    public final void setClickListener(Function1<Integer, Unit> callback) {
        listener = callback;
    }

    public final void setHistoryItem(HistoryItem historyItem) {
        Intrinsics.checkNotNullParameter(historyItem, "item");

        Iterable<HistoryItem.Ancestor> ancestors = historyItem.getAncestors();

        // Presizes to the ancestor count when the ancestors form a Collection, and to 10
        // otherwise. Order is kept, so row i matches ancestor i.
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ancestors, 10));
        for (HistoryItem.Ancestor ancestor : ancestors) {
            arrayList.add(AncestorSummary.Companion.fromAncestor(ancestor));
        }
        setItems(arrayList);
    }

    /**
     * The labels arrive as preformatted strings from AncestorSummary, so binding only copies text
     * into the four views.
     */
    public void bindData(AncestorViewHolder holder, AncestorSummary data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        holder.getNameView().setText(data.getName());
        holder.getLevelView().setText(data.getLevel());
        holder.getCpView().setText(data.getCp());
        holder.getHpView().setText(data.getHp());
    }

    @Override
    public AncestorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflate(R.layout.item_ancestor_list, parent);
        // Each holder gets its own handler bound to this adapter, so its clicks land in
        // onAncestorClicked.
        return new AncestorViewHolder(view, new AncestorClickHandler(this));
    }

    /**
     * Static bridge that the click handler uses to reach the private onAncestorClicked.
     */
    public static final void onItemClick(AncestorListAdapter ancestorListAdapter, View view, int position) {
        ancestorListAdapter.onAncestorClicked(view, position);
    }

    public static final class AncestorViewHolder extends BaseViewHolder {
        private final TextView cpView;
        private final TextView hpView;
        private final TextView levelView;
        private final TextView nameView;

        public AncestorViewHolder(View view, Function2 onClick) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            // Each lookup is checked, so a layout missing any of these four ids fails when the
            // holder is built rather than at bind time.
            View foundName = view.findViewById(R.id.listitem_history_details_name);
            Intrinsics.checkNotNullExpressionValue(foundName, "findViewById(...)");
            this.nameView = (TextView) foundName;
            View foundLevel = view.findViewById(R.id.listitem_history_details_level);
            Intrinsics.checkNotNullExpressionValue(foundLevel, "findViewById(...)");
            this.levelView = (TextView) foundLevel;
            View foundCp = view.findViewById(R.id.listitem_history_details_cp);
            Intrinsics.checkNotNullExpressionValue(foundCp, "findViewById(...)");
            this.cpView = (TextView) foundCp;
            View foundHp = view.findViewById(R.id.listitem_history_details_hp);
            Intrinsics.checkNotNullExpressionValue(foundHp, "findViewById(...)");
            this.hpView = (TextView) foundHp;
            // The click passes the holder's root view and the position read at click time, so it
            // follows the row after the holder is rebound.
            getItemView().setOnClickListener((View.OnClickListener) clicked -> onItemClicked(onClick, view, this, clicked));
        }

        public final TextView getCpView() {
            return this.cpView;
        }

        public final TextView getHpView() {
            return this.hpView;
        }

        public final TextView getLevelView() {
            return this.levelView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        private static final void onItemClicked(Function2 onClick, View view, AncestorViewHolder ancestorViewHolder, View clicked) {
            Intrinsics.checkNotNullParameter(onClick, "$onClick");
            Intrinsics.checkNotNullParameter(view, "$view");
            Intrinsics.checkNotNullParameter(ancestorViewHolder, "this$0");
            onClick.invoke(view, ancestorViewHolder.getPosition());
        }
    }
}
