/*
 * Screen container that inflates pvp_details and hosts a vertical RecyclerView backed by
 * PvpDetailsAdapter, a progress bar, a hint text and a show-inactive checkbox. It implements
 * PvpDetailsViewModel.DetailsView, so the view model drives loading, rows, hint and checkbox state
 * through the overridden methods. User changes to the checkbox travel back through
 * onShowInactiveChanged to viewModel.toggleShowDeactivated.
 */
package app.pvp.details;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class PvpDetailsView extends FrameLayout implements PvpDetailsViewModel.DetailsView {
    private final PvpDetailsAdapter adapter;
    private final TextView hintView;
    private final RecyclerView list;
    private final ProgressBar progressBar;
    private final CheckBox showInactiveCheckBox;
    private final PvpDetailsViewModel viewModel;

    public PvpDetailsView(Context context, PvpDetailsViewModel viewModel) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
        // Inflating into this before the findViewById calls is required; otherwise every lookup
        // would return null.
        View.inflate(context, R.layout.pvp_details, this);
        this.showInactiveCheckBox = (CheckBox) findViewById(R.id.show_inactive_entries);
        this.list = (RecyclerView) findViewById(R.id.list);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.hintView = (TextView) findViewById(R.id.hint);
        PvpDetailsAdapter pvpDetailsAdapter = new PvpDetailsAdapter();
        this.adapter = pvpDetailsAdapter;
        this.list.setAdapter(pvpDetailsAdapter);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the rows in normal,
        // non-reversed order.
        this.list.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // setChecked on this checkbox also fires the listener when the state changes, so
        // setShowDeactivated sends the value back to the view model.
        this.showInactiveCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onShowInactiveChanged(this, buttonView, isChecked));
    }

    public final PvpDetailsAdapter getAdapter() {
        return this.adapter;
    }

    public final PvpDetailsViewModel getViewModel() {
        return this.viewModel;
    }

    private static final void onShowInactiveChanged(PvpDetailsView this$0, CompoundButton button, boolean checked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The button argument is ignored; only the new checked state goes to the view model.
        this$0.viewModel.toggleShowDeactivated(checked);
    }

    @Override
    public void reset() {
        // Only hides the progress bar; the rows, hint and checkbox keep their state.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setMonsterEntries(List items) {
        Intrinsics.checkNotNullParameter(items, "entries");
        // The whole list is handed to the adapter, which replaces the displayed rows with it.
        this.adapter.updateItems(items);
    }

    @Override
    public void showLoading() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyMessage(String hint) {
        Intrinsics.checkNotNullParameter(hint, "hint");
        // Sets the text only; setEmptyHintVisible controls whether it is shown.
        this.hintView.setText(hint);
    }

    @Override
    public void setShowDeactivated(boolean checked) {
        this.showInactiveCheckBox.setChecked(checked);
    }

    @Override
    public void setEmptyHintVisible(boolean visible) {
        // GONE removes the hint from the layout, so it takes no space while hidden.
        this.hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRowsVisible(boolean visible) {
        // Unlike the hint, the hidden list keeps its space, so the layout
        // does not shift.
        this.list.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
