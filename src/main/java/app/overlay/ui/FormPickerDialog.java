/*
 * Shows a bottom-anchored overlay that lists one monster's forms, optionally with an IV percentage
 * and three stat values, and reports either the chosen form or a dismissal to a listener.
 * bindMonster fills the header and the adapter, stores the listener, clears the cancelOnDismiss
 * flag and shows the overlay. After that, a row click, a click on the overlay's view or the
 * auto-hide timer hides it. The flag is shared by those paths and onHidden, so a pick or an
 * explicit cancel is not followed by a second dismissal report from onHidden, while a timeout or a
 * plain hide() call is reported from there.
 */
package app.overlay.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;

import app.device.DisplayHelper;

import app.gamedata.IvCombination;

import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.IntPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import overlay.FadingOverlay;
import overlay.DismissableOverlay;

import app.prefs.ObservablePrefs;

import app.recycler.ClickableDataAdapter;

import app.core.ToastSettings;

import evnorix.calcy.R;

import app.util.AppLog;
import app.util.StringsKt;

public final class FormPickerDialog extends FadingOverlay {
    private final RecyclerView formList;
    private final TextView nameView;
    private final TextView ivView;
    private final TextView attView;
    private final TextView defView;
    private final TextView staView;
    private final View ivGroup;
    /**
     * Supplies the auto-hide switch and the delay read in onShown.
     */
    private final ToastSettings stylePrefs;

    /**
     * Kept as one instance so show() and hide() can cancel the exact callback posted in onShown; a
     * new lambda each time could not be removed.
     */
    private final Runnable dismissRunnable;
    private OverlayListener listener;
    /**
     * True once the current binding's outcome has been reported, by a pick or an explicit cancel.
     * onHidden only reports a dismissal while it is false, and bindMonster resets it.
     */
    private boolean cancelOnDismiss;

    private final FormAdapter adapter;

    public FormPickerDialog(Context context, GameStats gameStats, ToastSettings stylePrefs, ObservablePrefs preferences, DismissableOverlay analytics) {
        super(context, preferences, analytics, R.layout.dialog_pick_form);
        this.stylePrefs = stylePrefs;

        formList = (RecyclerView) findViewById(R.id.recyclerView);
        nameView = (TextView) findViewById(R.id.name);
        ivView = (TextView) findViewById(R.id.iv);
        attView = (TextView) findViewById(R.id.textview_att_iv);
        defView = (TextView) findViewById(R.id.textview_def_iv);
        staView = (TextView) findViewById(R.id.textview_sta_iv);
        ivGroup = findViewById(R.id.group_iv);

        dismissRunnable = () -> {onHideTimeout(this);};


        // Set window attributes
        IntPair size = DisplayHelper.INSTANCE.getDisplaySize(context);
        WindowManager.LayoutParams lp = getLayoutParams();
        // The dialog takes 80% of the display width, e.g. 864 px on a 1080 px wide display; the
        // height follows the content.
        lp.width = size.getFirst() * 80 / 100;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it
        // instead of being consumed here.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.x = 0;
        // With bottom gravity, y is measured up from the bottom edge: one fifteenth of the display
        // height, e.g. 160 px on a 2400 px tall display.
        lp.y = size.getSecond() / 15;
        setWindowParams(lp);


        // Recycler
        LinearLayoutManager lm = new LinearLayoutManager(context);
        // The item count changes with every binding, so the list must not assume a fixed size.
        formList.setHasFixedSize(false);
        formList.setLayoutManager(lm);

        // Setup adapter
        adapter = new FormAdapter(gameStats);
        // A row pick sets the flag before hide(), so onHidden does not send a dismissal after the
        // selection.
        adapter.setListener((position, item) -> {
            cancelOnDismiss = true;
            if (listener != null) listener.onSpeciesSelected(item.getMonster());
            hide();
        });
        formList.setAdapter(adapter);

        // A click on the overlay dismisses it
        getView().setOnClickListener(view -> onCancelClick(this, view));

        setContentView(findViewById(R.id.content));
    }

    @Override
    public void show() {
        // Cancels a timer left from an earlier showing so it cannot hide the overlay right after
        // it reappears; onShown posts a fresh one.
        getView().removeCallbacks(dismissRunnable);
        super.show();
    }

    @Override
    protected void onHidden() {
        super.onHidden();

        // Reports a dismissal only when the overlay closed without a form being picked or a dismissal already reported.
        if (!cancelOnDismiss && listener != null) {
            listener.onDismissRequested();
        }
    }

    @Override
    protected void onShown() {
        // Hide automatically if enabled
        super.onShown();
        // When auto-hide is off nothing is posted, and the overlay stays until a click or an
        // outside hide().
        if (stylePrefs.getHideAutomatically()) {
            getView().postDelayed(dismissRunnable, stylePrefs.getDurationMillis());
        }
    }

    @Override
    public void hide() {
        // Removing the callback first stops a pending timeout from calling hide() again after a
        // manual hide.
        getView().removeCallbacks(dismissRunnable);
        super.hide();
    }

    private static void onCancelClick(FormPickerDialog dialog, View it) {
        // Notify the listener; the flag keeps onHidden() from reporting the dismissal again.
        dialog.cancelOnDismiss = true;
        if (dialog.listener != null) dialog.listener.onDismissRequested();
        dialog.hide();
    }

    /**
     * Timeout path: it leaves cancelOnDismiss untouched, so onHidden is what reports the
     * dismissal.
     */
    private static void onHideTimeout(FormPickerDialog dialog) {
        dialog.hide();
    }

    /**
     * Binds a new monster and shows the overlay. A non-empty forms list must hold MonsterShadow
     * items; a null or empty list falls back to the monster's own shadow variants. A null iv hides
     * the IV row.
     */
    public final void bindMonster(MonsterFamily monster, List forms, IvCombination iv, OverlayListener listener) {
        int visibility;
        if (iv == null) {
            this.ivGroup.setVisibility(View.GONE);
        } else {
            this.ivGroup.setVisibility(View.VISIBLE);
            // IV percentage
            double ivFraction = iv.getPercentage();
            // getPercentage() is a fraction, e.g. 0.5 becomes 50.0 for the text, while the colour
            // lookup gets the raw 0.5.
            double ivPercentage = 100.0 * ivFraction;

            this.ivView.setText(StringsKt.formatDouble(ivPercentage, 1) + "%");
            this.ivView.setTextColor(ColorUtil.INSTANCE.percentToColor(ivFraction, false));

            this.attView.setText(String.valueOf(iv.getAttack()));
            this.defView.setText(String.valueOf(iv.getDefense()));
            this.staView.setText(String.valueOf(iv.getStamina()));
        }

        this.nameView.setText(monster.getName());

        if (forms != null && !forms.isEmpty()) {
            // The first form's species is the reference every other form is compared to.
            MonsterFamily baseFamily = ((MonsterShadow) forms.get(0)).getSpecies();

            Iterable<MonsterShadow> formItems = forms;
            boolean sameFamily;
            Iterator<MonsterShadow> iterator = formItems.iterator();
            // Stops at the first form whose species differs, giving sameFamily false; running out
            // of forms means every one matched, giving true. For example, forms of species A, A, B
            // stop on the third with false.
            while (true) {
                boolean all;
                if (iterator.hasNext()) {
                    MonsterShadow it = iterator.next();
                    if (Objects.equals(it.getSpecies(), baseFamily)) {
                        continue;
                    }

                    all = false;
                } else {
                    all = true;
                }

                sameFamily = all;
                break;
            }

            // The name header is only shown if all forms belong to the same species
            visibility = sameFamily ? View.VISIBLE : View.GONE;
            this.nameView.setVisibility(visibility);
            // Mixed species pass formNamesOnly=true, so each row shows the form's getName(); a
            // single species passes false, so the rows show the display name built with gameStats.
            adapter.setForms(forms, !sameFamily);
        } else {
            this.nameView.setVisibility(View.VISIBLE);
            // Fallback: the rows come from the monster's shadow variants, and the name header
            // stays visible.
            adapter.setMonster(monster);
        }

        // Set just before show(), so this binding's outcomes go to the new listener and start out
        // unreported.
        this.listener = listener;
        this.cancelOnDismiss = false;
        this.show();
    }

    /**
     * Adapter whose rows are FormItems built from MonsterShadow lists; a row click comes in
     * through onItemClicked and goes to the single OnFormClickListener, if one is set.
     */
    private static final class FormAdapter extends ClickableDataAdapter {
        private final GameStats gameStats;
        private OnFormClickListener itemClickListener;
        private int selectedIndex = -1;

        public FormAdapter(GameStats gameStats) {
            // Base class with its default item list
            super(null, 1, null);
            this.gameStats = gameStats;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Object item) {
            bindHolder((FormViewHolder) holder, (FormItem) item);
        }

        @Override
        protected void onItemClicked(int position, Object item) {
            onItemClick(position, (FormItem) item);
        }

        @Override
        public FormViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(R.layout.item_forms, parent);
            return new FormViewHolder(view);
        }

        public void bindHolder(FormViewHolder holder, FormItem data) {
            holder.getNameView().setText(data.getName());

            // Both branches are needed because a recycled holder keeps the background from its
            // previous row.
            if (data.isSelected()) {
                holder.getRoot().setBackgroundResource(R.drawable.bg_coin_selected);
            } else {
                holder.getRoot().setBackgroundColor(Color.TRANSPARENT);
            }

        }

        protected void onItemClick(int position, FormAdapter.FormItem data) {
            FormAdapter.OnFormClickListener listener = itemClickListener;
            if (listener != null) {
                listener.onFormSelected(position, data);
            }
        }

        /**
         * Replaces all rows with one FormItem per MonsterShadow, each created unselected. On null
         * or empty input it only logs and does not call updateItems.
         */
        public final void setForms(List ids, boolean formNamesOnly) {
            if (ids != null && !ids.isEmpty()) {
                selectedIndex = -1;

                ArrayList<FormAdapter.FormItem> newItems = new ArrayList<>(ids.size());
                for (MonsterShadow id : (List<MonsterShadow>) ids) {
                    FormItem item = new FormItem(id, formNamesOnly, false, gameStats);
                    newItems.add(item);
                }

                updateItems(newItems);
            } else {
                AppLog.INSTANCE.logDebugNow(TAG, "ID list is null or empty");
            }
        }

        /**
         * Uses the monster's shadow variants as rows with display names; an empty list is logged
         * and not passed on.
         */
        public final void setMonster(MonsterFamily monster) {
            List ids = monster.getShadowVariants();
            if (ids.isEmpty()) {
                AppLog.INSTANCE.logDebugNow(TAG, "Forms are empty");
            } else {
                setForms(ids, false);
            }
        }

        public final void setListener(FormAdapter.OnFormClickListener listener) {
            itemClickListener = listener;
        }

        public interface OnFormClickListener {
            void onFormSelected(int position, FormAdapter.FormItem item);
        }

        private static final class FormViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private View root;

            public FormViewHolder(View root) {
                super(root);
                this.root = root;
                View view = root.findViewById(R.id.name);
                this.nameView = (TextView) view;
            }

            public final TextView getNameView() {
                return nameView;
            }

            public final View getRoot() {
                return root;
            }
        }

        public static final class FormItem {
            private final MonsterShadow monster;

            private boolean selected;

            private final String name;

            public FormItem(MonsterShadow monster, boolean formNameOnly, boolean selected, GameStats gameStats) {
                this.monster = monster;
                this.selected = selected;
                // The label is fixed at construction: either the plain form name or a display name
                // built from gameStats.
                this.name = formNameOnly ? monster.getName() : monster.toBuilder().displayName(gameStats);
            }

            public final MonsterShadow getMonster() {
                return monster;
            }

            public final String getName() {
                return name;
            }

            public final boolean isSelected() {
                return selected;
            }
        }
    }

    public static final class FormPickerCompanion {
        public FormPickerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private FormPickerCompanion() {
        }
    }

    /**
     * Log tag taken from the Kotlin class's simple name.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(FormPickerDialog.class).getSimpleName();

    public static final FormPickerDialog.FormPickerCompanion Companion = new FormPickerCompanion(null);
}
