/*
 * Keeps the state of a box-renaming editor and pushes it to each registered BoxRenamingView. The
 * presenter holds the box name, a working renaming scheme, the enabled and full block lists
 * fetched once from RenamingFormatter, and a stored show-all-blocks preference. attachView fills
 * one new view with all of this state. bindBox, setScheme and preference changes refresh only the
 * parts they touch, on the views returned by getItems. The preview text comes from formatting the
 * history item selected in BoxEditPresenter with the working scheme, and resetToDefaultScheme
 * writes a copy of that scheme back to the box and saves it.
 */
package com.evnorix.calcy.features.renaming;

import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.renaming.RenamingDialogActions;
import app.ui.ViewRegistry;
import app.util.AppLog;
import app.util.BuildConfig;

import com.evnorix.calcy.features.history.HistoryItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

public final class BoxRenamingPresenter extends ViewRegistry {
    public static final Companion Companion = new Companion(null);
    /**
     * Tag for verbose logs, taken from the simple class name; checkNotNull throws if reflection
     * reports no name.
     */
    private static final String LOG_TAG;

    static {
        String name = Reflection.getOrCreateKotlinClass(BoxRenamingPresenter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        LOG_TAG = name;
    }

    /**
     * reapplyShowAll and onShowAllSwitchChanged log only when the build reports debug, while
     * setScheme logs regardless.
     */
    private static final boolean DEBUG = BuildConfig.INSTANCE.isDebug();
    private final BooleanPreference showAllBlocksPref;
    /**
     * Enabled blocks, listed when show-all is off; read once in the constructor and never
     * refreshed afterwards.
     */
    private final List blocks;
    /**
     * Full block list, listed when show-all is on; also returned by getAllBlocks.
     */
    private final List allBlocks;
    private String boxName;
    /**
     * Working scheme; starts as a copy of the compact scheme and is replaced by bindBox and
     * setScheme.
     */
    private RenamingScheme scheme;
    private final RenamingFormatter renamingHandler;
    private final BoxEditPresenter viewModel;
    private final ObservablePrefs preferences;
    // Property reference handed to the delegate that stores the show-all-blocks preference
    static final KProperty[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(BoxRenamingPresenter.class, "isShowAllBlocks", "isShowAllBlocks()Z", 0))};


    public BoxRenamingPresenter(BoxEditPresenter boxConfigViewModel, ObservablePrefs preferences, RenamingFormatter renamingHandler) {
        super();
        Intrinsics.checkNotNullParameter(boxConfigViewModel, "boxConfigViewModel");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        this.viewModel = boxConfigViewModel;
        this.preferences = preferences;
        this.renamingHandler = renamingHandler;
        this.blocks = renamingHandler.getEnabledBlocks();
        this.allBlocks = renamingHandler.getAllBlocks();
        // Callback given to the preference: each time it is invoked, the views' switch and block
        // list are pushed again, and the show-all value is read back from the preference rather
        // than taken from the argument.
        final class ShowAllBlocksListener extends Lambda implements Function1 {
            public final void onShowAllChanged(boolean newValue) {
                BoxRenamingPresenter.this.reapplyShowAll();
            }

            @Override
            public Object invoke(Object arg) {
                this.onShowAllChanged(((Boolean) arg).booleanValue());
                return Unit.INSTANCE;
            }

            ShowAllBlocksListener() {
                super(1);
            }
        }
        Function1 handler = new ShowAllBlocksListener();
        // Stored under this key with false as the default, so when nothing is stored only the
        // enabled blocks are listed.
        this.showAllBlocksPref = new BooleanPreference(preferences, "pref_rename_show_all_blocks", false, handler);
        this.boxName = "";
        // Until bindBox runs, views receive an empty box name and this copy of the compact scheme.
        this.scheme = renamingHandler.getCompactScheme().copy();

    }

    /**
     * Pushes every piece of state to the given views; attachView uses it so a newly attached view
     * starts in step with the ones already registered.
     */
    private final void bindAll(List<BoxRenamingView> views) {
        applyBoxName(views);
        applySchemeToViews(views);
        applyShowAllFlag(views);
        applyBlockList(views);
        applyHistoryText(views);
    }

    /**
     * Runs from the preference callback; only the switch and the block list depend on show-all, so
     * the name, scheme and preview stay as they are.
     */
    private final void reapplyShowAll() {
         if (DEBUG) {
            AppLog.INSTANCE.logVerbose(LOG_TAG, "onShowAllBlocksChanged: " + this.isShowAllBlocks());
        }

        List list = (List) getItems();
        this.applyShowAllFlag(list);
        this.applyBlockList(list);
    }

    private final void setShowAllBlocks(boolean value) {
        // Writes through the preference delegate; properties[0] identifies the isShowAllBlocks
        // property to it.
        showAllBlocksPref.setValue(this, properties[0], value);
    }

    private final void applyBoxName(List<BoxRenamingView> views) {
        String name = this.boxName;
        for (BoxRenamingView view : views) {
            view.setBoxName(name);
        }
    }

    private final void applyHistoryText(List<BoxRenamingView> views) {
        RenamingScheme currentScheme = this.scheme;
        // The preview uses whichever history item BoxEditPresenter has selected at the moment of
        // the call.
        HistoryItem historyItem = viewModel.getViewModel().getSelectedItem();
        String text = renamingHandler.formatWithScheme(historyItem, currentScheme);

        // When the formatted name does not fit the remaining space, every view is told to show it
        // as light text, and all views get the same text and flag.
        boolean overflow = RenamingFormatter.NameFillBuilder.INSTANCE.measureRemainingSpace(text).isOverflowing();
        for (BoxRenamingView view : views) {
            view.setSchemeName(text);
            view.setLightText(overflow);
        }
    }

    private final void applyBlockList(List<BoxRenamingView> views) {
        // Example: with show-all off and 3 of 10 blocks enabled, every view receives the 3-entry
        // list; switching show-all on sends the 10-entry list.
        List list = isShowAllBlocks() ? this.allBlocks : this.blocks;
        for (BoxRenamingView view : views) {
            view.setBlocks(list);
        }
    }

    private final void applySchemeToViews(List<BoxRenamingView> views) {
        RenamingScheme currentScheme = this.scheme;
        for (BoxRenamingView view : views) {
            view.setScheme(currentScheme);
        }
    }

    private final void applyShowAllFlag(List<BoxRenamingView> views) {
        boolean showAll = isShowAllBlocks();
        for (BoxRenamingView view : views) {
            view.setShowAllSwitch(showAll);
        }

    }

    public final List getAllBlocks() {
        return allBlocks;
    }

    /**
     * Copies the working scheme onto the edited box and confirms the save first, so each view runs
     * the reset action only after onSaveConfirmed returns.
     */
    public final void resetToDefaultScheme() {
        viewModel.getBox().setScheme(scheme.copy());
        viewModel.onSaveConfirmed();
        forEachItem(ResetViewsAction.INSTANCE);
    }

    /**
     * Stores the scheme as given, without copying it, and refreshes only the preview text; unlike
     * bindBox, it does not call the views' setScheme.
     */
    public final void setScheme(RenamingScheme scheme) {
        Intrinsics.checkNotNullParameter(scheme, "scheme");

         AppLog.INSTANCE.logVerbose(LOG_TAG, "onSchemeChanged() called with: scheme = [" + scheme.describe() + "]");
        this.scheme = scheme;
        applyHistoryText((List) getItems());
    }

    public final void setSchemeFromString(String schemeString) {
        Intrinsics.checkNotNullParameter(schemeString, "schemeString");

        // The parsed scheme follows the same path as setScheme, including the preview refresh.
        RenamingScheme scheme = renamingHandler.parseScheme(schemeString);
        setScheme(scheme);
    }

    public final void onRefreshRequested() {
        forEachItem(RefreshViewsAction.INSTANCE);
    }

    public final void attachView(BoxRenamingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Fills only this view; views that are already registered are not touched.
        bindAll(CollectionsKt.listOf(view));
    }


    public final boolean isShowAllBlocks() {
        return (Boolean) showAllBlocksPref.getValue(this, properties[0]);
    }


    public final void onShowAllSwitchChanged(boolean showAll) {
        if (DEBUG) {
            AppLog.INSTANCE.logVerbose(LOG_TAG,"onShowAllSwitchChanged() called with: showAll = " + showAll);
        }

        // Returns early when the value is unchanged, for example true while already true, so
        // setShowAllBlocks runs only on a real change.
        if (showAll == this.isShowAllBlocks()) {
            return;
        }

        setShowAllBlocks(showAll);
    }

    public final RenamingFormatter getRenamingHandler() {
        return renamingHandler;
    }

    /**
     * Loads a box: the name and a copy of its scheme go to the registered views, while the preview
     * text and block list keep their old values until setScheme or a show-all change refreshes
     * them.
     */
    public final void bindBox(String boxName, RenamingScheme scheme) {
        Intrinsics.checkNotNullParameter(boxName, "boxName");
        Intrinsics.checkNotNullParameter(scheme, "scheme");
        this.boxName = boxName;
        this.scheme = scheme.copy();
        final List list = (List) getItems();
        applyBoxName(list);
        applySchemeToViews(list);
    }

    /**
     * Implemented by each editor view; the presenter only calls these setters to push state and
     * never reads anything back from them.
     */
    public interface BoxRenamingView extends RenamingDialogActions {
        void setShowAllSwitch(boolean showAll);

        void setBoxName(String boxName);

        void setBlocks(List blocks);

        void setScheme(RenamingScheme scheme);

        void setSchemeName(String schemeName);

        void setLightText(boolean overflow);

        /** Leaves the editor once the scheme is saved. */
        void reset();


    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
