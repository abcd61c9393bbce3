/*
 * Android screen for choosing which monsters count for which PvP league, acting as the passive
 * view of PvpMonsterConfigPresenter. It inflates fragment_pvp_monster_config into itself, resolves
 * most child views lazily, and keeps per-league maps of header icon buttons and minimum-CP text
 * fields. setupListeners must run after construction: it attaches the adapter to the list and
 * routes every click, check and text change to the presenter. The presenter pushes state back
 * through the interface methods, which update the adapter rows, filter widgets, min-CP fields,
 * sort label, popups and dialogs.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceProvider;
import app.ui.EditTextUtils;
import app.ui.MenuAction;
import app.ui.PopupMenuHelper;
import app.util.ViewFinders;

import com.evnorix.calcy.calc.League2;
import com.evnorix.views.recyclerview.VerticalRecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class PvpMonsterConfigView extends FrameLayout implements PvpMonsterConfigPresenter.PvpMonsterConfigView {

    public static final ViewCompanion Companion = new ViewCompanion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(PvpMonsterConfigView.class).getSimpleName();

    private final PvpMonsterConfigPresenter viewModel;
    /**
     * Supplies the sort-mode labels and the header name's text colour.
     */
    private final ResourceProvider tResources;

    /**
     * Created here, but only attached to the list and given its click listener in setupListeners.
     */
    private final PvpMonsterConfigAdapter adapter;

    private final Lazy searchField;
    private final Lazy familyCheckBox;
    /**
     * Found eagerly, unlike the lazy fields, because the constructor searches inside it straight
     * away.
     */
    private final View headerBlock;
    private final Lazy headerName;
    /**
     * Maps each league to its header ImageView. The lookups are scoped to headerBlock because
     * minCpBlock reuses the same little/great/ultra/master ids for its text fields.
     */
    private final Map leagueButtons;
    private final Lazy monsterList;
    private final Lazy fastScrollerView;
    private final Lazy metaButton;
    private final Lazy metaInfoButton;
    private final Lazy defaultButton;
    private final Lazy progressBar;
    private final LinearLayout minCpBlock;
    /**
     * Maps each league to the minimum-CP EditText inside minCpBlock. setRankOverrides writes into
     * these fields, and their watchers send user edits to setLeagueRankFromText.
     */
    private final Map minCpFields;

    public PvpMonsterConfigView(Context context, PvpMonsterConfigPresenter viewModel, ResourceProvider tResources) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        this.viewModel = viewModel;
        this.tResources = tResources;

        // Inflating with this as root attaches the layout's views under this FrameLayout, which is
        // where the lazy finders and findViewById calls below search.
        View.inflate(context, R.layout.fragment_pvp_monster_config, this);
        this.searchField = ViewFinders.lazyFindChildView(this, R.id.search);
        this.familyCheckBox = ViewFinders.lazyFindChildView(this, R.id.family);

        this.headerBlock = this.findViewById(R.id.header);
        View headerBlock = this.headerBlock;
        Intrinsics.checkNotNullExpressionValue(headerBlock, "headerBlock");
        this.headerName = ViewFinders.lazyFindChildView(headerBlock, R.id.name);
        // mapOf keeps insertion order, so loops over this map visit LITTLE, GREAT, ULTRA, MASTER.
        Pair[] headerPairs = new Pair[]{TuplesKt.to(League2.LITTLE, headerBlock.findViewById(R.id.little)), TuplesKt.to(League2.GREAT, headerBlock.findViewById(R.id.great)), TuplesKt.to(League2.ULTRA, headerBlock.findViewById(R.id.ultra)), TuplesKt.to(League2.MASTER, headerBlock.findViewById(R.id.master))};
        this.leagueButtons = MapsKt.mapOf(headerPairs);
        this.monsterList = ViewFinders.lazyFindChildView(this, R.id.list);
        this.fastScrollerView = ViewFinders.lazyFindChildView(this, R.id.fastScroller);
        this.metaButton = ViewFinders.lazyFindChildView(this, R.id.button_meta);
        this.metaInfoButton = ViewFinders.lazyFindChildView(this, R.id.button_meta_help);
        this.defaultButton = ViewFinders.lazyFindChildView(this, R.id.button_default);
        this.progressBar = ViewFinders.lazyFindChildView(this, R.id.progressBar);

        this.minCpBlock = findViewById(R.id.block_min_cp);
        Pair[] minCpPairs = new Pair[]{TuplesKt.to(League2.LITTLE, this.minCpBlock.findViewById(R.id.little)), TuplesKt.to(League2.GREAT, this.minCpBlock.findViewById(R.id.great)), TuplesKt.to(League2.ULTRA, this.minCpBlock.findViewById(R.id.ultra)), TuplesKt.to(League2.MASTER, this.minCpBlock.findViewById(R.id.master))};
        this.minCpFields = MapsKt.mapOf(minCpPairs);
        this.adapter = new PvpMonsterConfigAdapter();
    }

    /**
     * Each of these getters resolves its lazy view on first use; later calls return the same view.
     */
    private final RecyclerView getList() {
        return (RecyclerView)this.monsterList.getValue();
    }

    private final Button getButtonDefault() {
        return (Button)this.defaultButton.getValue();
    }

    private final EditText getSearch() {
        return (EditText)this.searchField.getValue();
    }

    private final View getButtonMeta() {
        return (View)this.metaButton.getValue();
    }

    private final View getButtonMetaInfo() {
        return (View)this.metaInfoButton.getValue();
    }

    private final TextView getHeaderName() {
        return (TextView)this.headerName.getValue();
    }

    private final CheckBox getCheckBoxFamily() {
        return (CheckBox)this.familyCheckBox.getValue();
    }

    private final VerticalRecyclerViewFastScroller getFastScroller() {
        return (VerticalRecyclerViewFastScroller)this.fastScrollerView.getValue();
    }

    private final ProgressBar getProgressSpinner() {
        return (ProgressBar)this.progressBar.getValue();
    }

    @Override
    public void hideLoading() {
        this.getProgressSpinner().setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        this.getProgressSpinner().setVisibility(View.VISIBLE);
    }

    @Override
    public void showDialog(String title, String message) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        // Has a single OK button that only dismisses the dialog; nothing is reported back to the
        // presenter.
        new AlertDialog.Builder(this.getContext()).setTitle(title).setMessage(message).setPositiveButton(R.string.ok_tag, PvpMonsterConfigView::dismissDialog).create().show();
    }

    private static final void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Builds one popup MenuAction per sort mode, labelled through labelFor(tResources), whose
     * action calls viewModel.setSortMode with that mode. The finished list is captured by the
     * header-name click listener, so each call replaces the options shown from then on.
     */
    @Override
    public void setSortModes(List options) {
        Intrinsics.checkNotNullParameter(options, "options");
        Iterable sortModes = (Iterable)options;
        Collection actions = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(sortModes, 10)));
        Iterator iterator = sortModes.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            PvpMonsterConfigPresenter.SortMode sortMode = (PvpMonsterConfigPresenter.SortMode)item;
            // This local Function0 captures the current loop's sortMode, so each menu entry sets
            // its own mode rather than the last one.
            final class SetSortModeAction extends Lambda implements Function0 {

                @Override
                public Object invoke() {
                    this.setSortMode();
                    return Unit.INSTANCE;
                }

                public final void setSortMode() {
                    viewModel.setSortMode(sortMode);
                }

                SetSortModeAction() {
                    super(0);
                }
            }

            Object action = new MenuAction(sortMode.labelFor(this.tResources), new SetSortModeAction());
            actions.add(action);
        }

        List popupOptions = (List)actions;
        PvpMonsterConfigView self = this;
        this.getHeaderName().setOnClickListener((view) -> {
            showSortPopup(self, popupOptions, view);
        });
    }

    private static final void showSortPopup(PvpMonsterConfigView self, List popupOptions, View it) {
        PopupMenuHelper.INSTANCE.show(self.getHeaderName(), popupOptions);
    }

    /**
     * Pushes presenter filter state into the widgets. setChecked fires the family box's checked
     * listener when the state actually changes, which sends the value back to setIncludeFamily.
     */
    @Override
    public void setFilter(String text, boolean showOnlyFamily) {
        EditTextUtils.setTextIfChanged(this.getSearch(), text);
        this.getCheckBoxFamily().setChecked(showOnlyFamily);
    }

    @Override
    public boolean shouldShowInfo() {
        return true;
    }

    /**
     * Writes each league's text into its min-CP field, and skips any league with no field in
     * minCpFields. A write that changes the text can trigger that field's watcher and reach
     * setLeagueRankFromText.
     */
    @Override
    public void setRankOverrides(Map cpStrings) {
        Intrinsics.checkNotNullParameter(cpStrings, "cpStrings");
        Iterator iterator = ((Iterable)cpStrings.entrySet()).iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            League2 league = (League2)entry.getKey();
            String text = (String)entry.getValue();
            EditText field = (EditText)this.minCpFields.get(league);
            if (field != null) {
                EditTextUtils.setTextIfChanged(field, text);
            }
        }

    }

    @Override
    public void updateEntry(int index, PvpMonsterEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.adapter.replaceEntry(index, entry);
    }

    @Override
    public void setEntries(List entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.adapter.updateItems(entries);
    }

    private static final void onMetaButtonClick(PvpMonsterConfigView self, View it) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.viewModel.showUserFilterMenu(self);
    }

    private static final void onMetaInfoButtonClick(PvpMonsterConfigView self, View it) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.viewModel.showSortInfo(self);
    }

    /**
     * Shows a three-button dialog. Each button dismisses the dialog and then runs its own
     * MenuAction.
     */
    @Override
    public void showOptionsMenu(String title, String message, MenuAction positiveAction, MenuAction neutralAction, MenuAction negativeAction) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveAction, "positiveAction");
        Intrinsics.checkNotNullParameter(neutralAction, "neutralAction");
        Intrinsics.checkNotNullParameter(negativeAction, "negativeAction");
        new AlertDialog.Builder(this.getContext()).setTitle(title).setMessage(message).setPositiveButton(positiveAction.getName(), this.dialogClickListener(positiveAction)).setNeutralButton(neutralAction.getName(), this.dialogClickListener(neutralAction)).setNegativeButton(negativeAction.getName(), this.dialogClickListener(negativeAction)).create().show();
    }

    private final DialogInterface.OnClickListener dialogClickListener(MenuAction action) {
        return (dialog, which) -> {
            dismissAndRun(action, dialog, which);
        };
    }

    private static final void dismissAndRun(MenuAction action, DialogInterface dialog, int id) {
        Intrinsics.checkNotNullParameter(action, "$this_toDialogClickListener");
        dialog.dismiss();
        action.run();
    }

    /**
     * Anchors the presenter's menu items to the header button for league. A league with no button
     * in leagueButtons throws IllegalStateException.
     */
    @Override
    public void showLeagueMenuItems(League2 league, List menuItems) {
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(menuItems, "menuItems");

        ImageView button = (ImageView)leagueButtons.get(league);

        if (button == null) {
            throw new IllegalStateException(("Did not find header button for league: " + league).toString());
        }
        PopupMenuHelper.INSTANCE.show(button, menuItems);
    }

    @Override
    public void setSortLabel(String sortMode) {
        Intrinsics.checkNotNullParameter(sortMode, "sortMode");
        this.getHeaderName().setText(sortMode);
    }

    /**
     * Wires every widget to the presenter and binds the list. Call it once: each call adds another
     * text watcher to the search and min-CP fields, while click listeners are simply replaced.
     */
    public final void setupListeners() {
        this.getHeaderName().setTextColor(this.tResources.getColor(R.color.colorPrimary));
        Iterator buttonIterator = ((Iterable)leagueButtons.entrySet()).iterator();

        while(buttonIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)buttonIterator.next();
            League2 league = (League2)entry.getKey();
            ImageView button = (ImageView)entry.getValue();
            button.setBackgroundResource(R.drawable.ripple_unbounded);
            PvpMonsterConfigView self = this;

            button.setOnClickListener((v) -> {
                onLeagueButtonClick(self, league, v);
            });
        }

        // Row callbacks: tapping a name resets that entry to its default, and tapping a league
        // icon toggles that league for the entry.
        this.adapter.setListener(new PvpMonsterConfigAdapter.ClickListener() {
            @Override
            public void onNameClicked(int index) {
                viewModel.resetEntryToDefault(index);
            }

            @Override
            public void onLeagueClicked(int index, League2 league) {
                Intrinsics.checkNotNullParameter(league, "league");
                viewModel.toggleEntryLeague(index, league);
            }
        });
        // Orientation 1 is RecyclerView's vertical layout; the false argument means it is not
        // reversed.
        this.getList().setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        this.getList().setAdapter(this.adapter);
        // With no item animator, rows replaced through updateEntry change in place without an
        // animation.
        this.getList().setItemAnimator(null);
        this.getFastScroller().setRecyclerView(this.getList());
        this.getSearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is passed on to the presenter as null text.
                viewModel.setFilterText(s != null ? s.toString() : null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The checkbox, field and button listeners below all share this reference.
        PvpMonsterConfigView self = this;
        this.getCheckBoxFamily().setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFamilyCheckedChanged(self, buttonView, isChecked);
        });
        Iterator fieldIterator = ((Iterable)minCpFields.entrySet()).iterator();

        while(fieldIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)fieldIterator.next();
            final League2 league = (League2)entry.getKey();
            TextView value = (EditText)entry.getValue();
            // Throws if one of the four ids was missing from minCpBlock, so a layout lacking a
            // field fails here.
            Intrinsics.checkNotNull(value);
            TextView field = (TextView)value;
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // league is captured per loop pass, so each field only updates its own
                    // league's rank.
                    viewModel.setLeagueRankFromText(league, s != null ? s.toString() : null);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Wiring by id: button_meta opens the user filter menu, button_meta_help shows the sort
        // info, and button_default opens the family filter menu.
        this.getButtonMeta().setOnClickListener((view) -> {
            onMetaButtonClick(self, view);
        });
        this.getButtonMetaInfo().setOnClickListener((view) -> {
            onMetaInfoButtonClick(self, view);
        });
        this.getButtonDefault().setOnClickListener((view) -> {
            onDefaultButtonClick(self, view);
        });
    }

    private static final void onDefaultButtonClick(PvpMonsterConfigView self, View it) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.viewModel.showFamilyFilterMenu(self);
    }

    /**
     * Passes the tapped icon's league to the presenter's showLeagueMenu.
     */
    private static final void onLeagueButtonClick(PvpMonsterConfigView self, final League2 league, View it) {
        self.viewModel.showLeagueMenu(self, league);
    }

    private static final void onFamilyCheckedChanged(PvpMonsterConfigView self, CompoundButton buttonView, boolean checked) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.viewModel.setIncludeFamily(checked);
    }

    public static final class ViewCompanion {
        private ViewCompanion() {
        }

        public ViewCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
