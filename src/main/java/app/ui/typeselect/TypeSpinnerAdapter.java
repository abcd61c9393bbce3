/*
 * Adapts a list of Type values for a spinner. The bindData path calls bindText, which writes a
 * type's localised name in white on its own colour, or the default text for Type.NONE. The
 * onBindData path runs the same binding and then adds a drop-down arrow at the end. Each holder
 * wraps one view from item_team_spinner that is treated as a TextView.
 */
package app.ui.typeselect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import com.evnorix.calcy.gamestats.Type;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

public final class TypeSpinnerAdapter extends DataListAdapter {

    private final ResourceProvider resources;
    private final String defaultText;

    public TypeSpinnerAdapter(Context context, ResourceProvider resources, List<Type> items,
            String defaultText) {
        super(context, items);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(defaultText, "defaultText");
        this.resources = resources;
        this.defaultText = defaultText;
    }

    @Override
    public void bindData(BaseViewHolder holder, Object item) {
        // Items must be Type and holders SimpleViewHolder, or the casts throw ClassCastException.
        bindText((SimpleViewHolder) holder, (Type) item);
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object item) {
        bindDropDown((SimpleViewHolder) holder, (Type) item);
    }

    /**
     * Shows Type.NONE as the default text in black on white. Any other type shows its own label in
     * white on the colour from getColor().
     */
    public void bindText(SimpleViewHolder holder, Type data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        TextView text = (TextView) holder.getView();
        // Views are reused, so this clears any arrow left by an earlier bindDropDown before
        // binding plain text.
        text.setCompoundDrawables(null, null, null, null);
        if (data == Type.NONE) {
            text.setText(defaultText);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
        } else {
            text.setText(data.getLocalizedName(resources));
            text.setBackgroundColor(data.getColor());
            text.setTextColor(Color.WHITE);
        }
    }

    public void bindDropDown(SimpleViewHolder holder, Type data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        bindText(holder, data);
        TextView text = (TextView) holder.getView();
        // The arrow goes in the relative end slot, so it follows layout direction: right in
        // left-to-right layouts, left in right-to-left ones.
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
    }

    @Override
    public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
                                             int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // bindText casts this view to TextView, so the layout's root must be a TextView.
        View view = inflate(R.layout.item_team_spinner, parent);
        return new SimpleViewHolder(view);
    }
}
