/*
 * Binds a list of team entries into a spinner, one TextView row per entry, painted with that
 * entry's background color, text color and label. The generic onBindData entry point casts its
 * arguments to SimpleViewHolder and TeamItem and forwards them to the typed overload. The list
 * passed to the constructor must therefore hold only TeamItem objects.
 */
package app.trainer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;

import evnorix.calcy.R;

import kotlin.jvm.internal.Intrinsics;

public final class TeamSpinnerAdapter extends DataListAdapter {

    public TeamSpinnerAdapter(Context context, List objects) {
        super(context, objects);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(objects, "objects");
    }

    public void onBindData(SimpleViewHolder holder, TeamItem data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        // The row layout's root view is assumed to be a TextView; any other root would fail this
        // cast.
        TextView textView = (TextView)holder.getView();
        textView.setBackgroundColor(data.getBackgroundColor());
        textView.setTextColor(data.getTextColor());
        textView.setText(data.getLabel());
    }

    @Override
    public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflater argument is only null-checked; inflation goes through the inherited inflate
        // helper instead, given the parent view.
        View view = inflate(R.layout.item_team_spinner, parent);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object data) {
        this.onBindData((SimpleViewHolder)holder, (TeamItem)data);
    }

    public static final class TeamItem {
        private final int backgroundColor;
        private final String label;
        private final int textColor;

        /**
         * The name argument becomes the label shown in the row.
         */
        public TeamItem(int backgroundColor, int textColor, String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.label = name;
        }

        public final int getBackgroundColor() {
            return this.backgroundColor;
        }

        public final String getLabel() {
            return this.label;
        }

        public final int getTextColor() {
            return this.textColor;
        }
    }

}
