/*
 * Shows an editable detail dialog for one history entry. It fills level, CP, HP, IVs, gender,
 * catch date, box and three move spinners from the item, lists its ancestors, and wires the
 * refine, copy and details actions. The helper listeners in this package edit the shared
 * catchDate, box and boxChanged fields and then call updateSaveButton, which compares the spinners
 * and those fields with the item to label one button save or close. saveChanges writes the
 * differences back through the HistoryManager. d2 must run before onCreateDialog, because it
 * inflates dialogView and loads the repository that the dialog setup reads.
 */
package evnorix.calcy.features.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import gamedata.Move;
import gamedata.GameSettings;

import calc.CalcSettings;
import calc.MoveRules;

import movesets.MoveSet;

import theme.TypeColors;

import dates.CatchDate;
import dates.DateStyle;

import boxes.Box;

import reporting.ErrorReport;
import reporting.ErrorReporting;

import util.Logger;
import util.MessageFormatter;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.calcy.actions.ActionSource;

public class HistoryDetailsDialogFragment extends DialogFragment {

    private static final String TAG = HistoryDetailsDialogFragment.class.getSimpleName(); // Tag for Logcat

    /**
     * Set through setHistoryItem before the dialog is created. When it is null, onCreateDialog
     * builds only an error dialog and the spinners get no adapters.
     */
    private HistoryItem historyItem;
    /**
     * May be null. refine, refineLegacy and the copy action check for that, log it and skip the
     * fragment update.
     */
    private HistoryFragment historyFragment;
    /**
     * Package-visible so BoxSelectedListener can reach the box store. It stays null if
     * loadRepository fails while restoring saved state.
     */
    ViewModelRepository repository;

    /**
     * Inflated once in d2 with no parent, and every view lookup in onCreateDialog goes through it.
     */
    private View dialogView;
    private ListView oldVersionsList;
    private TextView catchDateView;
    private ImageView catchDateIcon;
    private TextView boxView;
    private Spinner genderSpinner;
    private Spinner fastMoveSpinner;
    private Spinner specialMoveSpinner;
    private Spinner specialMove2Spinner;

    /**
     * The working date edited by the date picker listeners. hasChanges compares it with the item's
     * date, and saveChanges writes it back.
     */
    CatchDate catchDate;
    /**
     * The box currently shown. It starts as the item's box from the store and is replaced when
     * BoxSelectedListener reports a pick.
     */
    Box box;
    /**
     * Set only when the user picks a box, so saveChanges writes the box only after an explicit
     * choice.
     */
    boolean boxChanged = false;

    /**
     * Finds every view first, then either sets up an error dialog or fills the fields from the
     * item, and finally attaches the change listeners. The listeners come last because
     * updateSaveButton needs the built dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final Context ctx = f1();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        TextView level = dialogView.findViewById(R.id.history_details_level);
        TextView cp = dialogView.findViewById(R.id.history_details_cp);
        TextView hp = dialogView.findViewById(R.id.history_details_hp);
        genderSpinner = dialogView.findViewById(R.id.history_details_gender);
        fastMoveSpinner = dialogView.findViewById(R.id.history_details_move_fast);
        specialMoveSpinner = dialogView.findViewById(R.id.history_details_move_special);
        specialMove2Spinner = dialogView.findViewById(R.id.history_details_move_special2);
        oldVersionsList = dialogView.findViewById(R.id.history_details_old_versions_list);
        catchDateView = dialogView.findViewById(R.id.catch_date);
        catchDateIcon = dialogView.findViewById(R.id.edit_catch_date);
        boxView = dialogView.findViewById(R.id.textView_box);

        // Captured as a final local so that the anonymous listeners below can use it.
        final HistoryItem item = this.historyItem;
        if (item == null) {
            Logger.error(TAG, "onCreateDialog item == null error");
            builder.r(R.string.error)
                   .n(R.string.ok, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                       }
                   });
        } else {
            level.setText(item.getLevelText());
            cp.setText(String.valueOf(item.getCp()));
            hp.setText(String.valueOf(item.getHp()));
            String[] choices = u1().getStringArray(R.array.gender_filter);
            ArrayAdapter<String> spInlineAdapter = new ArrayAdapter<>(ctx,
                    R.layout.item_team_spinner, choices);
            genderSpinner.setAdapter(spInlineAdapter);
            // The spinner has one extra leading entry, so gender g sits at position g + 1. For
            // example, gender -1 selects position 0 and gender 1 selects position 2. hasChanges
            // and saveChanges undo this by subtracting 1.
            genderSpinner.setSelection(item.getGender() + 1);
            // A separate CatchDate object is built, so picker edits do not reach the item until
            // saveChanges.
            catchDate = new CatchDate(item.getCatchDate());
            showCatchDate(catchDate);
            // Starts from the box the store reports for this item. boxChanged stays false, so
            // showing this box does not count as a change.
            box = repository.getBoxViewModel().getBoxStore().findBoxOf(item);
            showBox(box);

            // Without IVs each stat shows a question mark. With IVs the values are truncated to
            // whole numbers by the int cast.
            if (item.hasIvs()) {
                ((TextView) dialogView.findViewById(R.id.textview_att)).setText(String.valueOf((int) item.getAttack()));
                ((TextView) dialogView.findViewById(R.id.textview_def)).setText(String.valueOf((int) item.getDefense()));
                ((TextView) dialogView.findViewById(R.id.textview_sta)).setText(String.valueOf((int) item.getStamina()));
            } else {
                ((TextView) dialogView.findViewById(R.id.textview_att)).setText("?");
                ((TextView) dialogView.findViewById(R.id.textview_def)).setText("?");
                ((TextView) dialogView.findViewById(R.id.textview_sta)).setText("?");
            }

            MoveSet moves = item.getMoveSet();
            List<Move> fastMoves = new ArrayList<>(moves.getFastMoves());
            // Move.EMPTY is inserted at index 0 so that an unset move has a spinner entry.
            // indexOfMove uses List.indexOf, which gives -1 for a move that is not in the list.
            fastMoves.add(0, Move.EMPTY);
            MoveSpinnerAdapter adapter = new MoveSpinnerAdapter(f1(), fastMoves, repository.getGameSettings());
            fastMoveSpinner.setAdapter(adapter);
            fastMoveSpinner.setSelection(adapter.indexOfMove(item.getFastMove()));

            List<Move> specialMoves = new ArrayList<>(moves.getSpecialMoves());
            specialMoves.add(0, Move.EMPTY);
            MoveSpinnerAdapter adapter2 = new MoveSpinnerAdapter(f1(), specialMoves, repository.getGameSettings());
            specialMoveSpinner.setAdapter(adapter2);
            specialMoveSpinner.setSelection(adapter2.indexOfMove(item.getSpecialMove()));

            // Both special spinners share the same specialMoves list, each through its own
            // adapter, so either special slot can hold any special move or EMPTY.
            MoveSpinnerAdapter adapter3 = new MoveSpinnerAdapter(f1(), specialMoves, repository.getGameSettings());
            specialMove2Spinner.setAdapter(adapter3);
            specialMove2Spinner.setSelection(adapter3.indexOfMove(item.getSpecialMove2()));

            if (!item.hasAncestors()) {
                // Do not show old versions section if this item does not have ancestors in history
                dialogView.findViewById(R.id.history_details_old_versions_layout).setVisibility(View.GONE);
            } else {
                // Populate old versions list
                AncestorListAdapter ancestorListAdapter = new AncestorListAdapter(item,
                        historyFragment, repository.getCalcSettings());
                oldVersionsList.setAdapter(ancestorListAdapter);
            }

            dialogView.findViewById(R.id.history_details_refine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refine();
                }
            });

            // The legacy refine button stays active only when the manager holds this item and at
            // least one stored item is a legacy entry of it according to isLegacyOf. The loop
            // stops at the first match.
            final HistoryManager manager = getHistoryManager();
            if (manager.contains(item)) {
                // Check if this item has legacy ivs
                boolean legacy = false;
                for (HistoryItem hi : manager.getItems()) {
                    if (manager.isLegacyOf(item, hi, repository.getCalcSettings())) {
                        legacy = true;
                        break;
                    }
                }
                if (legacy) {
                    dialogView.findViewById(R.id.history_details_refine_legacy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refineLegacy();
                        }
                    });
                } else {
                    // Do not show the refine legacy button if there is no legacy data
                    dialogView.findViewById(R.id.history_details_refine_legacy).setVisibility(View.GONE);
                }
            } else {
                dialogView.findViewById(R.id.history_details_refine_legacy).setVisibility(View.GONE);
            }

            // The listener registered with R.string.close saves before dismissing, so the same
            // button closes and saves. updateSaveButton only changes its label.
            builder.s(item.getTitle())
                   .t(dialogView)
                   .j(R.string.close, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           saveChanges();
                           dialog.dismiss();
                       }
                   })
                   .l(R.string.copy, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           // copy(false) is added to the manager at once. Edits still pending in
                           // this dialog are not applied to the copy, because saveChanges is not
                           // called on this path.
                           HistoryItem copy = historyItem.copy(false);
                           manager.add(copy);
                           if (historyFragment == null) {
                               Logger.d(TAG, "Can't update HistoryFragment because it's null");
                           } else {
                               // Show a confirmation message
                               historyFragment.getMessageHelper().showMessage(MessageFormatter.format(A1(R.string.copy_message), historyItem.getTitle()));
                               // Update history fragment
                               historyFragment.refreshList();
                           }
                           dialog.dismiss();
                       }
                   })
                   .n(R.string.more_details, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           // The item is selected in the details view model before navigating.
                           // Navigation goes through historyFragment's controller.
                           repository.getDetailsViewModel().select(item, ActionSource.UNKNOWN);
                           NavHostFragment.findNavController(historyFragment)
                                          .m(R.id.action_global_detailsFragment);
                           dialog.dismiss();
                       }
                   });
        }

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.a();
        // These listeners are set after the dialog is built because each of them needs the dialog
        // to relabel its button.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButton(dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // One listener instance serves the icon, the header and the date text, so tapping any of
        // them opens the same picker.
        CatchDateClickListener catchDateClickListener = new CatchDateClickListener(this, dialog, ctx);
        catchDateIcon.setOnClickListener(catchDateClickListener);
        dialogView.findViewById(R.id.header_catch_date).setOnClickListener(catchDateClickListener);
        dialogView.findViewById(R.id.catch_date).setOnClickListener(catchDateClickListener);

        // As with the catch date, the box icon, header and text share one listener.
        BoxClickListener boxClickListener = new BoxClickListener(this, item, dialog);
        dialogView.findViewById(R.id.edit_box).setOnClickListener(boxClickListener);
        dialogView.findViewById(R.id.header_box).setOnClickListener(boxClickListener);
        boxView.setOnClickListener(boxClickListener);

        // Each move spinner rechecks for changes on every selection, the same way as the gender
        // spinner.
        fastMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButton(dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        specialMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButton(dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        specialMove2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButton(dialog);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        return dialog;
    }

    /**
     * Updates the "save changes" button to either "Close" or "Save", depending on whether
     * items have changed
     *
     * @param dialog The dialog where the button is located
     */
    final void updateSaveButton(AlertDialog dialog) {
        // The label follows hasChanges. Returning the gender to its original value switches the
        // label back to close, but once boxChanged is set the label stays save.
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        boolean hasChanges = hasChanges();
        button.setText(A1(hasChanges ? R.string.save : R.string.close));
    }

    /**
     * True when any edited field differs from the item: the gender (spinner position minus one),
     * any of the three moves, a picked box, or the catch date compared by equals.
     */
    private boolean hasChanges() {
        int genderIndex = genderSpinner.getSelectedItemPosition() - 1;
        return genderIndex != historyItem.getGender() ||  movesChanged() || boxChanged || !catchDate.equals(historyItem.getCatchDate());
    }

    private boolean movesChanged() {
        // Each slot is compared by equals against the item's move, in order, and the check stops
        // at the first difference.
        return !getSelectedMove(fastMoveSpinner).equals(historyItem.getFastMove()) ||
               !getSelectedMove(specialMoveSpinner).equals(historyItem.getSpecialMove()) ||
               !getSelectedMove(specialMove2Spinner).equals(historyItem.getSpecialMove2());
    }

    /**
     * Casts the adapter, so only spinners backed by MoveSpinnerAdapter may be passed. The selected
     * position maps directly to an index in the moves list.
     */
    private Move getSelectedMove(Spinner spinner) {
        MoveSpinnerAdapter adapter = (MoveSpinnerAdapter) spinner.getAdapter();
        return adapter.getItem(spinner.getSelectedItemPosition());
    }

    /**
     * Saves changes and refreshes the history list
     */
    private void saveChanges() {
        // Does nothing when no field differs, so closing an unchanged dialog triggers no update
        // and no refresh.
        if (!hasChanges()) {
            return;
        }

        // Save gender
        int genderIndex = genderSpinner.getSelectedItemPosition() - 1;
        historyItem.setGender(genderIndex);

        // The catch date is written whenever any field changed, even if only the gender did. The
        // box is written only after an explicit pick.
        historyItem.setCatchDate(catchDate);
        if (boxChanged) {
            historyItem.setBox(box);
        }

        Move fastMove = getSelectedMove(fastMoveSpinner);
        Move special1 = getSelectedMove(specialMoveSpinner);
        Move special2 = getSelectedMove(specialMove2Spinner);

        // setMoves reports whether any move changed. The edited mark is set only in that case and
        // only if the manager asks for it, so saving a gender change alone never marks the moves
        // as edited.
        boolean moveChanged = historyItem.setMoves(fastMove, special1, special2);
        if (moveChanged && getHistoryManager().shouldMarkEditedMoves()) {
            historyItem.setMovesEdited(true);
        }

        // The item is changed first and then handed to the manager. The fragment list is refreshed
        // last so that it shows the stored state.
        getHistoryManager().update(historyItem);

        historyFragment.refreshList();
    }

    HistoryManager getHistoryManager() {
        return repository.getHistoryManager();
    }

    /**
     * Follows the same flow as refine but passes true to startRefine. The button that calls it is
     * wired only when a legacy entry was found.
     */
    public void refineLegacy() {
        if (historyFragment == null) {
            Logger.d(TAG, "No HistoryFragment set");
            return;
        }

        repository.getDetailsViewModel().select(historyItem, ActionSource.UNKNOWN);
        historyFragment.startRefine(true);
        z3();
    }

    public void refine() {
        if (historyFragment == null) {
            Logger.d(TAG, "No HistoryFragment set");
            return;
        }

        // Selects the item first and then starts refining. Without a history fragment, nothing
        // happens apart from a log line.
        repository.getDetailsViewModel().select(historyItem, ActionSource.UNKNOWN);
        historyFragment.startRefine(false);
        z3();
    }

    public void setHistoryFragment(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    public void setHistoryItem(HistoryItem historyItem) {
        this.historyItem = historyItem;
    }

    /**
     * A static adapter over the item's ancestor list. It keeps the item, the fragment and the
     * settings so that AncestorClickListener and RemoveAncestorListener can reach them through it.
     */
    static class AncestorListAdapter extends BaseAdapter {
        HistoryItem historyItem;
        List<HistoryItem.HistoryAncestor> ancestors;
        HistoryFragment historyFragment;
        CalcSettings settings;

        AncestorListAdapter(HistoryItem itm, HistoryFragment frag, CalcSettings s) {
            historyItem = itm;
            // The list reference is kept, and RemoveAncestorListener removes entries from it by
            // position and then notifies.
            ancestors = itm.getAncestors();
            historyFragment = frag;
            settings = s;
        }

        @Override
        public HistoryItem.HistoryAncestor getItem(int position) {
            return ancestors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids shift when an ancestor is removed.
            return position;
        }

        @Override
        public int getCount() {
            return ancestors.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            // Reuses the recycled view when one is given and inflates only when none is.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_ancestor_list, viewGroup, false);
            }
            final HistoryItem.HistoryAncestor ancestor = getItem(position);
            String name = ancestor.getMonster().getName();
            // Legacy ancestors get an L suffix, and an unknown HP of -1 is shown as a question
            // mark.
            if (ancestor.isLegacy()) {
                name += " (L)";
            }
            ((TextView) view.findViewById(R.id.listitem_history_details_name)).setText(name);
            ((TextView) view.findViewById(R.id.listitem_history_details_level)).setText(ancestor.formatLevel(2));
            ((TextView) view.findViewById(R.id.listitem_history_details_cp)).setText(String.valueOf(ancestor.getCp()));
            ((TextView) view.findViewById(R.id.listitem_history_details_hp)).setText(ancestor.getHp() == -1 ? "?" : String.valueOf(ancestor.getHp()));

            // A new listener is set on every bind, so a recycled row always carries its current
            // position and ancestor.
            view.setOnClickListener(new AncestorClickListener(this, ancestor, context, position));
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * An inner rather than static class, because getView reads the fragment's historyItem to judge
     * boosted and legacy moves.
     */
    private class MoveSpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Move> moves;
        private GameSettings settings;

        MoveSpinnerAdapter(Context context, List<Move> moves, GameSettings settings) {
            this.inflater = LayoutInflater.from(context);
            this.moves = moves;
            this.settings = settings;
        }

        @Override
        public Move getItem(int position) {
            return moves.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns -1 when the move is absent, as List.indexOf does.
         */
        public int indexOfMove(Move move) {
            return moves.indexOf(move);
        }

        @Override
        public int getCount() {
            return moves.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_spinner_moves, parent, false);
            } else {
                view = convertView;
            }

            Move item = getItem(position);
            // The EMPTY entry shows a dash on the empty colour and returns before any typeface
            // change.
            if (item.isEmpty()) {
                view.setBackgroundColor(TypeColors.EMPTY);
                ((TextView) view).setText("-");
                return view;
            }

            String name = item.getName();
            // The background comes from BY_TYPE indexed by the move's type, so that type must be a
            // valid index into the table.
            view.setBackgroundColor(TypeColors.BY_TYPE[item.getType()]);
            boolean boosted = MoveRules.isBoosted(historyItem.getMonster(), item, settings);
            TextView textView  = (TextView) view;
            // Legacy moves of this monster get a trailing cross sign. Boosted moves are bold and
            // others normal, and the typeface is set on each bind because views are recycled.
            if (historyItem.getMonster().isLegacyMove(item)) {
                textView.setText(name + " \u271d");
            } else {
                textView.setText(name);
            }

            if (boosted) {
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
            }

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Show a box in the Box field
     *
     * @param b The box to show. Mustn't be null
     */
    public void showBox(Box b) {
        // Does nothing until onCreateDialog has found the views.
        if (boxView == null) {
            return;
        }

        // A default box shows the localized default name instead of its own name.
        boxView.setText(b.isDefault() ?
                    A1(R.string.box_default_name) : b.getName());
        Drawable icon = w.a_2.e(boxView.getContext(), b.getIcon().getDrawableId());
        // The icon is square at 1.1 times the line height, truncated by the int cast; for example,
        // a 40 px line gives a 44 px icon. It is placed on the start side of the text.
        int size = (int) (boxView.getLineHeight() * 1.1f);
        icon.setBounds(0, 0, size, size);
        boxView.setCompoundDrawablesRelative(icon, null, null, null);
    }

    /**
     * Show a date in the Catch Date field
     *
     * @param date The catch date object to be shown
     */
    public void showCatchDate(CatchDate date){
        // Does nothing until onCreateDialog has found the views.
        if (catchDateView == null) {
            return;
        }

        // Always formats the date with DateStyle.Long.
        catchDateView.setText(date.format(DateStyle.Long));
    }

    @Override
    public void d2(Bundle savedInstanceState) {
        // Inflates the dialog layout with no parent before onCreateDialog reads it, then loads the
        // repository. A failed load leaves repository null.
        super.d2(savedInstanceState);
        // Inflate the updatable layout for the dialog
        dialogView = R().getLayoutInflater().inflate(R.layout.dialog_history_details, null);
        loadRepository(savedInstanceState);
    }

    /**
     * Reports an IllegalStateException from the repository holder when error reporting is
     * available. On a fresh start it rethrows the exception, but when restoring saved state it
     * logs a warning and returns false, leaving repository null.
     */
    private boolean loadRepository(Bundle savedInstanceState) {
        try {
            // The hosting activity must be a MainActivity, or this cast throws.
            repository = ((MainActivity) R()).getRepositoryHolder().getRepository();
            return true;
        } catch (IllegalStateException e) {
            ErrorReport report = ErrorReporting.getInstance();
            if (report != null) {
                report.report("VM load", e, "HistoryDetailsDialog", false);
            }
            if (savedInstanceState == null) {
                throw e;
            } else {
                Logger.warn(TAG, "Can't access ViewModelRepository while recovering from app kill");
            }
            return false;
        }
    }

    @Override
    public void k2() {
        super.k2();
    }

}
