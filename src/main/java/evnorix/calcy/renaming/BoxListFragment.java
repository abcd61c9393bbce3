package evnorix.calcy.renaming;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.AppGlobals;
import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;
import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;
import evnorix.calcy.history.CategoryStore;

/**
 * This fragment displays a list of boxes and allows the user to change
 * the preview mode.
 */
public class BoxListFragment extends BaseFragment {

    private static final String TAG = BoxListFragment.class.getSimpleName();

    Spinner modeSpinner;
    private TextView warningView;

    BoxViewModel viewModel;

    public BoxListFragment() {
        // Required empty public constructor
    }

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
        // Obtained through d(), as in BoxFragment, so both screens see the same selected box.
        viewModel = androidx.lifecycle.B.a(d()).a(BoxViewModel.class);
        setTitle(R.string.renaming_boxes);
        f(true);
    }

    /**
     * The filter is applied with force, so the preview is refreshed even if the mode has not
     * changed. The list is then redrawn to pick up edited boxes.
     */
    @Override
    public void ca()
    {
        super.ca();

        // apply the currently selected preview mode
        applyFilter((int)viewModel.getPreviewMode().a(), true);

        // refresh the box list
        viewModel.getBoxListAdapter().notifyDataSetChanged();
    }

    /**
     * Asks the service to refresh its UI, if both the activity and the service are present.
     */
    @Override
    public void ba() {
        super.ba();

        MainActivity activity = (MainActivity)d();
        if (activity != null) {
            MainService service = activity.getService();
            if (service != null)
                service.updateUi();
        }
    }

    public void showHelpDialog() {
        Context context = k();
        if (context == null) {
            Log.e(TAG, "Context is null");
            return;
        }

        androidx.appcompat.app.l.a_2 builder = new androidx.appcompat.app.l.a_2(context);
        builder.b(R.string.boxes);
        builder.a( b(R.string.box_list_fragment_info));
        builder.c(R.string.ok, (dialog, id) -> {
            // it's the lonely OK button, nothing to do for it.
        });

        // Create the dialog and show it
        builder.a().show();
    }

    @Override
    public void b(Menu menu) {
        super.b(menu);
        MenuItem help = menu.findItem(R.id.main_menu_help);
        help.setVisible(true);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.fragment_box_list, container, false);
        Context context = view.getContext();

        // restore view references
        modeSpinner = (Spinner) view.findViewById(R.id.spinner);
        warningView = (TextView) view.findViewById(R.id.warning);
        Button addButton = (Button) view.findViewById(R.id.button_add);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        // setup mode spinner with all options
        String[] viewModes = {
                a(R.string.naming_scheme),
                a(R.string.example_item1),
                a(R.string.example_item2),
                a(R.string.last_scan),
        };

        // The array order defines the mode numbers used by applyFilter: 0 scheme, 1 and 2
        // examples, 3 last scan. Reordering it changes what each position means.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_preview_mode, viewModes);
        modeSpinner.setAdapter(arrayAdapter);

        // react on mode selection
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With force, choosing the same mode again still re-applies it.
                applyFilter(position, true); // always verify
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { /* NOP */ }
        });

        // react on changes of the preview mode
        viewModel.getPreviewMode().a(I(), o -> modeSpinner.setSelection((int)o));

        // wire the create button
        addButton.setOnClickListener(view1 -> {
            Bundle bundle1 = new Bundle();
            // Mode 0 makes BoxFragment start a fresh box instead of editing the selected one.
            bundle1.putInt("mode", 0);

            // open an editor for the new scheme
            NavHostFragment.b(this)
                    .b(R.id.action_boxListFragment_to_boxFragment_edit, bundle1);
        });

        // list the current view model as the list's adapter
        listView.setAdapter(viewModel.getBoxListAdapter());
        listView.setOnItemClickListener((adapterView, v, which, id) -> {
            // open the editor for the clicked box
            openBoxEditor(viewModel.getBoxListAdapter().getItem(which));
        });

        // react on box selections
        viewModel.getBoxListAdapter().setSelectionListener(scheme -> {
            // we have a box selected, we open a new editor window
            viewModel.selectBox(scheme);
            // openBoxEditor also calls selectBox, so the box is selected a second time.
            openBoxEditor(scheme);
        });

        return view;
    }

    /**
     * The default scheme goes straight to the renaming screen. Other boxes open the box editor
     * without a mode bundle, so BoxFragment keeps the selected box instead of starting a new one.
     */
    private void openBoxEditor(RenamingScheme scheme) {
        // open an editor for the new scheme
        b.p.g navController = NavHostFragment.b(this);

        // we have a box selected, we open a new editor window
        viewModel.selectBox(scheme);

        // if it's the default, we open in standard renaming manager
        navController.b(scheme.isDefault() ?
                        R.id.renamingFragment :
                        R.id.action_boxListFragment_to_boxFragment_edit);
    }

    @Override
    public boolean b(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_menu_help) {
            showHelpDialog();
            return true;
        }
        return super.b(item);
    }

    /**
     * Update and display certain preview data, depending on the selected mode
     * @param mode mode to display (0: naming scheme, 1: example item 1, 2: example item 2, 3: last scan)
     * @param force true: always apply the mode
     */
    private void applyFilter(int mode, boolean force) {
        // the last-scan mode needs a scan to show
        boolean hideWarning = !(mode == 3 && AppGlobals.getLastScan() == null);

        // show a warning if the last scan is selected but not available
        TransitionManager.beginDelayedTransition((ViewGroup)H());
        // The warning is shown only for mode 3 when there is no last scan. Visibility is changed
        // only when it actually differs, after the transition has begun, so the change is
        // animated.
        if (hideWarning
                && warningView.getVisibility() == View.VISIBLE)
        {
            warningView.setVisibility(View.GONE);
        }
        else if (!hideWarning
                && warningView.getVisibility() != View.VISIBLE)
        {
            warningView.setVisibility(View.VISIBLE);
        }

        // let the view model apply the selected mode
        viewModel.applyPreviewMode(mode, force);
    }

    /**
     * Rows for every box. markerVisible switches enabled rows between the example text and the
     * scheme editor.
     */
    static class BoxListAdapter extends BaseAdapter {

        public interface OnBoxSelectedListener {
            void onBoxSelected(RenamingScheme scheme);
        }

        // adapter content
        private LayoutInflater inflater;

        private List<RenamingScheme> boxes;
        private RenamingHelper repository;
        private CategoryStore.CategoryItem categoryStore;

        private RenamingEditText.BitmapProvider bitmapProvider;
        private boolean markerVisible = false;

        OnBoxSelectedListener selectionListener;

        public BoxListAdapter(Context context, RenamingEditText.BitmapProvider bitmapProvider, CategoryStore.CategoryItem categoryStore) {
            inflater = LayoutInflater.from(context);
            boxes = new ArrayList<>();
            repository = RenamingHelper.getInstance(context);
            boxes = repository.getTriggerSource().getBoxes();
            this.bitmapProvider = bitmapProvider;
            this.categoryStore = categoryStore;
        }

        // release the referenced helpers and listener
        public void release() {
            // After release, getView must not run again: rows with a trigger or renaming enabled
            // read repository.
            repository = null;
            bitmapProvider = null;
            selectionListener = null;
        }

        public int getCount() {
            return boxes.size();
        }

        public RenamingScheme getItem(int position) {
            return boxes.get(position);
        }

        public void setCategoryStore(CategoryStore.CategoryItem value) {
            this.categoryStore = value;
            notifyDataSetChanged(); // ensure the display is updated
        }

        public void setMarkerVisible(boolean markerVisible, boolean force) {
            // force redraws even when the flag is unchanged, for example after the data changed.
            if (force || this.markerVisible != markerVisible) {
                this.markerVisible = markerVisible;
                notifyDataSetChanged();
            }
        }

        public void setSelectionListener(OnBoxSelectedListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_box, viewGroup, false);

                // cache the views in the tag
                holder = new ViewHolder(view);
                // The bitmap provider and the transparent background are set only when a row is
                // inflated; recycled rows keep them.
                holder.schemeEditText.setBitmapProvider(bitmapProvider);
                holder.schemeEditText.setBackgroundColor(0); // no background
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // get the view and item
            RenamingScheme item = getItem(position);

            // set background tint
            holder.root.setBackgroundTintList(ColorStateList.valueOf(item.getBackgroundColor()));

            // set name, example and icon
            String nameText = item.getName();
            if (item.hasTrigger())
            {
                // construct text containing the trigger info, as well
                TriggerSource.TriggerItem trigger = repository.getTriggerSource().getTrigger(item);

                // the trigger might not be found
                if (trigger != null)
                    nameText += " (" + repository.getTriggerSource().getTitle(holder.root.getContext(), trigger) + ")";
            }
            holder.nameView.setText(nameText);

            // fetch the icon from the renaming scheme
            holder.icon.setImageResource(item.getIcon().getResourceId());
            holder.icon.setImageTintList(ColorStateList.valueOf(item.getIconColor()));

            // we color the color mark for all boxes
            holder.colorMarker.setBackgroundColor(item.getMarkerColor());

            // handle visibility of scheme and example views
            if (item.isRenamingEnabled())
            {
                // INVISIBLE keeps both views in the layout, so rows keep their height when
                // switching. Rows without renaming drop both with GONE.
                if (markerVisible)
                {
                    holder.exampleView.setVisibility(View.VISIBLE);
                    holder.schemeEditText.setVisibility(View.INVISIBLE);
                }
                else {
                    // exchange the text views with the edit views
                    holder.exampleView.setVisibility(View.INVISIBLE);
                    holder.schemeEditText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.exampleView.setVisibility(View.GONE);
                holder.schemeEditText.setVisibility(View.GONE);
            }

            // update the scheme and text
            if (item.isRenamingEnabled()) {
                holder.schemeEditText.setText(item.getScheme(), TextView.BufferType.SPANNABLE);
                holder.exampleView.setText(repository.getExample(categoryStore, item.getScheme()));
            }
            else {
                holder.schemeEditText.clearComposingText();
                holder.exampleView.clearComposingText();
            }

            // The listener is rebound on every bind so it captures this row's item rather than the
            // one a recycled view showed before.
            holder.schemeEditText.setOnClickListener(v -> {
                if (selectionListener != null)
                    selectionListener.onBoxSelected(item);
            });

            // on pre-oreo versions, we can react on row clicks
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                // From O on, no row listener is set here, and row clicks go to the list's item
                // click listener instead.
                holder.root.setOnClickListener(v -> {
                    // forward to the listener method
                    if (selectionListener != null)
                        selectionListener.onBoxSelected(item);
                });
            }

            return view;
        }

        static class ViewHolder {
            View root;
            ImageView icon;
            TextView nameView;
            RenamingEditText schemeEditText;
            TextView exampleView;
            View colorMarker;

            ViewHolder(View root) {
                this.root = root;
                icon = root.findViewById(R.id.icon);
                nameView = root.findViewById(R.id.name);
                schemeEditText = root.findViewById(R.id.scheme);
                exampleView = root.findViewById(R.id.example);
                colorMarker = root.findViewById(R.id.color_marker);

                schemeEditText.setOnLongClickListener(v -> {
                    // we translate any long click on the edit-text control to a click on the root
                    root.performClick();
                    // false leaves the long click unconsumed after forwarding it as a click on the
                    // row.
                    return false;
                });
            }
        }
    }

}
