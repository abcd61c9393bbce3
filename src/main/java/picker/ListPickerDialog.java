/*
 * Full-screen overlay showing a title, a RecyclerView and a cancel button for picking from a list.
 * The caller gets the RecyclerView through getRecyclerView and sets its adapter. show fades and
 * slides the panel in; hide fades it out and reaches super.hide through the animation's end action
 * or a delayed check. showCount keeps a delayed check from closing a later show.
 */
package picker;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimatorUtils;
import app.concurrent.BackgroundExecutor;
import app.recycler.DividerDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

public final class ListPickerDialog extends LayoutOverlay {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(ListPickerDialog.class).getSimpleName();
    private final ViewGroup mainView;
    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final Button cancelButton;
    /**
     * Incremented in show and compared by hide's delayed task on the executor thread, hence
     * volatile.
     */
    private volatile int showCount;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    // Default arguments: bit 2 supplies a vertical layout manager, bit 4 a divider decoration
    public ListPickerDialog(Context context, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each default replaces the passed argument only when its bit is set; otherwise the
        // argument, possibly null, is used.
        this(context, (defaultsMask & 2) != 0 ? new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) : layoutManager, (defaultsMask & 4) != 0 ? new DividerDecoration(context, 0, 2, null) : itemDecoration);
    }

    public ListPickerDialog(Context context) {
        // Mask 6 sets both bits 2 and 4, so the two nulls are ignored and the vertical layout
        // manager and divider are both created.
        this(context, null, null, 6, null);
    }

    private static final void onDismissClicked(ListPickerDialog listPickerDialog, View view) {
        Intrinsics.checkNotNullParameter(listPickerDialog, "this$0");
        listPickerDialog.hide();
    }

    private static final void onCancelButtonClicked(ListPickerDialog listPickerDialog, View view) {
        Intrinsics.checkNotNullParameter(listPickerDialog, "this$0");
        // The animated hide starts 64 ms after the cancel tap, posted through BackgroundExecutor.
        BackgroundExecutor.Instance.postDelayed(64, () -> ListPickerDialog.dismissDelayed(listPickerDialog));
    }

    public static final void dismissImmediately(ListPickerDialog listPickerDialog) {
        listPickerDialog.dismissWithoutAnimation();
    }

    private static final void dismissIfShown(ListPickerDialog listPickerDialog) {
        // Guards against closing twice when the end action has already hidden the overlay.
        if (listPickerDialog.isShowing()) {
            listPickerDialog.dismissWithoutAnimation();
        }
    }

    private final void dismissWithoutAnimation() {
        // Resets the panel to transparent and 200 px lower after hiding, which is where show's
        // animation starts.
        super.hide();
        this.mainView.setAlpha(0.0f);
        this.mainView.setTranslationY(200.0f);
    }

    private static final void dismissDelayed(ListPickerDialog listPickerDialog) {
        Intrinsics.checkNotNullParameter(listPickerDialog, "this$0");
        listPickerDialog.hide();
    }

    @Override
    public void show() {
        // Incremented before showing so earlier pending hide checks see a changed count and skip.
        this.showCount++;
        super.show();
        ViewPropertyAnimator animator = this.mainView.animate().alpha(1.0f);
        Intrinsics.checkNotNullExpressionValue(animator.translationY(0.0f).setDuration(200), "setDuration(...)");
        AnimatorUtils.withDefaults(animator).start();
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void hide() {
        ViewPropertyAnimator animator = this.mainView.animate().alpha(0.0f);
        Intrinsics.checkNotNullExpressionValue(animator.setDuration(200), "setDuration(...)");
        AnimatorUtils.withEndAction(animator, new Function1<Animator, Unit>() {
            @Override
            public Unit invoke(Animator animator) {
                ListPickerDialog.dismissImmediately(ListPickerDialog.this);
                return Unit.INSTANCE;
            }
        }).start();
        // For example, hide captures 5; a show within 300 ms makes it 6 and the delayed task
        // leaves the overlay visible.
        final int shownAt = this.showCount;
        // Runs 300 ms later, after the 200 ms fade, and only acts if the overlay is still showing
        // with the same show count.
        BackgroundExecutor.Instance.postDelayed(300, () -> {
            if (shownAt == this.showCount) {
                ListPickerDialog.dismissIfShown(this);
            }
        });
    }

    public ListPickerDialog(Context context, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        super(context);
        getWindowParams().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindowParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        // Uses |= so flags already set by the superclass are kept.
        getWindowParams().flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindowParams().dimAmount = 0.25f;
        // The superclass takes only the context here, so the layout is inflated into its root view
        // before any findViewById.
        View.inflate(context, R.layout.dialog_list_picker, getView());
        this.mainView = getView().findViewById(R.id.main);
        this.titleView = getView().findViewById(R.id.title);
        this.recyclerView = getView().findViewById(R.id.recyclerView);
        this.cancelButton = getView().findViewById(R.id.button_cancel);
        // Tapping outside the panel closes the dialog with the animated hide.
        getView().setOnClickListener(view -> ListPickerDialog.onDismissClicked(this, view));
        // The panel consumes its own clicks so they don't fall through to the root's dismiss
        // listener.
        this.mainView.setClickable(true);
        this.mainView.setAlpha(0.0f);
        this.mainView.setTranslationY(200.0f);
        this.titleView.setText(R.string.select_tag);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setLayoutManager(layoutManager);
        // A null decoration, possible through the three-argument constructor, adds no divider.
        if (itemDecoration != null) {
            this.recyclerView.addItemDecoration(itemDecoration);
        }
        this.cancelButton.setOnClickListener(view -> ListPickerDialog.onCancelButtonClicked(this, view));
    }
}
