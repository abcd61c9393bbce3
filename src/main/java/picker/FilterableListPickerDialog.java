/*
 * Full-screen overlay with a title, search field, clear button, list and cancel button for picking
 * from a filterable list. Typing in the search field reaches the adapter's applyFilter, which
 * redraws the rows. show fades and slides the panel in; hide fades it out, and both the
 * animation's end action and a delayed check call super.hide. showCount ties each delayed check to
 * the show it belongs to, so a newer show is not closed by an older hide.
 */
package picker;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimatorUtils;
import app.concurrent.BackgroundExecutor;
import app.recycler.DividerDecoration;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

public class FilterableListPickerDialog extends LayoutOverlay {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(FilterableListPickerDialog.class).getSimpleName();
    /**
     * Set by setAdapter; the search watcher reads the adapter from the RecyclerView instead.
     */
    private FilterableListAdapter adapter;
    private final ViewGroup mainView;
    private final TextView titleView;
    private final TextView searchView;
    private final ImageView clearButton;
    private final RecyclerView recyclerView;
    private final Button cancelButton;
    /**
     * Incremented on every show and read by the delayed task from hide on the executor thread,
     * hence volatile.
     */
    private volatile int showCount;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public FilterableListPickerDialog(Context context) {
        super(context, R.layout.dialog_filterable_list_picker);
        // MATCH_PARENT for both sizes, so the overlay covers the screen and background
        // taps reach its dismiss listener.
        getWindowParams().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindowParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigned with = instead of |=, so this constructor replaces any flags already set before
        // adding FLAG_DIM_BEHIND.
        getWindowParams().flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        getWindowParams().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindowParams().dimAmount = 0.25f;
        // The views are looked up in the layout passed to the superclass constructor.
        this.mainView = getView().findViewById(R.id.main);
        this.titleView = getView().findViewById(R.id.title);
        this.searchView = getView().findViewById(R.id.searchView);
        this.clearButton = getView().findViewById(R.id.button_clear);
        this.recyclerView = getView().findViewById(R.id.recyclerView);
        this.cancelButton = getView().findViewById(R.id.button_cancel);
        // A tap on the root view, the dimmed area around the panel, closes the dialog with the
        // animated hide.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FilterableListPickerDialog.onDismissClicked(FilterableListPickerDialog.this, view);
            }
        });
        // A clickable panel consumes its own taps, so taps inside it never reach the root's
        // dismiss listener.
        this.mainView.setClickable(true);
        // Starting transparent and 200 px lower gives show its fade-and-slide start point;
        // hideImmediately returns to these values.
        this.mainView.setAlpha(0.0f);
        this.mainView.setTranslationY(200.0f);
        this.cancelButton.setTranslationY(200.0f);
        this.titleView.setText(R.string.select_tag);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.addItemDecoration(new DividerDecoration(context, 0, 2, null));
        this.searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Any adapter that is not a FilterableListAdapter, or no adapter, makes typing a
                // no-op.
                RecyclerView.Adapter adapter = FilterableListPickerDialog.getRecyclerView(FilterableListPickerDialog.this).getAdapter();
                FilterableListAdapter filterableListAdapter = adapter instanceof FilterableListAdapter ? (FilterableListAdapter) adapter : null;
                if (filterableListAdapter != null) {
                    // A null Editable passes a null query to the filter.
                    filterableListAdapter.applyFilter(editable != null ? editable.toString() : null);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FilterableListPickerDialog.onClearClicked(FilterableListPickerDialog.this, view);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FilterableListPickerDialog.onCancelClicked(FilterableListPickerDialog.this, view);
            }
        });
    }

    private static final void onDismissClicked(FilterableListPickerDialog filterableListPickerDialog, View view) {
        Intrinsics.checkNotNullParameter(filterableListPickerDialog, "this$0");
        filterableListPickerDialog.hide();
    }

    private static final void onClearClicked(FilterableListPickerDialog filterableListPickerDialog, View view) {
        Intrinsics.checkNotNullParameter(filterableListPickerDialog, "this$0");
        // Setting "" triggers afterTextChanged, which re-filters with an empty query.
        filterableListPickerDialog.searchView.setText("");
    }

    private static final void onCancelClicked(FilterableListPickerDialog filterableListPickerDialog, View view) {
        Intrinsics.checkNotNullParameter(filterableListPickerDialog, "this$0");
        // The animated hide runs 64 ms after the tap on the background executor.
        BackgroundExecutor.Instance.postDelayed(64, () -> FilterableListPickerDialog.dismissDelayed(filterableListPickerDialog));
    }

    public static final RecyclerView getRecyclerView(FilterableListPickerDialog filterableListPickerDialog) {
        return filterableListPickerDialog.recyclerView;
    }

    public static final void dismissNow(FilterableListPickerDialog filterableListPickerDialog) {
        filterableListPickerDialog.hideImmediately();
    }

    private static final void dismissIfShown(FilterableListPickerDialog filterableListPickerDialog) {
        // Does nothing if the overlay is already gone, so the delayed check and the end action can
        // both run.
        if (filterableListPickerDialog.isShowing()) {
            filterableListPickerDialog.hideImmediately();
        }
    }

    private final void hideKeyboard() {
        AppUtils.INSTANCE.hideKeyboard(getView());
    }

    private final void hideImmediately() {
        // Hides first, then resets the panel to show's start values; the cancel button's alpha is
        // handled by the show and hide animators.
        super.hide();
        this.mainView.setAlpha(0.0f);
        this.mainView.setTranslationY(200.0f);
        this.cancelButton.setTranslationY(200.0f);
        hideKeyboard();
    }

    private static final void dismissDelayed(FilterableListPickerDialog filterableListPickerDialog) {
        Intrinsics.checkNotNullParameter(filterableListPickerDialog, "this$0");
        filterableListPickerDialog.hide();
    }

    @Override
    public void show() {
        // Incremented before showing so any hide task posted before this call sees a different
        // count and skips its forced dismissal.
        this.showCount++;
        super.show();
        // Focus on the search field lets the user type right away.
        this.searchView.requestFocus();
        ViewPropertyAnimator panelAnimator = this.mainView.animate().alpha(1.0f);
        // The translationY and setDuration calls change the animator; the surrounding check only
        // asserts the result is non-null.
        Intrinsics.checkNotNullExpressionValue(panelAnimator.translationY(0.0f).setDuration(200), "setDuration(...)");
        AnimatorUtils.withDefaults(panelAnimator).start();
        ViewPropertyAnimator buttonAnimator = this.cancelButton.animate().alpha(1.0f);
        Intrinsics.checkNotNullExpressionValue(buttonAnimator.translationY(0.0f).setDuration(200), "setDuration(...)");
        AnimatorUtils.withDefaults(buttonAnimator).start();
    }

    public final void setAdapter(FilterableListAdapter filterableListAdapter) {
        this.adapter = filterableListAdapter;
        this.recyclerView.setAdapter(filterableListAdapter);
    }

    // Fades out; the delayed task hides the overlay in case the end action did not run
    @Override
    public void hide() {
        // Fades only alpha; translation is reset later in hideImmediately.
        ViewPropertyAnimator panelAnimator = this.mainView.animate().alpha(0.0f);
        Intrinsics.checkNotNullExpressionValue(panelAnimator.setDuration(200), "setDuration(...)");
        AnimatorUtils.withEndAction(panelAnimator, new Function1<Animator, Unit>() {
            @Override
            public Unit invoke(Animator animator) {
                // Runs when the fade finishes and removes the overlay through hideImmediately.
                FilterableListPickerDialog.dismissNow(FilterableListPickerDialog.this);
                return Unit.INSTANCE;
            }
        }).start();
        this.cancelButton.animate().alpha(0.0f).setDuration(200).start();
        // Captures the show count for this hide, e.g. 3; if show runs again within 300 ms the
        // count becomes 4 and the task below does nothing.
        final int shownAt = this.showCount;
        // 300 ms is longer than the 200 ms fade, so this only acts if the overlay is still showing
        // after the end action should have run.
        BackgroundExecutor.Instance.postDelayed(300, () -> {
            if (shownAt == this.showCount) {
                FilterableListPickerDialog.dismissIfShown(this);
            }
        });
    }
}
