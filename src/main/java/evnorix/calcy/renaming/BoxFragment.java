/*
 * Edits one box (a renaming scheme) in either create mode (mode 0) or edit mode, using the shared
 * BoxViewModel as the single store for name, icon, colour, trigger and renaming flag. The
 * view-building method fills the widgets from the view model, and the view-ready method attaches
 * listeners that write each change back to it. The nested TriggerAdapter lists the available
 * triggers, tracks one selected row and greys out triggers taken by other boxes. Finishing goes
 * one of three ways: saveAndExit stores the typed name and calls save, onSaveClicked moves on to
 * the renaming fragment, or confirmDelete removes the box through the trigger source.
 */
package evnorix.calcy.renaming;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evnorix.calcy.IconPicker;
import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

public class BoxFragment extends b.k.a.h {
    static final String LOG_TAG = BoxFragment.class.getSimpleName();

    private EditText nameEditText;
    private ImageView ribbonView;
    Switch triggerSwitch;
    ListView triggerList;
    private Switch renamingSwitch;
    private Button bottomButton;
    private Button topLeftButton;
    private Button topRightButton;

    /**
     * Obtained from d() in c(), the same lookup BoxListFragment makes, and read by every handler
     * here; getMode() of 0 means a new box is being created.
     */
    BoxViewModel viewModel;

    public BoxFragment() {
        // Required empty public constructor
    }

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void aa() {
        super.aa();
    }

    @Override
    public void ca() {
        super.ca();

        MainActivity activity = (MainActivity)d();
        if (activity != null) {
            // get the action bar from the main activity and set the title depending on the mode
            androidx.appcompat.app.a_2 actionBar = activity.k();
            if (actionBar != null)
                actionBar.a(viewModel.getMode() == 0 ? R.string.create_box : R.string.edit_box);
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Only when there is no saved state and the arguments carry mode 0 (the default when the
        // key is missing) is the view model reset through startNewBox. With saved state, or with
        // no arguments at all, the box already in the view model is kept. For example, the add
        // button in BoxListFragment passes {"mode": 0} and gets a fresh box.
        viewModel = androidx.lifecycle.B.a(d()).a(BoxViewModel.class);

        // Ensure we start a new box
        if (savedInstanceState == null) {
            Bundle bundle = i();
            if (bundle != null) {
                int mode = bundle.getInt("mode", 0); // default to create
                if (mode == 0)
                    viewModel.startNewBox();
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_box, container, false);

        nameEditText = (EditText) view.findViewById(R.id.editText_name);
        ribbonView = (ImageView) view.findViewById(R.id.ribbon);
        renamingSwitch = (Switch) view.findViewById(R.id.switch_renaming);
        triggerSwitch = (Switch) view.findViewById(R.id.switch_trigger);
        triggerList = (ListView) view.findViewById(R.id.listView_trigger);
        bottomButton = (Button) view.findViewById(R.id.button_bottom);
        topLeftButton = (Button) view.findViewById(R.id.button_top_left);
        topRightButton = (Button) view.findViewById(R.id.button_top_right);

        // setup trigger data
        TriggerAdapter triggerAdapter = viewModel.getTriggerAdapter();
        triggerList.setAdapter(triggerAdapter);

        // initialize views with content of the current box
        nameEditText.setText(viewModel.getName());
        updateRibbon();
        renamingSwitch.setChecked(viewModel.isRenamingEnabled());
        triggerSwitch.setChecked(viewModel.getTrigger() != null);
        // INVISIBLE rather than GONE keeps the list's space in the layout, and the trigger switch
        // listener toggles between the same two states.
        triggerList.setVisibility(viewModel.getTrigger() == null ? View.INVISIBLE : View.VISIBLE);
        updateButtonLabels();

        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        triggerList.setOnItemClickListener((parent, view1, position, id) -> onTriggerItemClicked(position));
        // Returning true consumes the long press, so the ListView does not also deliver an item
        // click that would change the selection.
        triggerList.setOnItemLongClickListener((parent, view12, position, id) -> {
            onTriggerItemLongClicked(position);
            return true;
        });

        // wire the icon and color picker
        Button iconPicker = (Button)view.findViewById(R.id.icon);
        iconPicker.setOnClickListener(view14 -> showIconPicker());

        Button colorPicker = (Button)view.findViewById(R.id.color);
        colorPicker.setOnClickListener(view15 -> showColorPicker());

        // Both pickers are toggled together, based only on the colour picker's current visibility.
        view.findViewById(R.id.ribbon).setOnClickListener(v -> {
            if (colorPicker.getVisibility() == View.VISIBLE) {
                colorPicker.setVisibility(View.GONE);
                iconPicker.setVisibility(View.GONE);
            }
            else {
                colorPicker.setVisibility(View.VISIBLE);
                iconPicker.setVisibility(View.VISIBLE);
            }
        });

        // help for trigger
        view.findViewById(R.id.header_trigger).setOnClickListener(v -> showTriggerHelp());
        view.findViewById(R.id.info_trigger).setOnClickListener(v -> showTriggerHelp());

        // control activation of trigger by switch
        triggerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both branches clear the trigger, so checking the switch only reveals the list and no
            // trigger is set until a row is clicked. Unchecking also clears the adapter's
            // highlight: toggleSelection(-1) leaves selectedPosition at -1 whatever it was before.
            if (isChecked)
                viewModel.setTrigger(null);
            else {
                TriggerAdapter adapter = viewModel.getTriggerAdapter();
                adapter.toggleSelection(-1);
                viewModel.setTrigger(null);
            }

            // toggle the visibility of all views related to triggers
            int tempVisibility = isChecked ? View.VISIBLE : View.INVISIBLE;
            triggerList.setVisibility(tempVisibility);

            // animate the new configuration
            TransitionManager.beginDelayedTransition((ViewGroup)view);
        });

        // control activation of renaming
        renamingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewModel.setRenamingEnabled(isChecked);
            updateButtonLabels();
        });

        // wire the buttons
        topLeftButton.setOnClickListener(view13 -> {
            // are we editing an existing renaming scheme?
            if (viewModel.getMode() == 0)
                NavHostFragment.b(this).h();
            else
                confirmDelete();
        });

        topRightButton.setOnClickListener(view16 -> saveAndExit(view16.getContext()));

        bottomButton.setOnClickListener(view17 -> onSaveClicked(view17));
    }

    /**
     * The name lives only in the EditText until here, so it must be copied into the view model
     * before save runs.
     */
    private void saveAndExit(Context context) {
        String name = nameEditText.getText().toString();
        viewModel.setName(name);
        viewModel.save(context);
        NavHostFragment.b(this).h();
    }

    private void onSaveClicked(View view) {
        // special case: we have an new box, and it has no renaming scheme, yet
        if (!viewModel.isRenamingEnabled() ) {
            renamingSwitch.setChecked(true);
            viewModel.setRenamingEnabled(true);
        }

        // we open the rename activity to select some renaming scheme
        viewModel.setName( nameEditText.getText().toString());
        NavHostFragment.b(this).b(R.id.action_boxFragment_to_renamingFragment);
    }

    private void onTriggerItemClicked(int position) {
        TriggerAdapter adapter = viewModel.getTriggerAdapter();
        TriggerSource.TriggerItem item = adapter.getItem(position);

        // is this a trigger we already use in another box?
        if (item.isUsed()
                && (viewModel.getMode() == 0 || item.getId() != viewModel.getCurrentBox().a().getTriggerId()))
        {
            // The message needs d() cast to MainActivity; any exception from that call is printed
            // and the click is still ignored.
            try {
                ((MainActivity)d()).showMessage(a(R.string.warning_trigger));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }

        // inform the adapter about the new selection
        adapter.toggleSelection(position);

        // apply the newly selected trigger to the box
        TriggerSource.TriggerItem selectedItem = adapter.getSelectedItem();
        viewModel.setTrigger(selectedItem == null ? null : selectedItem.getName());
    }

    /**
     * Shows the title and description that the trigger source gives for the pressed item, whether
     * or not that item is used or selected.
     */
    private void onTriggerItemLongClicked(int position) {
        Context context = k();
        TriggerSource selectedTrigger = RenamingHelper.getInstance(k()).getTriggerSource();

        // show info about the trigger
        TriggerSource.TriggerItem item = viewModel.getTriggerAdapter().getItem(position);

        androidx.appcompat.app.l.a_2 builder = new androidx.appcompat.app.l.a_2(k());
        builder.b( selectedTrigger.getTitle(context, item));
        builder.a( selectedTrigger.getDescription(context, item));
        builder.c(R.string.ok, (dialog, id) -> {});

        // Create the dialog and show it
        builder.a().show();
    }

    /**
     * Repeats the mode check from the top-left button so that a call in create mode only calls h()
     * on the controller and never reaches the delete path.
     */
    private void confirmDelete() {
        if (viewModel.getMode() == 0) {
            NavHostFragment.b(this).h();
            return;
        }

        Context context = k();
        if (context == null) {
            Log.e(LOG_TAG, "Context is null");
            return;
        }

        // verify the user wants to delete the box
        RenamingScheme scheme = viewModel.getCurrentBox().a();
        // The default scheme is never offered for deletion; only a toast is shown.
        if (scheme.isDefault())
            Toast.makeText(context, "Can't remove the default renaming scheme", Toast.LENGTH_SHORT).show();
        else {
            androidx.appcompat.app.l.a_2 builder = new androidx.appcompat.app.l.a_2(context);
            builder.b(R.string.are_you_sure);
            // The localized message is expected to contain one format placeholder, which is filled
            // with the scheme's name.
            builder.a(String.format(Locale.getDefault(), a(R.string.confirm_delete_box_message), scheme.getName()));
            builder.a(R.string.no, (dialog, which) -> {
                // nothing to do
            });
            builder.c(R.string.yes, (dialog, which) -> {
                // The context is fetched again because this runs only when the user answers, by
                // which point k() may have returned null.
                Context context1 = k();
                if (context1 == null) {
                    Log.e(LOG_TAG, "Context is null");
                    return;
                }
                RenamingHelper helper = RenamingHelper.getInstance(context1);
                helper.getTriggerSource().removeBox(viewModel.getCurrentBox().a());
                NavHostFragment.b(this).h();
            });
            builder.c();
        }
    }

    final void showTriggerHelp() {
        // create a dialog to explain what we are triggering
        Context context = k();
        if (context == null) {
            Log.e(LOG_TAG, "Context is null");
            return;
        }

        androidx.appcompat.app.l.a_2 builder = new androidx.appcompat.app.l.a_2(context);
        builder.b(a(R.string.use_automatic_trigger));
        builder.a( a(R.string.trigger_info));
        builder.c(R.string.ok, (dialog, id) -> {
            // User clicked OK button
        });
        // Create the dialog and show it
        builder.a().show();
    }

    /**
     * The listener stores each selectedColor through setColor and redraws the ribbon at once; the
     * OK and cancel handlers are empty, so a colour stays stored whichever button closes the
     * dialog.
     */
    final void showColorPicker() {
        c.e.a.a.c_2 dlg = c.e.a.a.c_2.a(d());
        dlg.b();
        dlg.c(R.string.color_picker_header_bg);
        dlg.b(viewModel.getColor());
        dlg.a(c.e.a.e.a_2.CIRCLE);
        dlg.a(8);
        dlg.a((dialog, selectedColor, allColors) -> {
            viewModel.setColor(selectedColor);
            updateRibbon();
        });
        dlg.a(R.string.ok, (dialogInterface, selectedColor, allColors) -> {});
        dlg.a(R.string.cancel, (dialogInterface, selectedColor, allColors) -> {});
        dlg.a().show();
    }

    final void showIconPicker() {
        // Opens with the current icon; a selection is written to the view model and the ribbon is
        // redrawn, just as for colours.
        IconPicker picker = IconPicker.newInstance(viewModel.getIcon());
        picker.setOnIconSelectedListener(icon -> {
            viewModel.setIcon(icon);
            updateRibbon();
        });
        picker.a(p(), "select-icon");
    }

    /**
     * The bottom label depends on the renaming flag and the top pair on the mode: create mode
     * shows cancel/create, edit mode shows delete/save.
     */
    final void updateButtonLabels() {
        if (viewModel.isRenamingEnabled())
            bottomButton.setText(a(R.string.edit_renaming_scheme));
        else
            bottomButton.setText(a(R.string.add_naming_scheme));

        // are we creating a new box?
        if (viewModel.getMode() == 0) {
            topLeftButton.setText(R.string.cancel);
            topRightButton.setText(a(R.string.create));
        }
        else {
            topLeftButton.setText(R.string.delete);
            topRightButton.setText(R.string.save);
        }
    }

    final void updateRibbon() {

        // apply the ribbon properties to the ribbon
        ribbonView.setImageResource(viewModel.getIcon().getResourceId());
        // The icon is tinted with RenamingScheme's contrast colour for the box colour, and the
        // background is multiplied by the box colour itself.
        ribbonView.setImageTintList(ColorStateList.valueOf(RenamingScheme.getContrastColor(viewModel.getColor()) ));
        ribbonView.getBackground().setColorFilter(viewModel.getColor(), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * selectedPosition is -1 when nothing is selected; currentBox, when set, exempts that box's
     * own trigger from the greyed-out style.
     */
    static class TriggerAdapter extends BaseAdapter {

        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private List<TriggerSource.TriggerItem> items;
        private TriggerSource triggerSource;

        private RenamingScheme currentBox;

        public TriggerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<>();

            triggerSource = RenamingHelper.getInstance(context).getTriggerSource();
            items = triggerSource.getTriggers();
        }

        /**
         * Selecting the current position clears it, and any other position replaces it: from 3,
         * toggle(3) gives -1 and toggle(5) gives 5.
         */
        public void toggleSelection(int position) {
            // Selection mode
            if (selectedPosition == position)
                selectedPosition = -1;
            else
                selectedPosition = position;

            // Let adapter know data has changed
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TriggerSource.TriggerItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change if the trigger list is reordered.
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_trigger, viewGroup, false);
            }

            // get the view and item
            TriggerSource.TriggerItem item = getItem(position);
            // The inflated item layout is cast directly, so its root must be a TextView.
            TextView title = (TextView) view;

            // change background color depending on selection
            title.setBackgroundColor(selectedPosition == position? d.d.a_2.a(title.getContext(), R.color.colorPrimary) : 0);

            // display the name of the trigger
            title.setText(triggerSource.getTitle(view.getContext(), item));
            // With no currentBox set, every used trigger is shown as taken.
            if (item.isUsed()
                    && (currentBox == null || currentBox.getTriggerId() != item.getId()))
            {
                // if used, we display the text in gray
                title.setTextColor(Color.LTGRAY);
                // Rows are recycled, so the strike-through flag is set or cleared explicitly each
                // time; otherwise a reused row could keep the previous row's style.
                title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else
            {
                // White text is used on the selected row's primary-colour background and black
                // text elsewhere.
                title.setTextColor(selectedPosition == position? Color.WHITE : Color.BLACK);
                title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            return view;
        }

        public void setCurrentBox(RenamingScheme box) {
            this.currentBox = box;
        }

        /**
         * The first item whose name matches is selected; a null name or no match clears the
         * selection. With items named A, B, C, selectByName("B") sets 1 and selectByName("Z") sets
         * -1.
         */
        public void selectByName(String name) {
            if (name == null)
                selectedPosition = -1;
            else
            {
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).getName().equals(name)) {
                        selectedPosition = i;
                        notifyDataSetChanged();
                        return;
                    }
                }
                selectedPosition = -1;
            }
            notifyDataSetChanged();
        }

        public TriggerSource.TriggerItem getSelectedItem() {
            // The range check covers both -1 and a stored position that falls beyond a shorter
            // trigger list.
            return (selectedPosition >= 0 && selectedPosition < items.size())
                    ? items.get(selectedPosition) : null;
        }
    }
}
