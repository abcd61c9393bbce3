/*
 * Shows a scrolling list of history items with controls for sorting, filtering, box selection,
 * undo, clear and search. Its data lives in a HistoryViewModel so the list, filter, sort index and
 * scroll position outlast the view. c attaches a CategoryStore from the running service or from
 * AppGlobals, and the inflating a binds widgets and the box spinner. The second a, which
 * dereferences those widgets, wires listeners, the shared adapter, swipe handling and observers of
 * loading state and mode. ca refreshes undo state and loads history once, while Z and ba
 * deactivate the store. Nested adapters render history rows, box choices and sort options.
 */
package evnorix.calcy.history;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.AppGlobals;
import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;
import evnorix.calcy.common.BaseFragment;
import evnorix.calcy.renaming.RenamingHelper;
import evnorix.calcy.renaming.RenamingScheme;
import evnorix.calcy.renaming.TriggerSource;
import evnorix.views.VerticalRecyclerViewFastScroller;

public class HistoryFragment extends BaseFragment {
    //region MEMBERS

    static final String TAG = "HistoryFragment";

	//region UI ELEMENTS
    //region MAIN UI
    private Spinner boxSpinner;
    /**
     * Widget fields stay null until the inflating a(...) runs; updateSortText and showList check
     * sortButton and fastScroller for null, but the other update methods do not.
     */
    private TextView countText;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private VerticalRecyclerViewFastScroller fastScroller;

    private Button sortButton;
    private Button filterButton;
    private TextView refineHeader;
    private View buttonContainer;

    private ImageButton undoButton;
    //endregion MAIN UI
	//endregion UI ELEMENTS
	
    //region STATE
	private LinearLayoutManager layoutManager;
	/**
	 * Obtained in c(...) from ViewModelProviders with d() as owner, so later fragments asking the
	 * same owner get the same instance; it supplies the adapter, filter, sort index, box id,
	 * scroll position and CategoryStore used throughout.
	 */
	HistoryViewModel viewModel;
	//endregion STATE

    //endregion MEMBERS

    //region METHODS
	
	//region LIST CONTROL

	public boolean hasActiveFilter() {
		return viewModel.hasActiveFilter();
	}

	public void resetFilter() {
		viewModel.resetFilter();
	}
	
	//endregion LIST CONTROL

    //region UI UPDATES

    private void updateFilterColor() {
        // An active filter paints the button text near-black rgb(60,60,60); otherwise the
        // textDarkGray resource color is used, so the text color alone shows whether filtering is
        // on.
        if (viewModel.getFilter().isActive()) {
            filterButton.setTextColor(Color.rgb(60, 60, 60));
        } else {
            filterButton.setTextColor(d.d.a_2.a(k(), evnorix.calcy.R.color.textDarkGray));
        }
    }


    final void showLoading() {
		// Hides the list with INVISIBLE rather than GONE so it keeps its layout size while the
		// progress bar shows, and refreshes the filter color at the start of each load.
		updateFilterColor();
		recyclerView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void showList() {
		progressBar.setVisibility(View.INVISIBLE);
		recyclerView.setVisibility(View.VISIBLE);

		// A negative stored position means none was saved, so h is only called with a position of
		// 0 or more.
		int listPosition = viewModel.getScrollPosition();
		if (listPosition >= 0) {
			recyclerView.h(listPosition);
		}

		// fastScroller is only assigned in a(View, Bundle), so showList can run before it exists.
		// Visibility is checked before toggling, so the end margin is only rewritten on a change.
		// With 9 items the bar hides and the margin drops to 0; with 10 it appears and the margin
		// becomes activity_horizontal_margin to leave room for the bar.
		if (fastScroller != null) {
			// show the fast scroller only for lists of 10 or more items
			if (viewModel.getAdapter().getItemCount() < 10) {
				if (fastScroller.isScrollBarVisible()) {
					fastScroller.setFastScrollerVisible(false);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
					params.setMarginEnd(0);
					recyclerView.setLayoutParams(params);
				}
			} else {
				if (!fastScroller.isScrollBarVisible()) {
					fastScroller.setFastScrollerVisible(true);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
					params.setMarginEnd((int)recyclerView.getResources().getDimension(evnorix.calcy.R.dimen.activity_horizontal_margin));
					recyclerView.setLayoutParams(params);
				}
			}
		}

		updateCount();
	}

	final void updateSortText() {
        if (sortButton == null) {
            return;
        }
	    // sortButton is null until the view is inflated. The view model's sort index picks a label
	    // from sort_options_short, so that array needs an entry for every index the view model can
	    // hold, or the lookup throws ArrayIndexOutOfBoundsException.
	    String[] sortOptions = x().getStringArray(evnorix.calcy.R.array.sort_options_short);
        sortButton.setText(sortOptions[viewModel.getSortIndex()]);
    }

	final void updateUndoButton() {
		CategoryStore category = viewModel.getCategoryStore();
		// With no CategoryStore the button keeps its previous state. Otherwise an undoable store
		// gives an enabled, opaque black icon, and a non-undoable one gives a disabled icon tinted
		// translucent gray (alpha 100). SRC_IN swaps the icon's color while keeping its shape.
		if (category == null) { return; }
		undoButton.setEnabled(category.canUndo());
		int filterColor = category.canUndo() ? Color.argb(255, 0, 0, 0) : Color.argb(100, 100, 100, 100);
		undoButton.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
	}

	final void updateCount() {
		countText.setText(viewModel.getCountText());
	}

    final void showRefineHeader() {
        // The refine header and the button container are shown alternately, one GONE whenever the
        // other is VISIBLE, so they can share the same space.
        refineHeader.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
    }

    final void showButtonContainer() {
        refineHeader.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
    }
    //endregion UI UPDATES

	//region FRAGMENT LIFECYCLE

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        setTitleStringId(evnorix.calcy.R.string.history);
        viewModel = ViewModelProviders.of(d()).get(HistoryViewModel.class);

        // The service's CategoryStore is preferred and AppGlobals is the fallback; when both give
        // null, setCategoryStore is skipped and the view model keeps any store it already had.
        MainService service = getMainService();
        CategoryStore category;
        if (service != null) {
        	category = service.getCategoryStore();
		} else {
        	category = AppGlobals.getCategoryStore();
		}
        if (category != null) {
			viewModel.setCategoryStore(category);
		}

        f(true);
    }

    @Override
    public void b(Menu menu) {
        super.b(menu);
        MenuItem searchItem = menu.findItem(evnorix.calcy.R.id.main_menu_search_string);
        // The search-string entry is switched on for this screen after super has set up the menu.
        searchItem.setVisible(true);
    }

    @Override
    public boolean b(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == evnorix.calcy.R.id.main_menu_details) {
            NavHostFragment.findNavController(this).navigate(evnorix.calcy.R.id.action_global_detailsFragment);
        } else if (itemId == evnorix.calcy.R.id.main_menu_search_string) {
            // SearchStringTask runs on a new plain thread each time the item is chosen, keeping
            // its work off the calling thread; repeated taps start parallel tasks.
            new Thread(new SearchStringTask(this)).start();
        }

        // super runs for every item, whether or not it was handled above.
        return super.b(item);
    }

    @Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        View rootView = inflater.inflate(evnorix.calcy.R.layout.fragment_history, container, false);

		//region UI
        //region MAIN UI
        Context context = inflater.getContext();
        countText = rootView.findViewById(evnorix.calcy.R.id.history_textview_count);

		recyclerView = rootView.findViewById(evnorix.calcy.R.id.recyclerView);
		layoutManager = new LinearLayoutManager(d());
		// Fixed size lets the RecyclerView skip relayouting itself when the adapter's contents
		// change, and a 20-item view cache keeps recently scrolled-off rows ready without
		// rebinding.
		recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		recyclerView.setLayoutManager(layoutManager);

        //region LIST OPTION FUNCTIONS

        undoButton = rootView.findViewById(evnorix.calcy.R.id.history_button_undo);

        sortButton = rootView.findViewById(evnorix.calcy.R.id.button_sort);

        filterButton = rootView.findViewById(evnorix.calcy.R.id.history_button_filter);

        refineHeader = rootView.findViewById(evnorix.calcy.R.id.history_header_refine);
        buttonContainer = rootView.findViewById(evnorix.calcy.R.id.history_container_buttons);


        progressBar = rootView.findViewById(evnorix.calcy.R.id.progressBar);
        //endregion LIST OPTION FUNCTIONS
		//endregion MAIN UI
		//endregion UI

		//region INITIALIZE UI
		updateSortText();

		//region BOX SPINNER

		boxSpinner = rootView.findViewById(evnorix.calcy.R.id.spinner_box);
		// Choices come from the renaming trigger source's schemes. setSelection restores the view
		// model's box id through positionOf, which lands on the all-boxes entry when that id is
		// not in the list.
		BoxFilterAdapter boxAdapter = new BoxFilterAdapter(context,
				RenamingHelper.getInstance(context).getTriggerSource().getSchemes());
        boxSpinner.setAdapter(boxAdapter);
		boxSpinner.setSelection(boxAdapter.positionOf(viewModel.getBoxId()));
        boxSpinner.setOnItemSelectedListener(new BoxFilterSelectionListener(this, boxAdapter));
		//endregion

        rootView.findViewById(evnorix.calcy.R.id.history_button_clear)
                .setOnClickListener(new ClearButtonListener(this, context));
		//endregion

		return rootView;
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		// Dereferences sortButton, undoButton, filterButton and recyclerView, so it relies on the
		// inflating a(...) having run first and filled those fields.
		super.a(view, savedInstanceState);

		//region UI LISTENERS
		//region MAIN UI
        //region LIST OPTION FUNCTIONS
		sortButton.setOnClickListener(new SortButtonListener(this, view));

		undoButton.setOnClickListener(new UndoButtonListener(this));
		// Draws the undo icon's state right away instead of waiting for a later change.
		updateUndoButton();

        filterButton.setOnClickListener(new FilterButtonListener(this));

        // The adapter lives in the view model and survives view recreation, so its listener is
        // replaced with one bound to this fragment instance before the adapter is attached.
        HistoryAdapter adapter = viewModel.getAdapter();
        adapter.setListener(new HistoryItemListener(this, adapter));
		recyclerView.setAdapter(viewModel.getAdapter());

		fastScroller = (VerticalRecyclerViewFastScroller)view.findViewById(evnorix.calcy.R.id.fastScroller);
		// The fast scroller is linked to the list here, after which showList can toggle it.
		fastScroller.setRecyclerView(recyclerView);

		HistorySwipeCallback swipeCallback = new HistorySwipeCallback(this, 0, 8);
		new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Loading-state and mode changes from the view model reach this fragment through observers
        // registered with the owner from I().
        viewModel.getLoadingState().a(I(), new LoadingStateObserver(this));

        viewModel.getMode().a(I(), new ModeObserver(this));
        //endregion LIST OPTION FUNCTIONS
        //endregion MAIN UI
		//endregion
	}

    @Override
    public void Z() {
        // Both Z and ba mark the CategoryStore inactive when one is set; ba additionally calls
        // viewModel.release() before super.
        if (viewModel.getCategoryStore() != null) {
            viewModel.getCategoryStore().setActive(false);
        }
        super.Z();
    }

    @Override
    public void ba() {
        if (viewModel.getCategoryStore() != null) {
            viewModel.getCategoryStore().setActive(false);
        }
        viewModel.release();
        super.ba();
    }

    @Override
    public void ca() {
        // Every call refreshes the undo button, but loadHistory returns early once the view model
        // reports history loaded, so repeated calls do not reload it.
        super.ca();
        updateUndoButton();
        loadHistory();
    }
    //endregion FRAGMENT LIFECYCLE

    //region API
    public void onSearch(SearchQuery query) {
	    viewModel.search(query);
    }

    public void selectMonster(boolean setSelected) {
		// A false result from the view model triggers a snackbar asking the user to select a
		// monster first; nothing else happens on failure.
		if (!viewModel.selectMonster(setSelected)) {
			getMainActivity()
					.getSnackbar().a("Please select a monster first!",
							false, true, d.c.q.b_2.UI);
		}
	}
	//endregion API

	//region HELPER FUNCTIONS

    public void loadHistory() {
        if (viewModel.isHistoryLoaded()) {
        	return;
		}
        viewModel.loadHistory();
    }

    MainActivity getMainActivity() {
	    // Casts the result of d(); this throws ClassCastException if that object is not a
	    // MainActivity.
	    return (MainActivity)d();
    }
	
	//endregion HELPER FUNCTIONS

	//region HELPER CLASES

    //region ADAPTER
    static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements VerticalRecyclerViewFastScroller.SectionTitleProvider {
        private static final int unselectedColor = Color.argb(100, 100, 100, 100);
        private List<HistoryViewModel.HistoryItem> items;
        /**
         * Index of the highlighted row, or -1 when no row is selected.
         */
        int selectedPosition = -1;

        TriggerSource settings;
        HistoryViewModel.ItemClickListener listener;

        /**
         * Partial-bind payloads are compared with equals in the three-argument onBindViewHolder:
         * PAYLOAD_DETAILS redraws only the icons, and PAYLOAD_SELECTION redraws the border and the
         * icons.
         */
        static final Integer PAYLOAD_DETAILS = 0;
        static final Integer PAYLOAD_SELECTION = 1;

        HistoryAdapter(Context context, List<HistoryViewModel.HistoryItem> i) {
            items = i;
            settings = RenamingHelper.getInstance(context).getTriggerSource();
        }

        public HistoryViewModel.HistoryItem getItemAt(int position) { return items.get(position); }

        boolean selectPosition(int position) {
            // Reselecting the current row returns false and notifies nothing. Otherwise only the
            // old and new rows rebind with PAYLOAD_SELECTION. Moving from 3 to 5 notifies rows 3
            // and 5 and returns true, while the first selection (from -1) notifies only the new
            // row.
            if (position == selectedPosition) {
                return false;
            }
            int oldSelected = selectedPosition;
            selectedPosition = position;
            if (oldSelected != -1) {
                // disable old
                notifyItemChanged(oldSelected, PAYLOAD_SELECTION);
            }
            // enable new
            notifyItemChanged(position, PAYLOAD_SELECTION);
            return true;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        //region DATA METHODS

        public void setItems(List<HistoryViewModel.HistoryItem> newItems) {
            // Keeps the passed list itself, not a copy, and redraws every row.
            items = newItems;
            notifyDataSetChanged();
        }

        public List<HistoryViewModel.HistoryItem> getItems() {
            return items;
        }

        void setListener(HistoryViewModel.ItemClickListener listener) {
            this.listener = listener;
        }

        //endregion DATA METHODS

        //region VIEW
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(evnorix.calcy.R.layout.item_history, parent, false);
            // clickListener is a field initializer, so it is set at construction, before any view
            // holder is created, even though it is declared below.
            return new HistoryViewHolder(v, clickListener);
        }

        private HistoryViewModel.ItemClickListener clickListener = new AdapterItemListener(this);

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, final int position) {
            // ignore positions outside the current list
            if (position >= getItemCount()) {
                return;
            }

            HistoryViewModel.HistoryItem historyItem = getItemAt(position);
            CategoryStore.CategoryItem item = historyItem.monster;

            // The selection border is drawn first; every other field below is set in each bind
            // because holders are recycled across rows.
            bindSelection(holder, position == selectedPosition);

            holder.nameText.setText(historyItem.name);
            holder.cpText.setText(historyItem.cp);

            // Bitwise OR sets and AND-NOT clears only the strikethrough flag, leaving the view's
            // other paint flags untouched; clearing is needed so a recycled view does not keep a
            // previous row's line.
            if (historyItem.monster.isCpStrikethrough()) {
                holder.cpText.setPaintFlags(holder.cpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.cpText.setPaintFlags(holder.cpText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.sortText.setText(historyItem.sortValue);
            // An empty sortValue hides both the sort text and its separator, so no lone divider is
            // left showing.
            if (historyItem.sortValue.isEmpty()) {
                holder.sortText.setVisibility(View.GONE);
                holder.separator.setVisibility(View.GONE);
            } else {
                holder.sortText.setVisibility(View.VISIBLE);
                holder.sortText.setText(historyItem.sortValue);
                holder.separator.setVisibility(View.VISIBLE);
            }

            holder.type1Text.setText(historyItem.type1);
            holder.type1Text.setBackgroundTintList(ColorStateList.valueOf(historyItem.type1Color));

            // A type2Color of 0 is what marks a single-type item; the second chip is then hidden
            // whatever the type2 text holds.
            if (historyItem.type2Color == 0) {
                holder.type2Text.setVisibility(View.GONE);
            } else {
                holder.type2Text.setVisibility(View.VISIBLE);
                holder.type2Text.setText(historyItem.type2);
                holder.type2Text.setBackgroundTintList(ColorStateList.valueOf(historyItem.type2Color));
            }

            // appraisal
            holder.appraisalIcon.setVisibility(item.hasAppraisal() ? View.VISIBLE : View.GONE);

            // refined
            holder.refineIcon.setVisibility(item.isRefined() ? View.VISIBLE : View.GONE);

            // lucky
            holder.luckyIcon.setVisibility(item.isLucky() ? View.VISIBLE : View.GONE);

            // IV
            holder.ivText.setText(historyItem.iv);
            // SRC_IN recolors the IV background shape with ivColor; the text size is given in raw
            // pixels, so ivTextSize must already be a pixel value.
            holder.ivText.getBackground().setColorFilter(historyItem.ivColor, PorterDuff.Mode.SRC_IN);
            holder.ivText.setTextColor(Color.WHITE);
            holder.ivText.setTextSize(TypedValue.COMPLEX_UNIT_PX, historyItem.ivTextSize);

            // level
            holder.levelText.setText(historyItem.level);

            // moves
            holder.fastMoveText.setText(historyItem.fastMove);
            // MULTIPLY blends each move color into its background drawable rather than replacing
            // it.
            holder.fastMoveText.getBackground().setColorFilter(historyItem.fastMoveColor, PorterDuff.Mode.MULTIPLY);
            holder.specialMoveText.setText(historyItem.specialMove);
            holder.specialMoveText.getBackground().setColorFilter(historyItem.specialMoveColor, PorterDuff.Mode.MULTIPLY);
            // The second special move chip appears only when hasSpecialMove2 is set.
            if (historyItem.hasSpecialMove2) {
                holder.specialMove2Text.setVisibility(View.VISIBLE);
                holder.specialMove2Text.setText(historyItem.specialMove2);
                holder.specialMove2Text.getBackground().setColorFilter(historyItem.specialMove2Color, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.specialMove2Text.setVisibility(View.GONE);
            }
            holder.attackRatingText.setText(historyItem.attackRating);
            holder.defenseRatingText.setText(historyItem.defenseRating);

            bindIcons(holder, historyItem);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position, List<Object> payloads) {
            // No payload means a full rebind. Otherwise only the first payload is read:
            // PAYLOAD_DETAILS rebinds the icons, PAYLOAD_SELECTION rebinds the border and icons,
            // and any other value changes nothing.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Integer diff = (Integer) payloads.get(0);
                HistoryViewModel.HistoryItem item = getItemAt(position);
                if (diff.equals(PAYLOAD_DETAILS)) {
                    bindIcons(holder, item);
                } else if (diff.equals(PAYLOAD_SELECTION)) {
                    bindSelection(holder, position == selectedPosition);
                    bindIcons(holder, item);
                }
            }
        }

        //endregion VIEW

        //region UTIL

        @Override public String getSectionTitle(int position) {
            // Supplies the label the fast scroller shows for a position, taken from the item's
            // precomputed sectionTitle.
            return getItemAt(position).sectionTitle;
        }

        //endregion UTIL

        //region VIEW HOLDER

        static class HistoryViewHolder extends RecyclerView.ViewHolder {
            View cardView;
            View separator;
            TextView nameText;
            TextView sortText;
            TextView cpText;

            TextView fastMoveText;
            TextView specialMoveText;
            TextView specialMove2Text;
            TextView attackRatingText;
            TextView defenseRatingText;
            View movesContainer;

            TextView ivText;
            TextView levelText;

            View blockEnd;

            TextView type1Text;
            TextView type2Text;

            ImageView savedIcon;
            ImageView refineIcon;
            ImageView luckyIcon;
            ImageView appraisalIcon;
            ImageView boxIcon;

            HistoryViewHolder(View itemView, HistoryViewModel.ItemClickListener clickListener) {
                super(itemView);

                // Views are looked up once per holder; the layout item_history must contain every
                // id below, or the matching field stays null.
                cardView = itemView.findViewById(evnorix.calcy.R.id.history_item_cardview);
                nameText = (TextView) itemView.findViewById(evnorix.calcy.R.id.history_item_name);
                sortText = (TextView) itemView.findViewById(evnorix.calcy.R.id.sort);
                cpText = (TextView) itemView.findViewById(evnorix.calcy.R.id.cp);
                ivText = (TextView) itemView.findViewById(evnorix.calcy.R.id.iv);
                levelText = (TextView) itemView.findViewById(evnorix.calcy.R.id.level);
                type1Text = (TextView) itemView.findViewById(evnorix.calcy.R.id.type1);
                type2Text = (TextView) itemView.findViewById(evnorix.calcy.R.id.type2);
                appraisalIcon = (ImageView) itemView.findViewById(evnorix.calcy.R.id.history_item_appraisal);
                refineIcon = (ImageView) itemView.findViewById(evnorix.calcy.R.id.history_item_refine);
                luckyIcon = (ImageView) itemView.findViewById(evnorix.calcy.R.id.lucky);
                savedIcon = (ImageView) itemView.findViewById(evnorix.calcy.R.id.history_item_saved);
                boxIcon = (ImageView) itemView.findViewById(evnorix.calcy.R.id.box);
                fastMoveText = (TextView) itemView.findViewById(evnorix.calcy.R.id.fast_move);
                specialMoveText = (TextView) itemView.findViewById(evnorix.calcy.R.id.special_move);
                specialMove2Text = (TextView) itemView.findViewById(evnorix.calcy.R.id.special_move_2);
                attackRatingText = (TextView) itemView.findViewById(evnorix.calcy.R.id.textView_attack_rating);
                defenseRatingText = (TextView) itemView.findViewById(evnorix.calcy.R.id.textView_defense_rating);
                movesContainer = itemView.findViewById(evnorix.calcy.R.id.container_moves);
                separator = itemView.findViewById(evnorix.calcy.R.id.separator);
                blockEnd = itemView.findViewById(evnorix.calcy.R.id.block_end);

                // Card click, long click and the saved icon all route through the adapter's single
                // clickListener, each wrapper carrying this holder.
                cardView.setOnClickListener(new CardClickListener(this, clickListener));
                cardView.setOnLongClickListener(new CardLongClickListener(this, clickListener));
                savedIcon.setOnClickListener(new SavedIconClickListener(this, clickListener));
            }
        }

        private void bindIcons(HistoryViewHolder holder, HistoryViewModel.HistoryItem historyItem) {
            // saved
            if (historyItem.monster.isSaved()) {
                holder.savedIcon.setImageResource(evnorix.calcy.R.drawable.ic_history_save);
            } else {
                holder.savedIcon.setImageResource(evnorix.calcy.R.drawable.ic_history_save_disabled);
            }

            // box icon
            holder.boxIcon.setImageResource(historyItem.boxIcon);
            holder.boxIcon.setImageTintList(ColorStateList.valueOf(historyItem.boxIconColor));

            // end block color
            holder.blockEnd.setBackgroundColor(historyItem.blockEndColor);
        }

        private void bindSelection(HistoryViewHolder holder, boolean isSelected) {
            // Both branches set the background so a recycled holder never keeps another row's
            // state: simple_border when selected, opaque near-white 0xfffafafa otherwise.
            if (isSelected) {
                holder.cardView.setBackgroundResource(evnorix.calcy.R.drawable.simple_border);
            } else {
                holder.cardView.setBackgroundColor(0xfffafafa);
            }
        }

        //endregion VIEW HOLDER
    }
    //endregion ADAPTER

    //region BOX FILTER ADAPTER

    static class BoxFilterAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<BoxItem> items = new ArrayList<>();
        String defaultBoxLabel;
        String allBoxesLabel;

        public BoxFilterAdapter(Context context, List<RenamingScheme> schemes) {
            inflater = LayoutInflater.from(context);
            allBoxesLabel = context.getString(evnorix.calcy.R.string.boxes);
            defaultBoxLabel = context.getString(evnorix.calcy.R.string.box_default_name);
            setBoxes(schemes);
        }

        public void setBoxes(List<RenamingScheme> schemes) {
            // Rebuilds from scratch with two fixed entries first: all boxes with id -100 and the
            // default box with id 0. Each non-hidden scheme follows in order, so for schemes [A
            // hidden, B] the list is [all, default, B].
            items.clear();
            items.add(new BoxItem(evnorix.calcy.R.drawable.empty, allBoxesLabel, -100));
            items.add(new BoxItem(evnorix.calcy.R.drawable.empty, defaultBoxLabel, 0));
            for (int i=0; i<schemes.size(); i++) {
                RenamingScheme scheme = schemes.get(i);

                if (scheme.isHidden()) {
                    continue;
                }

                items.add(new BoxItem(scheme));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BoxItem getItem(int i) {
            return items.get(i);
        }

        /**
         * Linear scan returning the first matching position. The fixed entries come first, so a
         * scheme sharing id 0 or -100 is never found; an unknown id returns 0, the all-boxes
         * entry.
         */
        public int positionOf(long boxId) {
            for (int i=0; i<items.size(); i++) {
                if (boxId == items.get(i).boxId) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int i, View convertView, ViewGroup parent) {
            // The drop-down rows reuse the same view as the closed spinner.
            return getView(i, convertView, parent);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles the supplied view when given; the layout's root must be a TextView because
            // it is cast below.
            if (view == null) {
                view = inflater.inflate(evnorix.calcy.R.layout.item_spinner_box_filter, viewGroup, false);
            }
            BoxItem item = getItem(i);

            TextView textView = (TextView)view;
            textView.setText(item.label);
            // The icon goes in the end slot of the relative compound drawables; the fixed entries
            // use the empty drawable.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.iconRes, 0);
            return view;
        }

        //region DATA CLASS

        static class BoxItem {
            int iconRes;
            String label;
            long boxId;

            public BoxItem(int iconRes, String label, long boxId) {
                this.iconRes = iconRes;
                this.label = label;
                this.boxId = boxId;
            }

            public BoxItem(RenamingScheme scheme) {
                // Scheme-backed entries take their icon, box id and name from the scheme.
                iconRes = scheme.getIcon().getResourceId();
                boxId = scheme.getBoxId();
                label = scheme.getName();
            }

        }

        //endregion DATA CLASS
    }

    //endregion BOX FILTER ADAPTER

    //region SORT ADAPTER

	static class SortAdapter extends BaseAdapter {
		LayoutInflater inflater;
		String[] options;
		/**
		 * Index into the sort_options array that marks the checked radio button.
		 */
		int selectedIndex = 0;

		public SortAdapter(Context context, int selectedIndex) {
			this.options = context.getResources().getStringArray(evnorix.calcy.R.array.sort_options);
			this.inflater = LayoutInflater.from(context);
			this.selectedIndex = selectedIndex;
		}

        public void setSelectedIndex(int index) {
        	// Skips the redraw when the index is unchanged.
        	if (selectedIndex == index) { return; }
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
	        return this.selectedIndex;
        }

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public String getItem(int i) {
			return options[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(evnorix.calcy.R.layout.item_list_history_sort, viewGroup, false);
			}

			final RadioButton button = view.findViewById(evnorix.calcy.R.id.radio_button);
			button.setText(getItem(i));
			// Only the row matching selectedIndex is checked; the click listener is replaced on
			// every getView so a recycled view reports its current position i.
			button.setChecked(i == selectedIndex);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting redraws every row through notifyDataSetChanged, which unchecks the
					// previous choice.
					setSelectedIndex(i);
				}
			});

			return view;
		}
	}

    //endregion SORT ADAPTER

	//endregion HELPER CLASES
}
