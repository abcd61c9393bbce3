package app.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;

import com.evnorix.calcy.features.history.SortMode;

import java.util.List;

import evnorix.calcy.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Lists the sort modes as radio buttons and holds the single selected mode.
 */
public final class SortModeAdapter extends DataListAdapter {
    public static final SortModeAdapter.SortModeAdapterCompanion Companion = new SortModeAdapter.SortModeAdapterCompanion();
    private static final String logTag = Reflection.getOrCreateKotlinClass(SortModeAdapter.class).getSimpleName();
    private SortMode sortMode;

    @Override
    public void onBindData(BaseViewHolder holder, Object data) {
        this.bindSortMode((SortModeAdapter.SortModeViewHolder)holder, (SortMode)data);
    }

    /**
     * The checked state is derived from sortMode on every bind. Single selection therefore relies
     * on rebinding all rows whenever the selection changes.
     */
    public void bindSortMode(final SortModeAdapter.SortModeViewHolder holder, final SortMode data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        holder.getRadioButton().setText(data.getTitleRes());
        holder.getRadioButton().setChecked(data == this.sortMode);
        // The listener is reset on every bind because holders are recycled. It must capture the
        // data of the current row.
        holder.getRadioButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                setSortMode(data);
            }
        });
    }

    @Override
    public SortModeAdapter.SortModeViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The row comes from this.inflate, so the inflater argument is not used.
        View v = this.inflate(R.layout.item_list_history_sort, parent);
        return new SortModeAdapter.SortModeViewHolder(v);
    }

    public final SortMode getSortMode() {
        return this.sortMode;
    }

    public final void setSortMode(SortMode sortMode) {
        Intrinsics.checkNotNullParameter(sortMode, "sortMode");
        // Selecting the current mode again does nothing. A new mode triggers notifyDataSetChanged,
        // which rebinds every row and unchecks the previous radio button.
        if (this.sortMode != sortMode) {
            this.sortMode = sortMode;
            this.notifyDataSetChanged();
        }

    }

    public SortModeAdapter(Context context, SortMode currentSortMode, List items) {
        // super must be the first statement, so context and items reach DataListAdapter before
        // they are null-checked.
        super(context, items);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentSortMode, "currentSortMode");
        Intrinsics.checkNotNullParameter(items, "items");
        this.sortMode = currentSortMode;
    }

    public static final class SortModeAdapterCompanion {
        private SortModeAdapterCompanion() {
        }

    }

    public static final class SortModeViewHolder extends BaseViewHolder {
        private final RadioButton radioButton;

        public final RadioButton getRadioButton() {
            return this.radioButton;
        }

        public SortModeViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.radioButton = (RadioButton)view.findViewById(R.id.radio_button);
        }
    }
}
