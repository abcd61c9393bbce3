/*
 * An overlay dialog that builds game search strings and passes them to the platform clipboard
 * helper, from one of three sources: a renaming box, a PvP league cup or the current QuariTix
 * event. Two adapters feed it, one grid of boxes and one horizontal strip of cups, and each
 * reports the picked item back through a listener that the dialog constructor sets. A pick builds
 * the string, asks the clipboard helper to take it, logs a success or error message through the
 * message sink, and hides the dialog. Each call to show refreshes the QuariTix block, reloads
 * boxes off the main thread and reloads cups before the overlay appears.
 */
package app.renaming;

import app.ui.MessageSink2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringsKt;
import app.util.TextFormatter;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingBox;
import com.evnorix.calcy.features.renaming.RenamingBoxManager;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import com.evnorix.views.recyclerview.MaxHeightRecyclerView;

import app.lib.prefs.LeagueStats;

import java.util.ArrayList;
import java.util.List;

import battle.SearchStrings;

import overlay.FadingOverlay;
import overlay.DismissableOverlay;

import app.gamedata.QuariTixOverlay;
import app.gamedata.GameEventManager;

import app.device.DisplayHelper;
import app.device.PlatformCheck;

import app.quaritix.QuariTixManager;
import app.quaritix.PokemonLabels;

import app.prefs.ObservablePrefs;

import app.recycler.ClickableDataAdapter;

import app.resources.ResourceProvider;

import app.concurrent.BackgroundExecutor;

import evnorix.calcy.R;

public final class SearchStringDialog extends FadingOverlay {


    /**
     * Grid adapter of renaming boxes. Items are built off the main thread by loadItems, because
     * each one runs a scan history lookup, and are then handed to updateItems on the main thread.
     */
    public static final class BoxSearchAdapter extends ClickableDataAdapter {


        /**
         * Immutable row model. All display values are captured when the item is built, so later
         * edits to the box or the history show only after loadItems runs again.
         */
        public static final class BoxItem {

            private final long boxId;
            private final String name;
            private final int iconRes;
            private final int backgroundColor;
            private final int ribbonColor;
            private final int lightColor;
            private final String countLabel;

            /**
             * Takes the display name as a separate argument so the default box can be shown under
             * the manager's default name instead of its own. The count label is the size of the
             * history lookup for this box id plus the given word: 3 matches and "entries" give "3
             * entries".
             */
            public BoxItem(RenamingBox box, ScanHistory scanHistory, String entryString, String name) {
                this.boxId = box.getId();
                this.name = name;
                this.iconRes = box.getIcon().getCode();
                this.backgroundColor = box.getStyle();
                this.ribbonColor = box.getNearestShade();
                this.lightColor = box.getLightColor();
                List data = scanHistory.findByPokemonId(boxId);
                this.countLabel = data.size() + " " + entryString;
            }

            public BoxItem(RenamingBox box, ScanHistory scanHistory, String entryString) {
                this(box, scanHistory, entryString, box.getName());
            }

            public final String getName() {
                return name;
            }


            public final String getCountLabel() {
                return countLabel;
            }


            public final int getIconRes() {
                return iconRes;
            }


            public final int getLightColor() {
                return lightColor;
            }

            public final int getBackgroundColor() {
                return backgroundColor;
            }


            public final int getRibbonColor() {
                return ribbonColor;
            }


            public final long getBoxId() {
                return boxId;
            }


        }


        /**
         * Caches the four child views of one grid cell so binding does not repeat the findViewById
         * lookups.
         */
        public static final class BoxViewHolder extends RecyclerView.ViewHolder {

            private ImageView ribbonView;
            private TextView nameView;
            private TextView exampleView;
            private View cardView;

            public BoxViewHolder(View v) {
                super(v);

                ribbonView = v.findViewById(R.id.ribbon);
                nameView = v.findViewById(R.id.name);
                exampleView = v.findViewById(R.id.example);
                cardView = v.findViewById(R.id.card);

            }

            public final TextView getExampleView() {
                return exampleView;
            }


            public final ImageView getRibbonView() {
                return ribbonView;
            }


            public final TextView getNameView() {
                return nameView;
            }


            public final View getCardView() {
                return cardView;
            }

        }


        /**
         * Receives only the id of the picked box, not the row model.
         */
        public interface OnBoxSelectedListener {
            void onItemPicked(long boxId);
        }


        private final RenamingBoxManager boxManager;
        /**
         * Null until setOnBoxSelectedListener is called, and clicks are ignored while it is null.
         */
        private OnBoxSelectedListener listener;

        public BoxSearchAdapter(RenamingBoxManager boxManager) {
            super(null, 1, null);
            this.boxManager = boxManager;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder h, Object d) {
            bindBox(((BoxViewHolder) h), (BoxItem) d);
        }

        /**
         * The card is tinted with the light color. The ribbon background is multiplied with the
         * box color, and the icon is tinted with the nearest shade.
         */
        public void bindBox(BoxViewHolder holder, BoxItem data) {
            ViewCompat.setBackgroundTintList(holder.getCardView(), ColorStateList.valueOf(data.getLightColor()));
            holder.getNameView().setText(data.getName());
            // Drawables inflated from one resource share their state, so mutate is needed first.
            // Without it the color filter on the next line would leak into every other ribbon that
            // uses the same background.
            holder.getRibbonView().getBackground().mutate();
            holder.getRibbonView().getBackground().setColorFilter(data.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);
            holder.getRibbonView().setImageResource(data.getIconRes());
            holder.getRibbonView().setImageTintList(ColorStateList.valueOf(data.getRibbonColor()));
            holder.getExampleView().setText(data.getCountLabel());
        }


        @Override
        public BoxViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(R.layout.item_list_select_box_grid, parent);
            return new BoxViewHolder(view);
        }

        @Override
        public void onItemClicked(int position, Object data) {
            onBoxClick(position, (BoxItem) data);
        }

        /**
         * Forwards only the box id. The dialog's listener then builds the search string and hides
         * the dialog.
         */
        protected void onBoxClick(int position, BoxItem data) {
            if (listener != null) {
                listener.onItemPicked(data.getBoxId());
            }
        }


        public final void setOnBoxSelectedListener(OnBoxSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Runs the box query and the per-box history lookups on a background thread and posts the
         * result to the main thread, because adapter data must change there. The list starts with
         * the default box under the manager's default name, followed by every box from getBoxes
         * that is not a sentinel id.
         */
        public final void loadItems(final ScanHistory scanHistory, final String entryString) {
            final BoxSearchAdapter adapter = this;
            BackgroundExecutor.INSTANCE.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<BoxItem> items = new ArrayList<BoxItem>();
                    final List<RenamingBox> boxes = boxManager.getBoxes();
                    items.add(new BoxItem(boxManager.getDefaultBox(), scanHistory, entryString, boxManager.getDefaultBoxName()));
                    for (RenamingBox box : boxes) {
                        // Sentinel-id boxes are left out of the grid. The default box is already
                        // in the first slot under its own name.
                        if (box.isSentinelId()) {
                            continue;
                        }
                        items.add(new BoxItem(box, scanHistory, entryString));
                    }
                    BackgroundExecutor.INSTANCE.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateItems(items);
                        }
                    });
                }
            });
        }

    }


    /**
     * Horizontal adapter of PvP league cups, filled from the game stats' cup config in its sorted
     * order.
     */
    public static final class LeagueCupAdapter extends ClickableDataAdapter {

        /**
         * Holds the cup icon and the optional name label for one strip cell.
         */
        public static final class LeagueCupViewHolder extends RecyclerView.ViewHolder {


            private final ImageView iconView;
            private final TextView nameView;

            public LeagueCupViewHolder(View v) {
                super(v);
                iconView = v.findViewById(R.id.icon);
                nameView = v.findViewById(R.id.name);
            }

            public final ImageView getIconView() {
                return iconView;
            }

            public final TextView getNameView() {
                return nameView;
            }

        }

        /**
         * Receives the whole League object, since its description is what becomes the search
         * string.
         */
        public interface OnLeagueCupSelectedListener {
            void onCupPicked(com.evnorix.calcy.calc.League leagueCup);
        }

        private final GameStats gameStats;
        private final ResourceProvider resources;
        private OnLeagueCupSelectedListener listener;

        /**
         * Loads cups right away, so the strip has data even before the first show, which reloads
         * them.
         */
        public LeagueCupAdapter(GameStats gameStats, ResourceProvider resources) {
            super(null, 1, null);
            this.gameStats = gameStats;
            this.resources = resources;
            loadCups();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder h, Object d) {
            bindCup(((LeagueCupViewHolder) h), (League) d);
        }

        /**
         * The icon comes from the league level and is the same for all cups of a league. The name
         * view is hidden when the label is empty, so the three plain leagues show only their icon.
         */
        public void bindCup(LeagueCupViewHolder holder, League data) {
            int iconRes = LeagueStats.INSTANCE.levelForLeague(data.getLeague());
            holder.getIconView().setImageResource(iconRes);
            CharSequence label = formatCupLabel(data, resources);
            holder.getNameView().setText(label);
            holder.getNameView().setVisibility(label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * The plain Master, Great and Ultra leagues get no label, because their icons already
         * identify them. For Little, three known cups get short fixed labels, compared with equals
         * in order I, L, K. Any other Little cup, and any cup of another league, falls back to its
         * resource display name.
         */
        private String formatCupLabel(League cup, ResourceProvider resources) {
            switch (cup.getLeague()) {
                case MASTER:
                case GREAT:
                case ULTRA:
                    return "";
                case LITTLE:
                    return cup.equals(League.Companion.getCupI())
                            ? "All"
                            : cup.equals(League.Companion.getCupL())
                            ? "Little"
                            : cup.equals(League.Companion.getCupK())
                            ? "Jungle"
                            : cup.getDisplayName(resources);
            }
            // Reached by every league value that the switch does not return for.
            return cup.getDisplayName(resources);
        }


        @Override
        public LeagueCupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(R.layout.item_list_pvp_search_string, parent);
            return new LeagueCupViewHolder(view);
        }

        @Override
        public void onItemClicked(int position, Object data) {
            onCupClick(position, (League) data);
        }

        /**
         * Passes the picked cup to the listener, if one is set. Without a listener the click does
         * nothing.
         */
        protected void onCupClick(int position, League data) {
            if (listener != null) {
                listener.onCupPicked(data);
            }
        }


        public final void setOnCupClickListener(OnLeagueCupSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Sets the adapter to the current sorted cup list from the config. It runs on the caller's
         * thread, unlike the box loading.
         */
        public final void loadCups() {
            List<League> cups = gameStats.getPvpCupConfig().getSortedLeagues();
            updateItems(cups);
        }

    }




    private static final String TAG = SearchStringDialog.class.getSimpleName();

    private final QuariTixManager quariTixDataHandler;
    private final GameEventManager gameEventHandler;

    /**
     * Box grid whose height is capped in the constructor, so a long box list scrolls inside the
     * dialog.
     */
    private final MaxHeightRecyclerView recyclerView;
    private final RecyclerView pvpRecyclerView;

    private final TextView quariTixText;
    private final Button quariTixButton;

    private final BoxSearchAdapter boxAdapter;
    private final LeagueCupAdapter pvpAdapter;

    /**
     * Despite its name, this is the helper whose matches call takes each built search string, and
     * its boolean result picks the success or error message.
     */
    private final PlatformCheck clipboardAccess;
    private final GameStats gameStats;
    private final ScanHistory scanHistory;

    /**
     * Order matters: views are looked up from the inflated layout before the adapters and
     * listeners are attached to them. Box items are not loaded here, only in show.
     */
    public SearchStringDialog(
            Context context,
            RenamingBoxManager boxManager,
            ObservablePrefs preferences,
            DismissableOverlay analytics,
            PlatformCheck clipboardAccess,
            GameStats gameStats,
            ScanHistory scanHistory,
            QuariTixManager quariTixDataHandler,
            GameEventManager gameEventHandler,
            ResourceProvider resources) {

        super(context, preferences, analytics, R.layout.dialog_search_string);

        this.clipboardAccess = clipboardAccess;
        this.gameStats = gameStats;
        this.scanHistory = scanHistory;
        this.quariTixDataHandler = quariTixDataHandler;
        this.gameEventHandler = gameEventHandler;

        recyclerView = (MaxHeightRecyclerView) getView().findViewById(R.id.recyclerView);
        pvpRecyclerView = (RecyclerView) getView().findViewById(R.id.pvp);
        quariTixText = (TextView) getView().findViewById(R.id.name);
        quariTixButton = (Button) getView().findViewById(R.id.button_cd);

        boxAdapter = new BoxSearchAdapter(boxManager);
        pvpAdapter = new LeagueCupAdapter(gameStats, resources);


        // The flags are assigned, not combined with what the base class set. Watching outside
        // touches makes the window receive ACTION_OUTSIDE, which dispatchTouchEvent turns into a
        // hide. Split touch and no layout limits come along with it, and FLAG_DIM_BEHIND with 0.5
        // dims the screen behind the dialog by half.
        WindowManager.LayoutParams p = getWindowParams();
        p.gravity = Gravity.CENTER;
        p.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        p.flags = p.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;
        setWindowParams(p);


        final View dialogImageView = getView().findViewById(R.id.content);
        // The dialog is at least 80 percent of the display width. The multiplication comes before
        // the integer division so no precision is lost: a width of 1080 gives 8640 / 10 = 864.
        dialogImageView.setMinimumWidth(DisplayHelper.INSTANCE.getDisplaySize(context).getFirst() * 8 / 10);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);

        // A box pick starts the background copy and hides the dialog right away. The result
        // message arrives later through the message sink.
        boxAdapter.setOnBoxSelectedListener(new BoxSearchAdapter.OnBoxSelectedListener() {
            @Override
            public void onItemPicked(long boxId) {
                copyBoxSearchString(boxId);
                hide();
            }
        });
        recyclerView.setAdapter(boxAdapter);

        // set up max height
        this.recyclerView.setMaxHeight((int) (0.45f * DisplayHelper.INSTANCE.getDisplaySize(context).getSecond()));


        // A named reference to this dialog for the lambdas, which pass it to the static click
        // handlers.
        final SearchStringDialog dialog = this;

        quariTixButton.setOnClickListener((View v) -> onQuariTixButtonClick(dialog, v));

        // A cup pick copies the cup's search string and then hides the dialog, just as a box pick
        // does.
        pvpAdapter.setOnCupClickListener(new LeagueCupAdapter.OnLeagueCupSelectedListener() {
            @Override
            public void onCupPicked(com.evnorix.calcy.calc.League leagueCup) {
                copyLeagueCupSearchString(leagueCup);
                hide();
            }
        });


        LinearLayoutManager manager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        pvpRecyclerView.setHasFixedSize(true);
        pvpRecyclerView.setLayoutManager(manager2);
        pvpRecyclerView.setAdapter(pvpAdapter);


        View cancelButton = getView().findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener((View v) -> onCancelClick(dialog, v));

        setContentView(dialogImageView);


        setFadeDuration(128);

    }


    /**
     * The cup description is built on the calling thread with the localized CP label and the game
     * stats. Only the clipboard call and the message are posted to the main thread.
     */
    private void copyLeagueCupSearchString(com.evnorix.calcy.calc.League league) {

        final String searchString = league.getDescription(getResources().getString(R.string.cp), gameStats);
        final SearchStringDialog dialog = this;
        BackgroundExecutor.INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.clipboardAccess.matches("CalcyIV search string", searchString)) {
                    MessageSink2 messageSink = getMessageSink();
                    if (messageSink != null) {
                        // The success message quotes the string shortened to 14 characters with an
                        // ellipsis, so long cup strings do not flood the message.
                        String msg = TextFormatter.INSTANCE.format(getResources().getString(R.string.rename_copied_message), StringsKt.ellipsize(searchString, 14, "\u2026"));
                        messageSink.logMessage(msg);
                    }
                } else {
                    MessageSink2 messageSink = getMessageSink();
                    if (messageSink != null) {
                        messageSink.logMessage(getResources().getString(R.string.error_copy_search_string));
                    }
                }
            }
        });

    }


    /**
     * Shows the QuariTix block, its label and its button only when both the QuariTix info with its
     * monster ids and the event overlay exist. If either one is missing, all three views are
     * hidden, and the label is left as it was.
     */
    private void updateQuariTix() {
        final List monsterIds;
        final QuariTixInfo info = quariTixDataHandler.getQuariTixInfo();
        if (info != null) {
            monsterIds = info.getMonsterIds();
        } else {
            monsterIds = null;
        }

        final QuariTixOverlay newOverlay = gameEventHandler.getQuariTixEvent();
        boolean isQuariTix = monsterIds != null && newOverlay != null;

        // update view visibility
        getView().findViewById(R.id.block_cd).setVisibility(isQuariTix ? View.VISIBLE : View.GONE);
        quariTixText.setVisibility(isQuariTix ? View.VISIBLE : View.GONE);
        quariTixButton.setVisibility(isQuariTix ? View.VISIBLE : View.GONE);

        // update label
        if (isQuariTix) {

            // The label joins the monster ids with the event start time. It is only reached when
            // both values are known to be non-null.
            String label = PokemonLabels.instance.getLabel(monsterIds, newOverlay.getStartTime(), gameStats);
            quariTixText.setText(label);

        }

    }

    /**
     * Builds the string from the given monster list on the calling thread and posts the clipboard
     * call and the message to the main thread. Unlike the box path, it has no separate message for
     * an empty list.
     */
    private void copyItemsSearchString(final List items) {

        final String searchString = SearchStrings.INSTANCE.forMonsterList(items);
        final SearchStringDialog dialog = this;

        BackgroundExecutor.INSTANCE.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.clipboardAccess.matches("CalcyIV search string", searchString)) {
                    MessageSink2 messageSink = getMessageSink();
                    if (messageSink != null) {
                        messageSink.logMessage(getResources().getString(R.string.search_string_copy_success));
                    }
                } else {
                    MessageSink2 messageSink = getMessageSink();
                    if (messageSink != null) {
                        messageSink.logMessage(getResources().getString(R.string.error_copy_search_string));
                    }
                }
            }
        });

    }
    /**
     * The history lookup and the string building run on a background thread, and the clipboard
     * call and the messages run on the main thread.
     */
    private void copyBoxSearchString(final long boxId) {
        final SearchStringDialog dialog = this;
        BackgroundExecutor.INSTANCE.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List items = scanHistory.findByPokemonId(boxId);
                // An empty lookup yields an empty string instead of calling forItems. The empty
                // string then stands for "no items", and the main-thread step reports it.
                final String searchString = items.isEmpty() ? "" : SearchStrings.INSTANCE.forItems(items, getResources().getString(R.string.cp));
                BackgroundExecutor.INSTANCE.runOnMainThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           // There are three outcomes: no items in the box,
                                                           // clipboard accepted, or clipboard refused. Each
                                                           // logs only when a message sink is present.
                                                           if (searchString.length() == 0) {
                                                               MessageSink2 messageSink = getMessageSink();
                                                               if (messageSink != null) {
                                                                   messageSink.logMessage(getResources().getString(R.string.error_search_string_box_no_items));
                                                               }
                                                           } else if (dialog.clipboardAccess.matches("CalcyIV search string", searchString)) {
                                                               MessageSink2 messageSink = getMessageSink();
                                                               if (messageSink != null) {
                                                                   messageSink.logMessage(getResources().getString(R.string.search_string_copy_success));
                                                               }
                                                           } else {
                                                               MessageSink2 messageSink = getMessageSink();
                                                               if (messageSink != null) {
                                                                   messageSink.logMessage(getResources().getString(R.string.error_copy_search_string));
                                                               }
                                                           }
                                                       }
                                                   }
                );
            }
        });

    }


    /**
     * ACTION_OUTSIDE arrives only because of FLAG_WATCH_OUTSIDE_TOUCH. All other events go to the
     * base dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return interceptOutsideTouch();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hides the dialog and returns true, which consumes the outside touch. Subclasses may override
     * it to keep the dialog open.
     */
    protected boolean interceptOutsideTouch() {
        hide();
        return true;
    }


    /**
     * The list is read from the handler at click time, so it reflects the current event, not the
     * data seen when the dialog opened.
     */
    private static void onQuariTixButtonClick(SearchStringDialog dialog, View v) {
        dialog.copyItemsSearchString(dialog.quariTixDataHandler.getQuariTixPokemon());
        dialog.hide();
    }

    private static void onCancelClick(SearchStringDialog dialog, View v) {
        dialog.hide();
    }

    /**
     * A second show while the dialog is visible returns early, which avoids reloading and
     * restarting the background box load. The box grid is filled asynchronously, so it may update
     * after the overlay has already appeared.
     */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        updateQuariTix();
        boxAdapter.loadItems(scanHistory, getResources().getString(R.string.entries));
        pvpAdapter.loadCups();
        super.show();
    }


}
