/*
 * Shows an overlay dialog in which each type's catch medal can be stepped by tapping its grid
 * cell, then saved to or discarded from the default SharedPreferences. The constructor loads a
 * CatchMedals store from those preferences, wraps it in a MedalAdapter, and registers the dialog
 * as a preference listener so medal and trust entries changed while it is open are pulled into the
 * same store. Clicks change the store and the tapped item in memory; only the save button writes
 * the store back. detach must be called to unregister the listener, and after it saving does
 * nothing.
 */
package melbero;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.pixels.IntPair;
import app.device.DisplayHelper;
import app.prefs.PrefsStore;
import app.recycler.ClickableDataAdapter;
import app.resources.ResourceProvider;

import com.evnorix.calcy.gamestats.GameStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;

import evnorix.calcy.R;

public final class MedalsDialog extends LayoutOverlay implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final MedalsDialogCompanion Companion = new MedalsDialogCompanion(null);
    private static final String TAG;

    static {
        String name = Reflection.getOrCreateKotlinClass(MedalsDialog.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public interface MedalsDialogListener {
        void onDismiss();
    }

    private final MedalAdapter adapter;
    private final RecyclerView recyclerView;
    private SharedPreferences preferences;
    private final ResourceProvider resources;
    private final CatchMedals medalStore;
    private MedalsDialogListener dismissListener;


    public MedalsDialog(Context context, GameStats gameStats, ResourceProvider tResources) {
        super(context, R.layout.dialog_type_medals);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(tResources, "tResources");

        this.resources = tResources;
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        View view = getView();
        WindowManager.LayoutParams layoutParams = getLayoutParams();
        layoutParams.flags = 544;
        view.setElevation(getResources().getDimension(R.dimen.overlay_elevation));
        float dimension = getResources().getDimension(R.dimen.one_dp);
        IntPair displaySize = DisplayHelper.INSTANCE.getDisplaySize(context);
        int displayWidth = displaySize.getFirst();
        int displayHeight = displaySize.getSecond();
        // Positions the window against the display: with one_dp at 3 px the margin is 15 px, so on
        // a 1080 x 2400 display the dialog is 1050 px wide, 15 px from the left and 240 px from
        // the top.
        float scaledMargin = 5 * dimension;
        int margin = (int) scaledMargin;
        layoutParams.gravity = 8388659;
        layoutParams.y = displayHeight / 10;
        layoutParams.width = displayWidth - (margin * 2);
        layoutParams.x = margin;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferences = sharedPreferences;
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        CatchMedals.MedalPrefs medalPrefs = CatchMedals.Companion;
        Intrinsics.checkNotNull(sharedPreferences);
        // The store reads from the same preferences object that the listener watches and that
        // saveMedals writes to.
        this.medalStore = medalPrefs.loadCatchMedals(new PrefsStore(sharedPreferences, false, 2, null));

        this.adapter = new MedalAdapter(medalStore, gameStats, tResources);

        recyclerView.setHasFixedSize(false);
        // Three cells per row; positions follow the adapter's item order.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        this.adapter.setListener(new ClickableDataAdapter.DataClickListener() {
            @Override
            public void onClick(int position, Object data) {
                onItemClick(position, (MedalAdapter.MedalItem) data);
            }

            @Override
            public boolean onLongClick(int position, Object data) {
                return onItemLongClick(position, (MedalAdapter.MedalItem) data);
            }

            public void onItemClick(int position, MedalAdapter.MedalItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                handleMedalClick(MedalsDialog.this, position);
            }

            public boolean onItemLongClick(int position, MedalAdapter.MedalItem item) {
                Intrinsics.checkNotNullParameter(item, "item");
                return false; // Does nothing for long click
            }
        });
        // Cancel only hides, so clicked changes are not written to preferences; save writes first
        // and then hides, and both reach the dismiss listener through hide().
        findViewById(R.id.button_cancel).setOnClickListener(view1 -> {handleCancel(this, view1);});
        findViewById(R.id.button_save).setOnClickListener(view1 -> {handleSave(this, view1);});
    }

    private static final void handleCancel(MedalsDialog medalsDialog, View view) {
        Intrinsics.checkNotNullParameter(medalsDialog, "this$0");
        medalsDialog.hide();
    }

    private static final void handleSave(MedalsDialog medalsDialog, View view) {
        Intrinsics.checkNotNullParameter(medalsDialog, "this$0");
        medalsDialog.saveMedals();
        medalsDialog.hide();
    }


    public static final void handleMedalClick(MedalsDialog medalsDialog, int position) {
        medalsDialog.cycleMedal(position);
    }

    /**
     * Steps the tapped type's medal in the store and restores its trust state, then hands the item
     * the medal from copyMedal, which also refreshes the item's cached color. The store must
     * change before the item so the item sees both changes. notifyItemChanged rebinds just that
     * cell so the new tint is drawn.
     */
    private final void cycleMedal(int position) {
        MedalAdapter.MedalItem item = (MedalAdapter.MedalItem)this.adapter.getItem(position);
        CatchMedals.TypeMedal typeMedal = item.getTypeMedal();
        this.medalStore.upgradeMedal(typeMedal);
        this.medalStore.restoreTrustState(typeMedal);
        item.setTypeMedal(this.medalStore.copyMedal(typeMedal));
        this.adapter.notifyItemChanged(position);
    }

    private final void saveMedals() {
        SharedPreferences sharedPreferences = this.preferences;
        // preferences is null after detach, so saving then has no effect.
        if (sharedPreferences != null) {
            this.medalStore.savePreferences(new PrefsStore(sharedPreferences, false, 2, null));
        }
    }

    private final void refreshMedals() {
        // A full rebind is used here because the changed key is not mapped to a position.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void detach() {
        // Unregistering before clearing the field stops further callbacks from reaching a detached
        // dialog; clearing dismissListener means a later hide() notifies nobody.
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        this.preferences = null;
        this.dismissListener = null;
        super.detach();
    }

    public final void setDismissListener(MedalsDialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        // A null key carries nothing to reload, so it is ignored.
        if (key == null) {
            return;
        }

        CatchMedals.MedalPrefs medalPrefs = CatchMedals.Companion;
        if (medalPrefs.isMedalKey(key)) {
            this.medalStore.loadMedalPref(new PrefsStore(sharedPreferences, false, 2, null), key);
            refreshMedals();
        } else if (medalPrefs.isTrustKey(key)) {
            this.medalStore.loadTrustPref(new PrefsStore(sharedPreferences, false, 2, null), key);
        }
    }

    @Override
    public void hide() {
        // The overlay is hidden before the listener runs, so onDismiss sees the dialog already
        // hidden.
        super.hide();
        MedalsDialogListener medalsDialogListener = this.dismissListener;
        if (medalsDialogListener != null) {
            medalsDialogListener.onDismiss();
        }
    }

    public static final class MedalsDialogCompanion {
        public MedalsDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MedalsDialogCompanion() {
        }
    }
}
