/*
 * Base for list adapters that recycle rows through view holders kept in each row's tag. getView
 * and getDropDownView both go through bindView, passing it a creator callback and a binder
 * callback. bindView reuses the holder from convertView when its view type matches, otherwise asks
 * the subclass for a new one, records position and type on it, and lets the binder fill it.
 * Subclasses supply createViewHolder and bindItem.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseViewAdapter extends BaseAdapter {

    /**
     * Used for every holder creation; the Context constructor builds it with LayoutInflater.from.
     */
    @NotNull
    private final LayoutInflater layoutInflater;

    /**
     * Returns the holder's item view, so a recycled row is handed back to the list as the same
     * View object.
     */
    private final View bindView(int position, View convertView, ViewGroup parent, Function3 viewProducer, Function2 viewBinder) {
        int viewType = this.getItemViewType(position);
        BaseViewHolder holder;
        try {
            // A tag that is not a BaseViewHolder fails the cast, which becomes an
            // IllegalStateException; a null convertView or a null tag gives a null holder.
            holder = (BaseViewHolder) (convertView != null ? convertView.getTag() : null);
        } catch (Exception e) {
            throw new IllegalStateException("Invalid itemView.tag. When using this adapter class you can not use the itemView.tag member!");
        }

        // A holder recycled from a row of another type, e.g. type 1 when this position needs type
        // 0, is dropped and a fresh one is made.
        if (holder == null || holder.getViewType() != viewType) {
            holder = (BaseViewHolder)viewProducer.invoke(this.layoutInflater, parent, viewType);
            // Tagging the new row lets the next bindView call for this View find the holder again.
            holder.getItemView().setTag(holder);
        }

        // Position and type are set before binding so the binder can read them from the holder.
        holder.update(position, viewType);
        viewBinder.invoke(holder, position);
        return holder.getItemView();
    }

    @NotNull
    public final View inflate(int layoutResource, @Nullable ViewGroup parent) {
        return this.layoutInflater.inflate(layoutResource, parent, false);
    }

    @NotNull
    public final LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    /**
     * By default this routes to bindItem; DataListAdapter overrides it to bind by item.
     */
    public void bindViewHolder(@NotNull BaseViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    public abstract void bindItem(@NotNull BaseViewHolder holder, int position);

    public abstract BaseViewHolder createViewHolder(@NotNull LayoutInflater inflater, @Nullable ViewGroup parent, int viewType);

    @NotNull
    public BaseViewHolder createViewHolderFor(@NotNull LayoutInflater inflater, @Nullable ViewGroup parent, int viewType) {
        return this.createViewHolder(inflater, parent, viewType);
    }

    @NotNull
    public View getDropDownView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        // Drop-down rows reach createViewHolderFor and bindViewHolder, so overriding those changes
        // drop-downs without touching normal rows.
        return this.bindView(position, convertView, parent, new DropDownCreator(this), new DropDownBinder(this));
    }

    @NotNull
    public View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        return this.bindView(position, convertView, parent, new ViewHolderCreator(this), new ViewHolderBinder(this));
    }

    public BaseViewAdapter(@NotNull LayoutInflater layoutInflater) {
        super();
        this.layoutInflater = layoutInflater;
    }

    public BaseViewAdapter(@NotNull Context context) {
        this(LayoutInflater.from(context));
    }
}
