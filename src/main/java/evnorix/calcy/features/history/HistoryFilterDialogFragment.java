/*
 * Shows a dialog where the user sets a filter for the history list: a species name with
 * autocomplete, CP, IV and level ranges, four type spinners, a gender spinner and a set of
 * checkboxes. The caller first hands in an optional starting filter and the HistoryFragment. d2
 * inflates the layout. D3 then binds every widget from that layout, gives the spinners and the
 * name field their adapters, fills the widgets from the starting filter and builds the dialog. The
 * OK button turns the widget values into a new PokemonFilter and passes it to
 * HistoryFragment.setFilter. The reset button calls HistoryFragment.resetFilter instead.
 */
package evnorix.calcy.features.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import k7.PokemonFilter;

import s7.GameSettings;

import s8.LocalizedNames;

import w7.TypeColors;
import w7.TypeNames;

import y8.DisplayUtils;
import y8.ParseUtils;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import evnorix.views.autocomplete.MaxDropDownHeightAutoCompleteTextView;

public class HistoryFilterDialogFragment extends DialogFragment {

  // External objects
  private HistoryFragment historyFragment;
  /**
   * Used only to prefill the widgets in D3, where null falls back to a default PokemonFilter;
   * pressing OK builds a new filter and leaves this field unchanged.
   */
  private PokemonFilter filter;

  // Dialog view and ui elements
  private View dialogView;
  /**
   * Each widget field stays null until D3 looks it up in dialogView, so buildFilter and
   * populateFields may only run after D3.
   */
  private MaxDropDownHeightAutoCompleteTextView nameField;
  private EditText cpMinField;
  private EditText cpMaxField;
  private EditText ivMinField;
  private EditText ivMaxField;
  private EditText levelMinField;
  private EditText levelMaxField;
  private Spinner typeSpinner;
  private Spinner fastTypeSpinner;
  private Spinner chargeTypeSpinner;
  private Spinner chargeType2Spinner;
  private CheckBox movesAttackerCheckBox;
  private CheckBox movesDefenderCheckBox;
  private CheckBox movesPvpCheckBox;
  private CheckBox savedCheckBox;
  private CheckBox appraisedCheckBox;
  private CheckBox refinableCheckBox;
  private CheckBox hatchedCheckBox;
  private CheckBox speciesCheckBox;
  private CheckBox luckyCheckBox;
  private CheckBox legacyCpCheckBox;
  private CheckBox bestBuddyCheckBox;
  private CheckBox duplicatesCheckBox;
  private Spinner genderSpinner;

  /**
   * Apply the filter in the dialog to the history. Called when the user presses 'OK'
   */
  private void applyFilter() {
    PokemonFilter filter = buildFilter();
    historyFragment.setFilter(filter);
  }

  /**
   * Builds a filter based on the inputs from the user
   */
  private PokemonFilter buildFilter() {
    // Spinner positions are shifted down by one because position 0 of each type and gender spinner
    // is an 'all' label: position 0 gives -1, position 4 gives 3. The two numbers after each text
    // field go to ParseUtils as its defaults, e.g. 0 and 50000 for CP max, 1 and 1 for level min,
    // 55 and 55 for level max. The filter scope comes from historyFragment's history, so
    // historyFragment must be set before OK is pressed.
    return new PokemonFilter(
            nameField.getText().toString(),
            typeSpinner.getSelectedItemPosition() - 1,
            parseInt(ivMinField, 0, 0),
            parseInt(ivMaxField, 0, 100),
            parseInt(cpMinField, 0, 0),
            parseInt(cpMaxField, 0, 50000),
            parseDouble(levelMinField, 1, 1),
            parseDouble(levelMaxField, 55, 55),
            genderSpinner.getSelectedItemPosition() - 1,
            fastTypeSpinner.getSelectedItemPosition() - 1,
            chargeTypeSpinner.getSelectedItemPosition() - 1,
            chargeType2Spinner.getSelectedItemPosition() - 1,
            movesAttackerCheckBox.isChecked(),
            movesDefenderCheckBox.isChecked(),
            movesPvpCheckBox.isChecked(),
            savedCheckBox.isChecked(),
            appraisedCheckBox.isChecked(),
            refinableCheckBox.isChecked(),
            hatchedCheckBox.isChecked(),
            speciesCheckBox.isChecked(),
            luckyCheckBox.isChecked(),
            legacyCpCheckBox.isChecked(),
            bestBuddyCheckBox.isChecked(),
            duplicatesCheckBox.isChecked(),
            historyFragment.getHistory().getFilterScope()
    );
  }

  /**
   * Fills all fields in the dialog based on the given filter
   */
  private void populateFields(PokemonFilter filter) {
    nameField.setText(filter.getName());

    // Reverses buildFilter's mapping: a stored -1 ('all') selects position 0, and type 2 selects
    // position 3.
    typeSpinner.setSelection(filter.getType() + 1);

    // Index 0 of each range array is written to the min field and index 1 to the max field, the
    // same pairing buildFilter reads back.
    cpMinField.setText(String.valueOf(filter.getCpRange()[0]));
    cpMaxField.setText(String.valueOf(filter.getCpRange()[1]));

    ivMinField.setText(String.valueOf(filter.getIvRange()[0]));
    ivMaxField.setText(String.valueOf(filter.getIvRange()[1]));

    levelMinField.setText(String.valueOf(filter.getLevelMin()));
    levelMaxField.setText(String.valueOf(filter.getLevelMax()));

    fastTypeSpinner.setSelection(filter.getFastMoveType() + 1);
    chargeTypeSpinner.setSelection(filter.getChargeMoveType() + 1);
    chargeType2Spinner.setSelection(filter.getChargeMove2Type() + 1);

    movesAttackerCheckBox.setChecked(filter.isMovesAttacker());
    movesDefenderCheckBox.setChecked(filter.isMovesDefender());
    movesPvpCheckBox.setChecked(filter.isMovesPvp());

    genderSpinner.setSelection(filter.getGender() + 1);

    savedCheckBox.setChecked(filter.isSaved());
    appraisedCheckBox.setChecked(filter.isAppraised());
    refinableCheckBox.setChecked(filter.isRefinable());
    hatchedCheckBox.setChecked(filter.isHatched());
    speciesCheckBox.setChecked(filter.isSpecies());
    luckyCheckBox.setChecked(filter.isLucky());
    legacyCpCheckBox.setChecked(filter.isLegacyCp());
    bestBuddyCheckBox.setChecked(filter.isBestBuddy());
    duplicatesCheckBox.setChecked(filter.isDuplicates());
  }

  /**
   * Passes the field text and both defaults straight to ParseUtils; parseInt below does the same
   * for whole numbers.
   */
  private static double parseDouble(TextView field, double defaultMin, double defaultMax) {
    return ParseUtils.parseDouble(field.getText().toString(), defaultMin, defaultMax);
  }

  private static int parseInt(TextView field, int defaultMin, int defaultMax) {
    return ParseUtils.parseInt(field.getText().toString(), defaultMin, defaultMax);
  }

  /**
   * A spinner adapter for selecting an element of a certain type
   */
  private static class FilterSpinnerAdapter extends BaseAdapter {
    /**
     * Type ids in display order, where -1 is the entry shown with allLabel.
     */
    private final List<Integer> items;
    private final LayoutInflater inflater;
    private final String allLabel;
    private final LocalizedNames localizedNames;
    private final GameSettings settings;

    private FilterSpinnerAdapter(Context context, List<Integer> items, String allLabel, GameSettings settings) {
      this.inflater = LayoutInflater.from(context);
      this.items = items;
      this.allLabel = allLabel;
      // Built once per adapter from the context's resources and handed to TypeNames for every type
      // label.
      this.localizedNames = new LocalizedNames(context.getResources());
      this.settings = settings;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Integer getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Reuses convertView when one is passed; the inflated layout's root must be a TextView,
        // since it is cast on the next line.
        convertView = inflater.inflate(R.layout.item_team_spinner, parent, false);
      }
      TextView label = (TextView) convertView;

      // A recycled view may still carry the arrow that getView adds, so the drop-down rows clear
      // it first.
      label.setCompoundDrawables(null, null, null, null);

      Integer type = getItem(position);
      // The -1 entry is drawn black on white so it stands apart from the coloured type rows.
      if (type == -1) {
        label.setText(allLabel);
        label.setBackgroundColor(Color.WHITE);
        label.setTextColor(Color.BLACK);
      } else {
        label.setText(TypeNames.getTypeName(type, localizedNames, settings));
        int pos = type;
        // Type ids index TypeColors.COLORS directly, so it needs an entry for every id from 0 to
        // 18 in the range built in D3.
        label.setBackgroundColor(TypeColors.COLORS[pos]);
        label.setTextColor(Color.WHITE);
      }
      return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Renders the closed spinner like a drop-down row, then adds an arrow at the end side.
      TextView view = (TextView) getDropDownView(position, convertView, parent);

      view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
      return view;
    }

    @Override
    public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }
  }

  /**
   * Set the filter shown when the dialog is created.
   */
  public void setFilter(PokemonFilter filter) {
    // Only affects the fields if called before D3, because populateFields reads it only there.
    this.filter = filter;
  }

  /**
   * Set the history fragment that receives the filter.
   */
  public void setHistoryFragment(HistoryFragment historyFragment) {
    // Must be set before OK or reset is pressed, since both buttons call into it.
    this.historyFragment = historyFragment;
  }

  @Override
  public void d2(Bundle savedInstanceState) {
    super.d2(savedInstanceState);
    final Activity parent = R();

    // Get the layout inflater
    LayoutInflater inflater = parent.getLayoutInflater();
    // Inflated with a null parent and kept in a field, because D3 binds widgets from it and puts
    // it in the dialog; d2 must therefore run before D3.
    dialogView = inflater.inflate(R.layout.dialog_history_filter, null);
  }

  @Override
  public void k2() {
    super.k2();
  }


  //--------------------------- DialogFragment overrides ---------------------------

  @Override
  public Dialog D3(final Bundle savedInstanceState) {

    final Context context = f1();
    // The cast to MainActivity gives access to GameSettings; any other host activity would throw
    // ClassCastException here.
    final MainActivity mainActivity = (MainActivity) R();
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);

    // Find relevant ui elements
    nameField = dialogView.findViewById(R.id.history_filter_name);
    // Every look-up goes through dialogView, so each id must exist in the dialog_history_filter
    // layout or the field stays null.
    cpMinField = dialogView.findViewById(R.id.history_filter_cp_min);
    cpMaxField = dialogView.findViewById(R.id.history_filter_cp_max);
    ivMinField = dialogView.findViewById(R.id.history_filter_iv_min);
    ivMaxField = dialogView.findViewById(R.id.history_filter_iv_max);
    levelMinField = dialogView.findViewById(R.id.history_filter_level_min);
    levelMaxField = dialogView.findViewById(R.id.history_filter_level_max);
    typeSpinner = dialogView.findViewById(R.id.history_filter_spinner_type);
    fastTypeSpinner = dialogView.findViewById(R.id.history_filter_spinner_type_fast);
    chargeTypeSpinner = dialogView.findViewById(R.id.history_filter_spinner_type_charge);
    chargeType2Spinner = dialogView.findViewById(R.id.history_filter_spinner_type_charge2);
    genderSpinner = dialogView.findViewById(R.id.history_filter_spinner_gender);
    movesAttackerCheckBox = dialogView.findViewById(R.id.history_filter_moves_attacker);
    movesDefenderCheckBox = dialogView.findViewById(R.id.history_filter_moves_defender);
    movesPvpCheckBox = dialogView.findViewById(R.id.history_filter_moves_pvp);
    savedCheckBox = dialogView.findViewById(R.id.history_filter_saved);
    appraisedCheckBox = dialogView.findViewById(R.id.history_filter_appraised);
    refinableCheckBox = dialogView.findViewById(R.id.checkbox_refinable);
    hatchedCheckBox = dialogView.findViewById(R.id.checkbox_hatched);
    speciesCheckBox = dialogView.findViewById(R.id.checkbox_species);
    luckyCheckBox = dialogView.findViewById(R.id.checkbox_lucky);
    legacyCpCheckBox = dialogView.findViewById(R.id.checkbox_legacy_cp);
    bestBuddyCheckBox = dialogView.findViewById(R.id.checkbox_best_buddy);
    duplicatesCheckBox = dialogView.findViewById(R.id.checkbox_duplicates);

    // Get resources and settings
    final GameSettings settings = mainActivity.getGameSettings();
    Resources resources = getResources();

    // Species names come in the language from GameSettings, and the suggestion list is capped at
    // 200 dp, converted to pixels.
    String[] species = TypeNames.Companion.getSpeciesNames(settings.getLanguage());
    ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(context,
            R.layout.item_autocomplete_dropdown, species);
    final int maxDropDownHeight = 200;
    nameField.setMaxDropDownHeight((int) DisplayUtils.dpToPx(maxDropDownHeight));
    nameField.setAdapter(nameAdapter);

    // Set up gender spinner
    String[] genderOptions = resources.getStringArray(R.array.gender_filter);
    // Replaces the first gender option with the 'gender' label, so position 0, which buildFilter
    // reads as -1, shows as the unset choice.
    genderOptions[0] = resources.getString(R.string.gender);
    ArrayAdapter genderAdapter = new ArrayAdapter<>(context, R.layout.item_team_spinner, genderOptions);
    genderSpinner.setAdapter(genderAdapter);

    // Set up type spinners
    List<Integer> range = new ArrayList<>();
    // Builds ids -1 through 18, twenty entries, so adapter position p holds id p-1; this is the
    // offset buildFilter subtracts and populateFields adds.
    for (int i = -1; i < 19; i++) {
      range.add(i);
    }

    // All four type spinners share one range list and differ only in their 'all' label; the second
    // charge spinner's label gets a '2' suffix.
    typeSpinner.setAdapter(new FilterSpinnerAdapter(context, range, getString(R.string.type), settings));
    fastTypeSpinner.setAdapter(new FilterSpinnerAdapter(context, range, getString(R.string.fast), settings));
    chargeTypeSpinner.setAdapter(new FilterSpinnerAdapter(context, range, getString(R.string.special), settings));
    chargeType2Spinner.setAdapter(new FilterSpinnerAdapter(context, range, getString(R.string.special) + "2", settings));

    // Fill fields
    if (filter == null) {
      // A null starting filter falls back to PokemonFilter's no-argument constructor for the first
      // values shown.
      populateFields(new PokemonFilter());
    } else {
      populateFields(filter);
    }

    // The builder gets the title, dialogView and three buttons: OK builds and applies a filter,
    // cancel only dismisses, and reset hands off to historyFragment.
    builder.s(getString(R.string.filter_dialog_title))
            .t(dialogView)
            .n(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // Reads every widget through buildFilter and passes the result to historyFragment
                // before the dialog is dismissed.
                applyFilter();
                dialog.dismiss();
              }
            })
            .j(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            })
            .l(R.string.filter_reset, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // Reset never calls buildFilter, so anything typed into the dialog is discarded.
                historyFragment.resetFilter();
                dialog.dismiss();
              }
            });
    return builder.a();
  }
}
