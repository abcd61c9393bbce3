/*
 * Holds the editable state of one renaming box (name, icon, style value, scheme flag, trigger) for
 * an editor dialog and pushes changes to the dialog views through the inherited forEachItem. A
 * session starts with startNewBox or startEditBox, which set the mode and then call loadBox.
 * loadBox copies the box's fields into the editor and rebinds all views. Each setter changes one
 * field and, only if the value differs, sends the matching show call. Nothing is written back to
 * the box until onSaveConfirmed, which copies the fields, stores the trigger and then either adds
 * the box or saves it to preferences, depending on the mode.
 */
package com.evnorix.calcy.features.renaming;

import com.evnorix.calcy.resources.BoxIcon;

import app.renaming.RenamingDialogCallbacks;

import java.util.List;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.prefs.ObservablePrefs;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

import app.ui.MessageSink2;
import app.ui.ViewRegistry;

import app.util.TextFormatter;

public final class BoxEditPresenter extends ViewRegistry {
    public static final Statics Companion = new Statics(null);

    /**
     * Whether a trigger is in use. When false, triggerText is kept but getTriggerTextOrNull
     * reports null, so turning the trigger off and on again keeps the last selection.
     */
    private boolean triggerActive;
    /**
     * Key of the selected trigger, or null when none is selected. It is set from the box in
     * loadBox and toggled by onTriggerSelected.
     */
    private String triggerText;
    private final RenamingViewModel viewModel;
    private final ObservablePrefs preferences;
    private final ResourceProvider resources;
    private final RenamingFormatter renamingHandler;
    private final BoxRenamingPresenter renamingPreview;
    /**
     * Box being edited. It starts as an empty placeholder so that getters and bindView never see
     * null before loadBox.
     */
    private RenamingBox box;
    private Statics.Mode mode;
    private String boxName;
    private BoxIcon icon;
    /**
     * Box style value. It is copied from getStyle in loadBox, written back with setStyle on save,
     * and mapped to a shade by pickNearestShade for the views.
     */
    private int rankLimit;
    /**
     * Whether the box's scheme is on. showPreview forces it to true, and the value is saved with
     * setHasScheme.
     */
    private boolean enabled;
    public BoxEditPresenter(
            RenamingViewModel boxListViewModel,
            ObservablePrefs preferences,
            ResourceProvider resources,
            RenamingFormatter renamingHandler) {
        super();
        viewModel = boxListViewModel;
        this.preferences = preferences;
        this.resources = resources;
        this.renamingHandler = renamingHandler;
        // Built once and reused for the editor's lifetime; showPreview rebinds it with the current
        // name and scheme.
        renamingPreview = new BoxRenamingPresenter(this, preferences, renamingHandler);
        box = new RenamingBox("", BoxIcon.EMPTY);
        mode = BoxEditPresenter.Statics.Mode.New;
        boxName = "";
        icon = BoxIcon.EMPTY;
        rankLimit = RenamingBox.Companion.getDefaultStyle();
    }
    /**
     * The cancel, save and preview events each pass a singleton function to forEachItem. Those
     * singletons call onSelect, onDismiss and onConfirm on the view.
     */
    private void notifyCancelled() {
        forEachItem(ShowEditorCancelled.INSTANCE);
    }

    private void notifySaved() {
        forEachItem(ShowEditorSaved.INSTANCE);
    }

    private void notifyPreviewUpdated() {
        forEachItem(ShowPreviewUpdated.INSTANCE);
    }

    /**
     * Each notify method wraps one show call in an anonymous Function1 whose bridge invoke casts
     * the argument to View2 and returns Unit. The typed invoke reads the field when it runs, so
     * views get the latest value.
     */
    private void notifyNameChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                view.showName(BoxEditPresenter.this.getName());
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyEnabledChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                view.showEnabled(BoxEditPresenter.this.isEnabled());
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyTriggerActiveChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                view.showTriggerActive(BoxEditPresenter.this.triggerActive);
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyModeChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                view.showDescription(BoxEditPresenter.this.getTitle());
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyRankLimitChanged() {
        // The shade is derived once before the loop, so every view gets the same value. The icon
        // goes out in the same call, which is why setIcon also uses this method.
        final int shade = RenamingBox.Companion.pickNearestShade(rankLimit);
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                view.showIconAndRank(rankLimit, icon, shade);
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyTriggerChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                // triggerActive also drives visibility, so the trigger section is shown only while
                // a trigger is in use.
                view.showTriggerVisible(BoxEditPresenter.this.triggerActive);
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    private void notifyTriggerTextChanged() {
        forEachItem(new Function1() {
            public final void invoke(View2 view) {
                Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
                // Sends the raw triggerText even while the trigger is inactive, together with the
                // current box.
                view.showPreview(BoxEditPresenter.this.getTriggerText(), box);
            }

            @Override
            public Object invoke(Object view) {
                invoke((View2) view);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Pushes every piece of state to one view; it is used when a view is refreshed and after
     * loadBox. showTitle is called only when a trigger text exists, so with no trigger the view
     * keeps whatever title it had.
     */
    private void bindView(View2 view) {
        view.showDescription(getTitle());
        view.showName(boxName);
        view.showIconAndRank(
                rankLimit,
                icon,
                RenamingBox.Companion.pickNearestShade(rankLimit));
        view.showEnabled(enabled);
        view.showTriggerActive(triggerActive);
        view.showTriggerVisible(triggerActive);
        view.showPreview(triggerText, box);
        String text = triggerText;
        if (text != null) {
            view.showTitle(text);
        }
    }

    /**
     * Fallback scheme for a box that has none, used both for the preview and when saving an
     * enabled box.
     */
    private RenamingScheme getDefaultPreview() {
        return renamingHandler.getCompactScheme();
    }

    private void updateAllViews() {
        // Every registered item must be a View2, because each element is cast when the loop
        // assigns it.
        for (View2 view : (List<View2>) (List) getItems()) {
            bindView(view);
        }
    }

    public final void refreshView(View2 view) {
        Intrinsics.checkNotNullParameter(view, "view");
        bindView(view);
    }

    /**
     * A trigger that already belongs to a box is refused, and the view closed, unless the editor
     * is editing that same box. For example, in Edit mode with box id 7, a trigger assigned to box
     * 7 is accepted while one assigned to box 3 closes the view. In New mode any assigned trigger
     * is refused.
     */
    public final void onTriggerSelected(RenamingBoxManager.Trigger trigger, View2 view) {
        Intrinsics.checkNotNullParameter(trigger, "trigger");
        Intrinsics.checkNotNullParameter(view, "view");
        if (trigger.isAssigned() && (mode == BoxEditPresenter.Statics.Mode.New || trigger.getBoxId() != box.getId())) {
            view.close();
            return;
        }
        // Selecting the current trigger again clears it
        triggerText = Intrinsics.areEqual(trigger.getKey(), triggerText) ?
                null : trigger.getKey();
        notifyTriggerTextChanged();
    }

    public final void setTriggerActive(boolean active) {
        // Views are told only when the flag flips. Both the active and the visibility callbacks
        // are sent, since each depends on this flag.
        if (this.triggerActive == active) {
            return;
        }
        this.triggerActive = active;
        notifyTriggerActiveChanged();
        notifyTriggerChanged();
    }

    /**
     * Copies the box's fields directly rather than through the setters, so no per-field
     * notifications fire; the single updateAllViews call rebinds everything. The trigger counts as
     * active exactly when the box has a renaming key.
     */
    public final void loadBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        this.box = box;
        boxName = box.getName();
        icon = box.getIcon();
        rankLimit = box.getStyle();
        enabled = box.hasSchemeEnabled();
        triggerText = box.getRenamingKey();
        triggerActive = triggerText != null;
        updateAllViews();
    }

    public final void startNewBox() {
        // Mode is set before loadBox so that bindView's title already reflects it.
        // notifyModeChanged sends the description now, and loadBox sends it again.
        this.mode = BoxEditPresenter.Statics.Mode.New;
        notifyModeChanged();
        loadBox(new RenamingBox("", BoxIcon.EMPTY));
    }

    public final void startEditBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        this.mode = BoxEditPresenter.Statics.Mode.Edit;
        notifyModeChanged();
        loadBox(box);
    }

    public final int getRankLimit() {
        return rankLimit;
    }

    public final RenamingViewModel getViewModel() {
        return viewModel;
    }

    public final RenamingBox getBox() {
        return box;
    }

    /**
     * Returns null when no trigger is in use, whatever triggerText holds. onSaveConfirmed stores
     * this value, so turning the trigger off clears the box's trigger on save.
     */
    public final String getTriggerTextOrNull() {
        if (!triggerActive) {
            return null;
        }
        return triggerText;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final BoxEditPresenter.Statics.Mode getMode() {
        return mode;
    }

    /**
     * The string depends only on the mode: Edit gives the edit title, and New gives the new-box
     * title.
     */
    private String getTitle() {
        return resources.getString(mode == BoxEditPresenter.Statics.Mode.Edit ?
                R.string.edit_box_title :
                R.string.new_box_title);
    }

    public final RenamingFormatter getRenamingHandler() {
        return renamingHandler;
    }

    public final String getName() {
        return boxName;
    }

    public final BoxRenamingPresenter getRenamingPreview() {
        return renamingPreview;
    }

    public final BoxIcon getIcon() {
        return icon;
    }

    public final String getTriggerText() {
        return triggerText;
    }

    /**
     * First switches the scheme on, notifying only if it was off. It then binds the preview to the
     * current, possibly unsaved, name and to the box's scheme, or the compact scheme if there is
     * none. Finally it sends the preview event.
     */
    public final void showPreview() {
        if (!this.enabled) {
            this.enabled = true;
            notifyEnabledChanged();
        }
        renamingPreview.bindBox(
                boxName,
                box.getScheme() == null ? getDefaultPreview() : box.getScheme());
        notifyPreviewUpdated();
    }

    /**
     * Sends the cancel event only. Editor state stays as it is until the next loadBox.
     */
    public final void onCancel() {
        notifyCancelled();
    }

    public final void setRankLimit(int rank) {
        // An equal value is ignored, so views are redrawn only on a real change.
        if (rank == rankLimit) {
            return;
        }
        this.rankLimit = rank;
        notifyRankLimitChanged();
    }

    /**
     * The box with the sentinel id cannot be removed: a message goes to the sink if one is given,
     * and no dialog is shown. Otherwise the view is asked to confirm, with the box's stored name
     * (not the edited one) formatted into the message.
     */
    public final void onRemoveClicked(View2 view, MessageSink2 messageSink) {
        Intrinsics.checkNotNullParameter(view, "view");
        RenamingBox currentBox = this.box;
        if (currentBox.isSentinelId()) {
            if (messageSink != null) {
                messageSink.logMessage("Can't remove the default renaming scheme");
            }
            return;
        }
        view.showRemoveConfirmation(
                this.resources.getString(R.string.remove_box_title),
                TextFormatter.INSTANCE.format(
                        this.resources.getString(R.string.remove_box_message),
                        currentBox.getName()));
    }

    /**
     * Removes the box, lets the list view model refresh, then sends the same event as onCancel.
     */
    public final void onDeleteConfirmed() {
        renamingHandler.getHandler().removeBox(this.box);
        this.viewModel.onBoxesChanged();
        notifyCancelled();
    }

    public final void setEnabled(boolean newEnabled) {
        if (this.enabled == newEnabled) {
            return;
        }
        this.enabled = newEnabled;
        notifyEnabledChanged();
    }

    /**
     * The icon is drawn together with the style value, so the rank-limit notification is reused
     * here.
     */
    public final void setIcon(BoxIcon boxIcon) {
        Intrinsics.checkNotNullParameter(boxIcon, "boxIcon");
        if (boxIcon == this.icon) {
            return;
        }
        this.icon = boxIcon;
        notifyRankLimitChanged();
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (Intrinsics.areEqual(name, boxName)) {
            return;
        }
        boxName = name;
        notifyNameChanged();
    }

    public final void onSaveConfirmed() {
        // Edited fields are written onto this box object itself before it is stored, so in Edit
        // mode the instance passed to startEditBox changes too.
        RenamingBox currentBox = this.box;
        currentBox.setName(boxName);
        currentBox.setIcon(icon);
        currentBox.setStyle(rankLimit);
        currentBox.setHasScheme(enabled);
        // An enabled box without a scheme gets the compact scheme, so it is not stored as enabled
        // with no scheme. A disabled box keeps whatever scheme it had.
        if (enabled && currentBox.getScheme() == null) {
            currentBox.setScheme(getDefaultPreview());
        }
        // The trigger is set before the box is added or saved; null is passed when the trigger is
        // inactive.
        renamingHandler.getHandler().setBoxTriggerById(currentBox, getTriggerTextOrNull());
        BoxEditPresenter.Statics.Mode currentMode = this.mode;
        // New boxes are added through the handler with true as the second argument, while edited
        // ones are written to preferences directly. The view model is refreshed in both cases,
        // before the save event.
        switch (currentMode) {
            case New:
                renamingHandler.getHandler().addBox(currentBox, true);
                break;
            case Edit:
                currentBox.saveToPreferences(this.preferences);
                break;
            default:
                break;
        }
        this.viewModel.onBoxesChanged();
        notifySaved();
    }

    private static final String TAG;

    static {
        // Simple class name resolved once through Kotlin reflection; checkNotNull fails class
        // initialisation if it is null.
        TAG = Reflection.getOrCreateKotlinClass(BoxEditPresenter.class).getSimpleName();
        Intrinsics.checkNotNull(TAG);
    }

    /**
     * Callbacks a dialog implements to mirror the editor state. The cancel, save and preview
     * events use the inherited methods onSelect, onDismiss and onConfirm.
     */
    public interface View2 extends RenamingDialogCallbacks {
        void close();

        void showDescription(String description);

        void showName(String name);

        void showIconAndRank(int rankLimit, BoxIcon icon, int shade);

        void showEnabled(boolean enabled);

        void showTriggerActive(boolean active);

        void showTriggerVisible(boolean visible);

        void showTitle(String title);

        void showPreview(String text, RenamingBox box);

        void showRemoveConfirmation(String title, String message);

    }

    /**
     * Holder for the Mode enum. The public constructor taking a DefaultConstructorMarker only
     * delegates to the private one.
     */
    public static final class Statics {

        public enum Mode {
            New,
            Edit;

            private static final EnumEntries ALL_MODES = EnumEntriesKt.enumEntries(values());
        }

        private Statics() {}

        public Statics(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
