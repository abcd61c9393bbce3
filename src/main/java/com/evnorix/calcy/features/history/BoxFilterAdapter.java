/*
 * Supplies the rows of a box filter list. setBoxes turns a list of RenamingBox values into BoxItem
 * rows, framed by a leading "boxes" row, a default-box row and a trailing special row. bindItem
 * draws each row as one TextView: box rows get an icon, and the special row gets a divider line
 * above it. The labels come from string resources read once in the constructor. indexOfBoxId and
 * isSpecialItemAt let callers map a box id or a list position back onto this row list.
 */
package com.evnorix.calcy.features.history;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.util.AppUtils;
import com.evnorix.calcy.features.renaming.RenamingBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class BoxFilterAdapter extends DataListAdapter {
    public static final Companion Companion = new Companion(null);
    private final String boxesLabel;
    private final String defaultBoxName;
    private final String visibleToBoxLabel;


    // The trailing "add visible to box" entry uses this id
    private final boolean isSpecialItem(BoxItem item) {
        return item.getId() == -5000L;
    }

    public BoxFilterAdapter(Context context, List boxes) {
        super(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(boxes, "boxes");

        // All three labels must be read before setBoxes is called, because setBoxes builds its
        // header rows and its trailing row from these fields.
        String boxesText = context.getString(R.string.boxes);
        Intrinsics.checkNotNullExpressionValue(boxesText, "getString(...)");
        boxesLabel = boxesText;

        String defaultNameText = context.getString(R.string.box_default_name);
        Intrinsics.checkNotNullExpressionValue(defaultNameText, "getString(...)");
        defaultBoxName = defaultNameText;

        String visibleLabelText = context.getString(R.string.history_add_visible_to_box);
        Intrinsics.checkNotNullExpressionValue(visibleLabelText, "getString(...)");
        visibleToBoxLabel = visibleLabelText;

        setBoxes(boxes);
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data) {
        bindItem((BoxViewHolder) holder, (BoxItem) data);
    }


    /**
     * Returns the position of the first row whose id matches, and falls back to position 0, the
     * "boxes" header row, when none does. With row ids [-100, 0, 7, -5000], id 7 gives 2 and id 99
     * gives 0.
     */
    public final int indexOfBoxId(long boxId) {
        Iterator iterator = getItems().iterator();

        int i = 0;
        while (true) {
            if (iterator.hasNext()) {
                if (((BoxItem) iterator.next()).getId() == boxId) {
                    break;
                }
                i++;
            } else {
                i = -1;
                break;
            }
        }

        return i != -1 ? i : 0;
    }

    public final boolean isSpecialItemAt(int position) {
        return isSpecialItem((BoxItem) getItem(position));
    }

    public void bindItem(BoxViewHolder holder, BoxItem data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");

        TextView textView = holder.getTextView();
        textView.setText(data.getName());

        // The special row is built with icon resource 0, so this branch keeps that value from
        // being looked up as a drawable. Instead the row gets a 2-pixel separator drawn above its
        // text, as wide as the parent list.
        if (isSpecialItem(data)) {
            AppUtils appUtils = AppUtils.INSTANCE;
            Context context = textView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

            ColorDrawable dividerDrawable = new ColorDrawable(appUtils.getColor(context, R.color.colorSeparatorDark));
            dividerDrawable.setBounds(0, 0, holder.getParentGroup().getWidth(), 2);

            textView.setCompoundDrawablesRelative(null, dividerDrawable, null, null);
        } else {
            // Icons scale with the text: a line height of 40 px gives a 44 px square, placed at
            // the end side of the text.
            int iconSize = (int) (textView.getLineHeight() * 1.1f);
            Drawable drawable = ContextCompat.getDrawable(textView.getContext(), data.getIconRes());
            // If no drawable exists for the row's icon resource, this throws rather than binding a
            // row without an icon.
            Intrinsics.checkNotNull(drawable);
            drawable.setBounds(0, 0, iconSize, iconSize);

            textView.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    @Override
    public BoxViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // The row layout's root must be a TextView, because BoxViewHolder casts the whole view to
        // one. The parent is kept so that bindItem can size the divider to the parent's width.
        View inflate = inflate(R.layout.item_spinner_box_filter, parent);
        Intrinsics.checkNotNull(parent);
        return new BoxViewHolder(inflate, parent);
    }

    /**
     * Rebuilds the whole row list in a fixed order: the header (-100), the default box (0), each
     * given box whose isSentinelId is false in input order, then the special row (-5000). For
     * example, two regular boxes give five rows.
     */
    public final void setBoxes(List boxes) {
        Intrinsics.checkNotNullParameter(boxes, "boxes");

        List list = new ArrayList();
        list.add(new BoxItem(R.drawable.empty, boxesLabel, -100L));
        list.add(new BoxItem(R.drawable.empty, defaultBoxName, 0L));

        Iterator iterator = boxes.iterator();
        while (iterator.hasNext()) {
            RenamingBox box = (RenamingBox) iterator.next();
            if (!box.isSentinelId()) {
                list.add(new BoxItem(box));
            }
        }

        list.add(new BoxItem(0, visibleToBoxLabel, -5000L));

        setItems(list);
    }

    /**
     * Holds the row's TextView together with the list parent it was created for, which bindItem
     * needs to read the divider width.
     */
    public static final class BoxViewHolder extends BaseViewHolder {
        private final ViewGroup parentGroup;
        private final TextView textView;

        public BoxViewHolder(View view, ViewGroup parent) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");

            this.parentGroup = parent;
            this.textView = (TextView) view;
        }

        public final ViewGroup getParentGroup() {
            return this.parentGroup;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    public static final class BoxItem {
        private int iconRes;
        private String name;
        private long id;

        /**
         * Copies the icon code, id and name out of the box at construction; the row reads only
         * these copied fields afterwards.
         */
        public BoxItem(RenamingBox box) {
            Intrinsics.checkNotNullParameter(box, "box");

            this.iconRes = box.getIcon().getCode();
            this.id = box.getId();
            this.name = box.getName();
        }

        public final long getId() {
            return this.id;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final String getName() {
            return this.name;
        }

        public BoxItem(int iconRes, String name, long id) {
            Intrinsics.checkNotNullParameter(name, "name");

            this.iconRes = iconRes;
            this.name = name;
            this.id = id;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
