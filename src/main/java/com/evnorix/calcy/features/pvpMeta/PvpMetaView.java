/*
 * Shows a PvP screen with a league selector, three filter checkboxes and two lists
 * (recommendations and history) that all forward user input to a presenter, which pushes state
 * back through the PvpMetaPresenter.PvpMetaView callbacks. The constructor only inflates the
 * layout, looks up widgets and builds adapters, so setupListeners must be called once afterwards
 * to attach adapters, sync the checkboxes and wire the handlers. Row taps show the row's text for
 * 30 seconds through the controller from the state provider. Long taps on history rows open a
 * duplicate-delete dialog that is created on first use and then cached.
 */
package com.evnorix.calcy.features.pvpMeta;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.prefs.AppFonts;
import app.core.HotButtonController;
import app.core.StateProvider;
import app.pvp.list.PvpCompactAdapter;
import app.pvp.list.PvpCompactRow;
import app.pvp.list.PvpRankingAdapter;
import app.pvp.list.PvpRankingRow;
import app.recycler.ClickableDataAdapter;
import app.recycler.DividerDecoration;
import app.util.AppLog;
import app.util.AppUtils;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.arena.DuplicateDeleteDialog;
import com.evnorix.calcy.features.arena.PvpLeagueSelectionView;
import com.evnorix.calcy.features.history.HistoryItem;

import overlay.OverlayManager;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.Iterator;
import java.util.List;

public final class PvpMetaView extends FrameLayout implements PvpMetaPresenter.PvpMetaView {
    /**
     * Set once in the static initializer to the class's simple name and used as the verbose-log
     * tag in both row click handlers.
     */
    private static final String LOG_TAG;
    /**
     * Receives every user action and also serves as the adapters' and the delete dialog's callback
     * object.
     */
    private final PvpMetaPresenter viewModel;
    /**
     * Queried on each use rather than once, so a controller that becomes available after
     * construction is still found.
     */
    private final StateProvider lateSetDependencies;

    private final PvpLeagueSelectionView leagueSelector;
    private final Button switchMetaModeButton;
    private final Button switchHistoryButton;
    private final ImageButton settingsButton;

    private final ViewGroup optionsGroup;
    private final CheckBox legacyMovesCheckBox;
    private final CheckBox shadowsCheckBox;
    private final CheckBox onlyOnePerSpeciesCheckBox;

    private final ViewGroup metaHeaders;
    private final ViewGroup historyHeaders;
    private final TextView ratingHeader;
    private final RecyclerView recommendationsList;
    private final RecyclerView historyList;
    private final TextView hintView;

    private final PvpCompactAdapter recommendationAdapter;
    private final PvpRankingAdapter historyAdapter;

    private final int whiteBoxColor;
    private final int textColor;
    private final Typeface headerTypeface;
    private final Typeface optionsTypeface;

    /**
     * Null until the first history long-press with an available controller; after that the same
     * instance is reused.
     */
    private DuplicateDeleteDialog deleteDuplicateOverlay;

    public PvpMetaView(Context context,
                PvpMetaPresenter viewModel,
                StateProvider lateSetDependencies) {
        super(context);
        this.viewModel = viewModel;
        this.lateSetDependencies = lateSetDependencies;

        // Inflating with this as root attaches the layout's views as children, so every
        // findViewById below must follow this line.
        inflate(context, R.layout.fragment_pvp_meta, this);

        leagueSelector = findViewById(R.id.league_selector);
        switchMetaModeButton = findViewById(R.id.button_switch_meta_mode);
        switchHistoryButton = findViewById(R.id.button_switch_history);
        settingsButton = findViewById(R.id.button_settings);

        optionsGroup = findViewById(R.id.viewgroup_options);
        legacyMovesCheckBox = findViewById(R.id.checkbox_allow_legacy_moves);
        shadowsCheckBox = findViewById(R.id.checkbox_allow_shadows);
        onlyOnePerSpeciesCheckBox = findViewById(R.id.checkbox_allow_only_one_per_species);
        metaHeaders = findViewById(R.id.list_headers);
        historyHeaders = findViewById(R.id.list_headers_history);
        ratingHeader = findViewById(R.id.textview_header_rating);
        recommendationsList = findViewById(R.id.pvp_recommendations_list);
        historyList = findViewById(R.id.pvp_history_list);
        hintView = findViewById(R.id.hint);

        // Both adapters get the presenter as well as their row layout; their click listeners are
        // attached later in setupListeners.
        recommendationAdapter = new PvpCompactAdapter(context, R.layout.item_pvp_meta_recommendations, viewModel);
        historyAdapter = new PvpRankingAdapter(context, R.layout.item_pvp_meta_history,viewModel);

        final AppUtils appUtils = AppUtils.INSTANCE;
        whiteBoxColor = appUtils.getColor(context, R.color.ingameWhiteBox);
        textColor = appUtils.getColor(context, R.color.ingameText);
        // The regular face goes to the list headers and the heavy one to the options group,
        // applied in applyTypefaces.
        final AppFonts appFonts = AppFonts.Companion.get(context);
        headerTypeface = appFonts.getRegularTypeface();
        optionsTypeface = appFonts.getHeavyTypeface();
    }

    /**
     * A stateless singleton that holds only the helper for setting one typeface on a group's text
     * children.
     */
    private static  final class TypefaceApplier {
        public static final TypefaceApplier INSTANCE = new TypefaceApplier();

        private TypefaceApplier() { }

        public final void applyTypeface(ViewGroup viewGroup, Typeface typeface) {
            // Walks only the direct children, so text views nested inside a child layout keep
            // their own typeface.
            Iterator<View> it = ViewGroupKt.getChildren(viewGroup).iterator();
            while (it.hasNext()) {
                final View view = it.next();
                // Buttons and checkboxes pass this test as well, since they are TextView
                // subclasses.
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
            }
        }
    }

    private static final void onShadowsToggled(final PvpMetaView metaView, final CompoundButton button, final boolean checked) {
        metaView.viewModel.setIncludeShadowMonsters(checked);
    }

    private static final void onOnePerSpeciesToggled(final PvpMetaView metaView, final CompoundButton button, final boolean checked) {
        metaView.viewModel.setOnlyOnePerSpecies(checked);
    }

    /**
     * The meta and history headers share one typeface, while the options checkboxes get the
     * heavier one.
     */
    private final void applyTypefaces() {
        TypefaceApplier.INSTANCE.applyTypeface(metaHeaders, headerTypeface);
        TypefaceApplier.INSTANCE.applyTypeface(historyHeaders, headerTypeface);
        TypefaceApplier.INSTANCE.applyTypeface(optionsGroup, optionsTypeface);
    }

    /**
     * Can return null. Every caller checks for null and then skips showing text or creating the
     * dialog.
     */
    private final HotButtonController getOverlayManager() {
        return lateSetDependencies.getHistoryStore();
    }

    /**
     * Static accessor the anonymous listeners call with PvpMetaView.this to reach the private
     * getter.
     */
    public static final HotButtonController overlayManagerOf(PvpMetaView pvpMetaView) {
        return pvpMetaView.getOverlayManager();
    }

    static public final String  getLogTag() {
        return LOG_TAG;
    }

    static public final PvpMetaPresenter viewModelOf(PvpMetaView pvpMetaView) {
        return pvpMetaView.viewModel;
    }

    /**
     * Puts the checkboxes in the presenter's current state before setupListeners attaches their
     * change listeners. In the other order, these setChecked calls would fire the listeners and
     * send the same values straight back to the presenter.
     */
    private final void setupLists() {
        legacyMovesCheckBox.setChecked(viewModel.isIncludeLegacyMoves());
        shadowsCheckBox.setChecked(viewModel.isIncludeShadowMonsters());
        onlyOnePerSpeciesCheckBox.setChecked(viewModel.isOnlyOnePerSpecies());

        final RecyclerView initList = recommendationsList;
        // Fixed size lets a change to the adapter's content skip a re-measure of the RecyclerView
        // itself.
        initList.setHasFixedSize(true);
        initList.setAdapter(recommendationAdapter);
        initList.setLayoutManager(new LinearLayoutManager(initList.getContext()));
        initList.addItemDecoration(new DividerDecoration(initList.getContext(), 0, 2, null));

        final RecyclerView initHistory = historyList;
        initHistory.setHasFixedSize(true);
        initHistory.setAdapter(historyAdapter);
        initHistory.setLayoutManager(new LinearLayoutManager(initHistory.getContext()));
        initHistory.addItemDecoration(new DividerDecoration(initHistory.getContext(), 0, 2, null));

        // Runs once the lists are set up, so it is applied once per setupListeners call.
        applyTypefaces();
    }

    /**
     * The meta-mode button calls onScansCleared and the history button calls onScansLoaded; the
     * presenter decides what each one changes on screen.
     */
    private static final void onMetaModeSwitchClick(final PvpMetaView metaView, final View v) {
        metaView.viewModel.onScansCleared();
    }

    private static final void onHistorySwitchClick(final PvpMetaView metaView, final View view) {
        metaView.viewModel.onScansLoaded();
    }

    private static final void onSettingsClick(final PvpMetaView metaView, final View view) {
        metaView.viewModel.toggleShowHidden();
    }

    private static final void onLegacyMovesToggled(final PvpMetaView pvpMetaView, final CompoundButton button, final boolean checked) {
        pvpMetaView.viewModel.setIncludeLegacyMoves(checked);
    }

    @Override
    public void setLeague(League2 league2) {
        leagueSelector.setLeague(league2);
    }

    /**
     * Shows or hides only the options group; the checkbox states are kept either way.
     */
    @Override
    public void setFlagOn() {
        optionsGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFlagOff() {
        optionsGroup.setVisibility(View.GONE);
    }

    /**
     * The given string resource becomes the label of the meta-mode switch button.
     */
    @Override
    public void setMinCp(int resId) {
        switchMetaModeButton.setText(resId);
    }

    /**
     * The given string resource becomes the text of the rating column header.
     */
    @Override
    public void setMaxCp(int resId) {
        ratingHeader.setText(resId);
    }

    @Override
    public void setHistoryEntries(List list) {
        historyAdapter.updateItems(list);
    }

    @Override
    public void setRecommendations(List list) {
        recommendationAdapter.updateItems(list);
    }

    /**
     * Shows the recommendations list and its headers, and hides the hint, the history list and its
     * headers.
     */
    @Override
    public void hideHint() {
        hintView.setVisibility(View.GONE);
        metaHeaders.setVisibility(View.VISIBLE);
        historyHeaders.setVisibility(View.GONE);
        recommendationsList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
    }

    /**
     * Must be called after construction and before the user interacts, since adapters, layout
     * managers and typefaces are set only through setupLists here. A second call would add another
     * divider decoration to each list.
     */
    public final void setupListeners() {
        setupLists();

        // Captured so each lambda can pass this view to the static handler methods.
        final PvpMetaView self = this;

        switchMetaModeButton.setOnClickListener(v -> onMetaModeSwitchClick(self, v));
        switchHistoryButton.setOnClickListener(v -> onHistorySwitchClick(self, v));
        settingsButton.setOnClickListener(v -> onSettingsClick(self, v));
        legacyMovesCheckBox.setOnCheckedChangeListener((button, checked) -> onLegacyMovesToggled(self, button, checked));
        shadowsCheckBox.setOnCheckedChangeListener((button, checked) -> onShadowsToggled(self, button, checked));
        onlyOnePerSpeciesCheckBox.setOnCheckedChangeListener((button, checked) -> onOnePerSpeciesToggled(self, button, checked));

        // Recommendation rows support a tap only; the long-press below does nothing but consume
        // the event.
        recommendationAdapter.setListener(new ClickableDataAdapter.DataClickListener() {
            @Override
            public void onClick(int position, Object clicked) {
                final PvpCompactRow item = (PvpCompactRow) clicked;
                final AppLog appLog = AppLog.INSTANCE;
                // The debug string is built only when verbose logging is enabled.
                if (appLog.shouldLog()) appLog.logVerbose(PvpMetaView.getLogTag(), item.getFighter().toDebugString());

                final HotButtonController overlayManager = overlayManagerOf(PvpMetaView.this);
                // shown for 30 seconds
                if(overlayManager != null) overlayManager.showFor(item.getFighter().toDisplayText(), 30000L);
            }

            @Override
            public boolean onLongClick(int position, Object item) {
                // Returning true marks the long-press as handled, so nothing else reacts to it.
                return true;
            }
        });

        historyAdapter.setListener(new ClickableDataAdapter.DataClickListener() {

            @Override
            public void onClick(int position, Object clicked) {
                final PvpRankingRow item = (PvpRankingRow) clicked;
                final AppLog appLog = AppLog.INSTANCE;
                // Kotlin default-argument helper: the boolean argument is left at its default
                if (appLog.shouldLog()) appLog.logVerbose(PvpMetaView.getLogTag(), HistoryItem.toLogString(item.getFighterItem().getItem(), false, 1, null));
                final HotButtonController overlayManager = overlayManagerOf(PvpMetaView.this);
                // shown for 30 seconds
                if(overlayManager != null) overlayManager.showFor(item.getFighterItem().describeForUser(), 30000L);
            }

            @Override
            public boolean onLongClick(int position, Object clicked) {
                // Passes the row's item, cost and rating to the dialog. If no controller is
                // available, getDeleteDuplicateOverlay returns null and the long-press does
                // nothing but is still consumed.
                final PvpRankingRow item = (PvpRankingRow) clicked;
                final DuplicateDeleteDialog duplicateDeleteDialog = getDeleteDuplicateOverlay();
                if(duplicateDeleteDialog != null) duplicateDeleteDialog.showItem(item.getFighterItem().getItem(), item.getCost(), item.getRating(), null);

                return true;
            }
        });

        final PvpLeagueSelectionView initSelector = leagueSelector;
        // Each league the user picks goes to the presenter, which may push it back later through
        // setLeague.
        initSelector.setOnSelectionChangedListener(new PvpLeagueSelectionView.Companion.LeagueSelectionListener() {

            @Override
            public void onSelectionChanged(League2 league) {
                viewModelOf(PvpMetaView.this).setLeague(league);
            }
        });
    }

    /**
     * Creates the dialog lazily, once per view, when the controller is present. It sets the
     * presenter as the callback and registers the dialog with the controller before returning it.
     */
    public final DuplicateDeleteDialog getDeleteDuplicateOverlay() {
        final OverlayManager overlayManager = getOverlayManager();
        DuplicateDeleteDialog duplicateDeleteDialog;

        // The null check comes before the cache, so even a dialog that was already built is not
        // returned while the controller is null.
        if(overlayManager == null) return null;

        duplicateDeleteDialog = deleteDuplicateOverlay;
        if (duplicateDeleteDialog == null) {
            Context context = getContext();
            duplicateDeleteDialog = new DuplicateDeleteDialog(context);
            deleteDuplicateOverlay = duplicateDeleteDialog;
            duplicateDeleteDialog.setCallback(viewModel);
            // Registration happens only in the creation branch, so the dialog is added to the
            // controller just once.
            overlayManager.addOverlay(duplicateDeleteDialog);
        }

        return duplicateDeleteDialog;
    }

    /**
     * Holds no members; the public constructor only forwards to the private one, and the single
     * instance is the Companion field.
     */
    public static final class DefaultCompanion {
        private DefaultCompanion() {
        }

        public DefaultCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        String simpleName;
        // Intrinsics.checkNotNull throws if the simple name is null; for this named class it is
        // "PvpMetaView".
        final KClass viewClass = Reflection.getOrCreateKotlinClass(PvpMetaView.class);
        simpleName = viewClass.getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        LOG_TAG = simpleName;
    }

    public static final DefaultCompanion Companion = new DefaultCompanion(null);

    /**
     * Shows the hint text with the history headers and hides both lists. For example, showHint(x)
     * followed by hideHint() puts the meta headers and the recommendations list back.
     */
    @Override
    public void showHint(int resId) {
        hintView.setVisibility(View.VISIBLE);

        metaHeaders.setVisibility(View.GONE);
        historyHeaders.setVisibility(View.VISIBLE);
        recommendationsList.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);

        hintView.setText(resId);
    }

    /**
     * Shows the history list with its headers and hides the recommendations. The hint's visibility
     * is left unchanged, so a hint shown earlier stays on screen.
     */
    @Override
    public void showSelectDefendersHint() {
        metaHeaders.setVisibility(View.GONE);
        historyHeaders.setVisibility(View.VISIBLE);
        recommendationsList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds every row of both lists from the adapters' current data without passing in new
     * items.
     */
    public final void refreshLists() {
        recommendationAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
    }
}
