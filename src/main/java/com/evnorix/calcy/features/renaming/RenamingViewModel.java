package com.evnorix.calcy.features.renaming;

import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.trainer.TrainerSettings;
import app.ui.ViewRegistry;
import app.gamedata.IvCombination;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.GameStats;
import evnorix.calcy.R;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The box list screen's model: the boxes in order, the preview mode with its example item, and
 * add, template, copy, reorder and select; the views registered here are the list screens.
 */
public final class RenamingViewModel extends ViewRegistry {

    /** Callbacks of a box list screen. */
    public interface RenamingView {
        void onBackRequested();

        void onBoxesChanged(List<RenamingBox> boxes);

        void showBoxCopySelection(List<RenamingBox> boxes, Function1<? super RenamingBox, Unit> onBoxSelected);

        void onExampleSelected(HistoryItem exampleItem);

        void setPreviewMode(RenamingModes.PreviewMode mode, boolean isVisible, boolean hasPreview);

        void setWarningVisible(boolean visible);

        void onHelpRequested();

        void onItemMoved(int from, int to);

        void onAddRequested();

        void onTemplatesRequested();
    }

    /** The scheme editor's view model is reached through the box editor; this one has no callbacks of its own. */
    public interface ViewModelListener {
    }

    public static final class RenamingModes {
        private RenamingModes() {
        }

        /** The list rows show the scheme, or the nickname for an example item or the last scan. */
        public enum PreviewMode {
            NAMING_SCHEME(R.string.naming_scheme),
            EXAMPLE_1(R.string.example_item1),
            EXAMPLE_2(R.string.example_item2),
            LAST_SCAN(R.string.last_scan);

            private final int labelResId;

            PreviewMode(int labelResId) {
                this.labelResId = labelResId;
            }

            public final int getLabelResId() {
                return this.labelResId;
            }

            public final int getPosition() {
                return ordinal();
            }
        }
    }

    private final ObservablePrefs preferences;
    private final TrainerSettings playerProfile;
    private final GameStats gameStats;
    private final ResourceProvider resources;
    private final ScanHistory history;
    private final RenamingFormatter formatter;
    private RenamingModes.PreviewMode previewMode = RenamingModes.PreviewMode.NAMING_SCHEME;
    private HistoryItem exampleItem;
    private final HistoryItem example1;
    private final HistoryItem example2;
    private final BoxEditPresenter boxEditPresenter;

    public RenamingViewModel(ObservablePrefs preferences, TrainerSettings playerProfile, GameStats gameStats,
                             ResourceProvider resources, ScanHistory history, RenamingFormatter formatter) {
        Intrinsics.checkNotNullParameter(formatter, "formatter");
        this.preferences = preferences;
        this.playerProfile = playerProfile;
        this.gameStats = gameStats;
        this.resources = resources;
        this.history = history;
        this.formatter = formatter;
        this.boxEditPresenter = new BoxEditPresenter(this, preferences, resources, formatter);
        // The two examples: the game data's default monster at level 20 with the best and with the
        // lowest IVs. The list and its views always hold an example, the first until a mode picks one.
        this.example1 = new HistoryItem(gameStats.getDefaultMonster(), 20.0, IvCombination.Companion.max(),
                formatter.getCombinationStorage());
        this.example2 = new HistoryItem(gameStats.getDefaultMonster(), 20.0, IvCombination.Companion.empty(),
                formatter.getCombinationStorage());
        this.exampleItem = this.example1;
    }

    @SuppressWarnings("unchecked")
    private List<RenamingView> views() {
        List<RenamingView> views = new ArrayList<>();
        for (Object item : getItems()) {
            views.add((RenamingView) item);
        }
        return views;
    }

    @Override
    public void addItem(Object item) {
        super.addItem(item);
        refreshView((RenamingView) item);
    }

    /** Pushes the example, the preview mode and its warning to a list screen. */
    public final void refreshView(RenamingView view) {
        view.onExampleSelected(this.exampleItem);
        boolean visible = this.previewMode != RenamingModes.PreviewMode.NAMING_SCHEME;
        boolean found = itemFor(this.previewMode) != null;
        view.setPreviewMode(this.previewMode, visible, found);
        view.setWarningVisible(visible && !found);
    }

    public final void onPause() {
        this.formatter.saveState();
    }

    public final RenamingFormatter getFormatter() {
        return this.formatter;
    }

    public final ResourceProvider getSettings() {
        return this.resources;
    }

    public final HistoryItem getExampleItem() {
        return this.exampleItem;
    }

    /** The item the scheme editor previews: the chosen example, else the last scan, else the stand-in example. */
    public final HistoryItem getSelectedItem() {
        HistoryItem last = itemFor(RenamingModes.PreviewMode.LAST_SCAN);
        return this.previewMode == RenamingModes.PreviewMode.NAMING_SCHEME && last != null ? last : this.exampleItem;
    }

    /** The box editor, shared by the box screen and the scheme editor. */
    public final BoxEditPresenter getBoxEditPresenter() {
        return this.boxEditPresenter;
    }

    public final BoxEditPresenter getBoxManager() {
        return this.boxEditPresenter;
    }

    public final List<RenamingBox> getBoxes() {
        return this.formatter.getHandler().getBoxes();
    }

    public final RenamingModes.PreviewMode getPreviewMode() {
        return this.previewMode;
    }

    /** The item a mode shows: an example, or the newest scan (the history lists the newest first). */
    private HistoryItem itemFor(RenamingModes.PreviewMode mode) {
        switch (mode) {
            case EXAMPLE_1:
                return this.example1;
            case EXAMPLE_2:
                return this.example2;
            case LAST_SCAN:
                return this.history == null || this.history.getItems().isEmpty() ? null : this.history.getItems().get(0);
            default:
                return null;
        }
    }

    /** A mode whose item is missing shows the warning and keeps the example it had. */
    public final void setPreviewMode(RenamingModes.PreviewMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        // The views' spinners report their selection back here; the same mode again changes nothing.
        if (mode == this.previewMode) {
            return;
        }
        this.previewMode = mode;
        HistoryItem item = itemFor(mode);
        if (item != null) {
            this.exampleItem = item;
        }
        boolean visible = mode != RenamingModes.PreviewMode.NAMING_SCHEME;
        for (RenamingView view : views()) {
            view.onExampleSelected(this.exampleItem);
            view.setPreviewMode(mode, visible, item != null);
            view.setWarningVisible(visible && item == null);
            view.onBoxesChanged(getBoxes());
        }
    }

    /** Opens the box editor on a box. */
    public final void selectBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        this.boxEditPresenter.startEditBox(box);
        for (RenamingView view : views()) {
            view.onAddRequested();
        }
    }

    /** Opens the box editor on a new box. */
    public final void addBox() {
        this.boxEditPresenter.startNewBox();
        for (RenamingView view : views()) {
            view.onAddRequested();
        }
    }

    /** Offers the preset boxes; the chosen one is added as a new box. */
    public final void openTemplates(RenamingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        List<RenamingBox> templates = DefaultBoxes.INSTANCE.createAllBoxes(this.resources, this.formatter.getBlocksByName());
        view.showBoxCopySelection(templates, box -> {
            addCopy(box, null);
            return Unit.INSTANCE;
        });
    }

    /** Offers the existing boxes; the chosen one is copied into a new box. */
    public final void copyBox(RenamingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.showBoxCopySelection(new ArrayList<>(getBoxes()), box -> {
            addCopy(box, "2");
            return Unit.INSTANCE;
        });
    }

    /** Adds a copy of the box; it keeps the box's trigger only while no other box holds it. */
    private void addCopy(RenamingBox source, String nameSuffix) {
        RenamingBox copy = source.copyWithNameSuffix(nameSuffix);
        String key = copy.getRenamingKey();
        for (RenamingBox box : getBoxes()) {
            if (key != null && key.equals(box.getRenamingKey())) {
                copy.setRenamingKey(null);
            }
        }
        this.formatter.getHandler().addBox(copy, true);
        onBoxesChanged();
    }

    public final void moveItem(int from, int to) {
        this.formatter.getHandler().moveBox(from, to);
        for (RenamingView view : views()) {
            view.onItemMoved(from, to);
        }
    }

    /** Stores the order the list shows. */
    public final void saveOrder() {
        this.formatter.getHandler().renumberBoxes();
        this.formatter.getHandler().saveAllBoxes();
    }

    public final void onBoxesChanged() {
        List<RenamingBox> boxes = getBoxes();
        for (RenamingView view : views()) {
            view.onBoxesChanged(boxes);
        }
    }
}
