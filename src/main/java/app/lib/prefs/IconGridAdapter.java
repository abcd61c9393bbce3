/*
 * Grid adapter over every BoxIcon value in declaration order, with at most one position marked as
 * selected. toggleSelection and setSelectedIconId change selectedPosition and then call
 * notifyDataSetChanged, so every visible cell is bound again through onBindData and bindHolder.
 * That full redraw is what clears the border from the cell that was selected before.
 */
package app.lib.prefs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import com.evnorix.calcy.resources.BoxIcon;

import kotlin.collections.ArraysKt;

import evnorix.calcy.R;

public final class IconGridAdapter extends DataListAdapter {

    /**
     * -1 means nothing is selected, and getSelectedIcon then returns null.
     */
    private int selectedPosition = -1;
    private final float borderElevation;

    public IconGridAdapter(Context context) {
        super(context, ArraysKt.asList(BoxIcon.values()));
        // Twice the one_dp dimension in pixels: if it resolves to 3.0, a selected cell gets
        // elevation 6.0.
        borderElevation = context.getResources().getDimension(R.dimen.one_dp) * 2f;
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data) {
        bindHolder((SimpleViewHolder) holder, (BoxIcon) data);
    }

    public final BoxIcon getSelectedIcon() {
        return selectedPosition == -1 ? null : (BoxIcon) getItem(selectedPosition);
    }

    public void bindHolder(SimpleViewHolder holder, BoxIcon data) {
        ImageView icon = (ImageView) holder.getView();
        int position = holder.getPosition();
        icon.setImageResource(data.getCode());
        icon.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        // Both branches set background and elevation, because a holder reused for another position
        // must lose the border it drew before.
        if (position == selectedPosition) {
            icon.setBackgroundResource(R.drawable.simple_border);
            icon.setElevation(borderElevation);
        }
        else {
            icon.setBackgroundColor(Color.TRANSPARENT);
            icon.setElevation(0f);
        }
    }

    @Override
    public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflate(R.layout.item_grid_icons, parent);
        return new SimpleViewHolder(view);
    }

    /**
     * Matches on getOrdinal(), not the getCode() used for the image. The first match wins. With no
     * match the selection stays as it was, and nothing is redrawn.
     */
    public final void setSelectedIconId(int value) {
        // find position of icon with specified id
        int size = getItems().size();
        for (int position = 0; position < size; position++) {
            if (value == ((BoxIcon) getItems().get(position)).getOrdinal()) {
                this.selectedPosition = position;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public final void toggleSelection(int position) {
        // Tapping the selected position clears it, and tapping any other moves it: with 3
        // selected, toggleSelection(3) gives -1 and toggleSelection(5) gives 5.
        selectedPosition = position == selectedPosition ? -1 : position;
        notifyDataSetChanged();
    }
}
