/*
 * Screen for composing a renaming scheme. c(Bundle) fetches the shared BoxViewModel,
 * a(LayoutInflater, ...) inflates the layout, finds the views and fills the grid with the view
 * model's block adapter, and a(View, Bundle) hands the view model's BitmapProvider to schemeEdit
 * and wires the buttons, grid, checkbox and show-all observer. These steps must run in that order,
 * since each reads fields the previous one sets. Blocks are added at the cursor by insertBlock and
 * removed by deleteSelection, while schemeEdit's own watcher turns tags into images. BlockAdapter
 * is the name lookup and view source that BitmapProvider uses for those images.
 */
package evnorix.calcy.renaming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

public class RenamingFragment extends b.k.a.h implements BlockPicker.BlockListener {

    private static final String TAG = RenamingFragment.class.getSimpleName();

    TextView exampleText;
    TextView lengthWarning;
    RenamingEditText schemeEdit;
    CheckBox showAllCheckBox;
    GridView blocksGrid;

    BoxViewModel viewModel;


    /**
     * A one-character delete of the closing '$' of a known block goes through schemeEdit's
     * watcher, which then removes the whole tag.
     */
    final void deleteSelection() {
        if (schemeEdit.getSelectionEnd() != schemeEdit.getSelectionStart())
            schemeEdit.getText().delete(schemeEdit.getSelectionStart(), schemeEdit.getSelectionEnd());

        else if (schemeEdit.getSelectionStart() > 0) // if nothing is selected cursor is at position 1 or greater
            schemeEdit.getText().delete(schemeEdit.getSelectionStart() - 1, schemeEdit.getSelectionStart());
    }

    final void showBlocks() {
        try {
            // Exceptions are logged and swallowed so inflation still completes.
            blocksGrid.setAdapter(viewModel.getBlockAdapter());
        } catch (Exception e) {
            Log.e(TAG, "Exception while showing renaming blocks");
            e.printStackTrace();
        }
    }

    @Override
    public void Z() {
        super.Z();
        // Drops the handler and provider set in a(View, Bundle); until they are set again,
        // schemeEdit neither renders tags as images nor reports changes.
        schemeEdit.setSchemeUpdateListener(null);
        schemeEdit.setBitmapProvider(null);
    }

    @Override
    public void ca() {
        super.ca();
        // A null result from d() leaves actionBar null, and the title step is skipped.
        MainActivity activity = (MainActivity) d();
        ActionBar actionBar = null;
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
        }

        // This setText passes through schemeEdit's watcher like a user edit, so when a provider is
        // set the stored scheme is rebuilt with images and reported back to the update listener.
        schemeEdit.setText(viewModel.getScheme());
        if (actionBar != null) {
            actionBar.a(viewModel.getTitle());
        }
        schemeEdit.clearFocus();
    }

    public void showHelpDialog() {
        Context context = k();
        if (context == null) {
            Log.e(TAG, "Context is null");
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.b(x().getString(R.string.rename_dialog_info_title));
        dialogBuilder.a(x().getString(R.string.rename_dialog_info_content));
        dialogBuilder.c(R.string.ok, new HelpDialogOkListener(this));
        AlertDialog alertDialog = dialogBuilder.a();
        alertDialog.show();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_renaming, container, false);

        exampleText = (TextView) rootView.findViewById(R.id.rename_example);
        lengthWarning = (TextView) rootView.findViewById(R.id.length_warning);
        schemeEdit = (RenamingEditText) rootView.findViewById(R.id.rename_scheme_edit);
        showAllCheckBox = (CheckBox) rootView.findViewById(R.id.rename_checkbox_show_all);
        blocksGrid = (GridView) rootView.findViewById(R.id.rename_blocks_gridview);

        // The checkbox starts from the view model's show-all value; its change listener is
        // attached later in a(View, Bundle), so this initial set does not trigger it.
        showAllCheckBox.setChecked(viewModel.getShowAllBlocks().a());

        showBlocks();

        return rootView;
    }

    @Override
    public void b(Menu menu) {
        super.b(menu);
        menu.findItem(R.id.main_menu_help).setVisible(true);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // ViewModelProviders scopes the instance to the owner returned by d(), so everything using
        // that owner shares the same BoxViewModel.
        viewModel = ViewModelProviders.of(d()).get(BoxViewModel.class);
        // take part in the options menu
        f(true);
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

    public void insertBlock(RenamingBlock block) {
        if (block == null) {
            return;
        }
        Editable editableText = schemeEdit.getText();
        if (editableText == null) {
            Log.e(TAG, "Scheme text is null");
            return;
        }
        String tag = block.getSchemeTag();

        // The tag goes in at the selection start without replacing a selection; the insert fires
        // schemeEdit's watcher, which rebuilds the text and reports it.
        editableText.insert(schemeEdit.getSelectionStart(), tag);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // setCompoundDrawablesRelative needs bounds already set on the drawable, so the icon is
        // sized here to a square of the warning text's line height.
        int dimension = lengthWarning.getLineHeight();
        Drawable warningIcon = view.getContext().getDrawable(R.drawable.ic_warning_black_24dp);
        warningIcon.setTint(d.d.a.a(view.getContext(), R.color.warning));
        warningIcon.setBounds(0, 0, dimension, dimension);
        lengthWarning.setCompoundDrawablesRelative(warningIcon,
                null, null, null);

        schemeEdit.setBitmapProvider(viewModel.getBitmapProvider());
        schemeEdit.setSchemeUpdateListener(new SchemeUpdateHandler(this));

        ImageButton imageButton = view.findViewById(R.id.rename_button_backspace);
        imageButton.setOnClickListener(new BackspaceClickListener(this));

        View settingsButton = view.findViewById(R.id.rename_button_settings);
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        blocksGrid.setOnItemClickListener(new BlockClickListener(this));
        blocksGrid.setOnItemLongClickListener(new BlockLongClickListener(this));
        showAllCheckBox.setOnCheckedChangeListener(new ShowAllCheckListener(this));

        viewModel.getShowAllBlocks().a(I(), new ShowAllObserver(this));
        view.findViewById(R.id.button_save).setOnClickListener(new SaveClickListener(this));
    }

    @Override
    public void onBlockSelected(RenamingBlock block) {
        insertBlock(block);
    }

    public static class BlockAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<RenamingBlock> blocks;

        BlockAdapter(LayoutInflater inflater, List<RenamingBlock> blocks) {
            this.inflater = inflater;
            this.blocks = blocks;
        }

        /**
         * Linear search by exact name: the first match wins, and -1 means no block has that name,
         * which RenamingEditText then leaves as plain text.
         */
        public int indexOfBlock(String blockName) {
            for (int i = 0; i < getCount(); i++) {
                RenamingBlock block = blocks.get(i);
                if (block.getName().equals(blockName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return blocks.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RenamingBlock block = getItem(position);
            // The block builds or reuses the view; for a text block the returned view must be a
            // TextView, since it is cast before its text is set.
            View view = block.getView(convertView, inflater, parent);
            if (block.isTextBlock()) {
                ((TextView) view).setText(block.getDisplayText());
            }
            return view;
        }

        @Override
        public RenamingBlock getItem(int position) {
            return blocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }
}
