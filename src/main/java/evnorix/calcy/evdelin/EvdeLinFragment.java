/*
 * Shows one selected monster's details and lets the user enter IVs and a level to see CP, HP, the
 * DPS of each move set and a list of counter attackers. selectMonster resolves forms through
 * FormAdapter and the form spinner and stores the chosen id in the shared EvdeLinViewModel.
 * updateCardContents then fills the info and IV cards and starts background threads that load the
 * attacker and move lists. StatsUpdateTask reads the pickers on the UI thread, computes away from
 * it and writes the labels back. The isUpdating flag is raised while fields are set from code, and
 * card open states and checkbox choices are kept in default shared preferences.
 */
package evnorix.calcy.evdelin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evnorix.calcy.MainService;
import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;
import evnorix.calcy.data.MonsterData;
import evnorix.calcy.data.MoveCalc;
import evnorix.calcy.display.NameFormatter;
import evnorix.calcy.display.TypeColors;
import evnorix.calcy.history.CategoryStore;
import evnorix.calcy.renaming.RenamingHelper;
import evnorix.calcy.view.IVView;
import evnorix.views.NumberPlusMinusView;

/**
 * The current monster is known only through viewModel's id. Every view field below stays null
 * until onCreateView has inflated the layout, so methods that touch them depend on that having
 * happened.
 */
public class EvdeLinFragment extends BaseFragment
{
    // Input fields
    AutoCompleteTextView monsterNameInput;
    private NumberPlusMinusView numberPicker;
    private Spinner formSpinner;
    private NumberPlusMinusView attPicker, defPicker, staPicker;
    EvdeLinViewModel viewModel;
    FormAdapter formAdapter;

    // IV view
    private IVView ivView;

    // CP and HP view
    TextView cpText;
    private TextView hpText;

    // Level view
    SeekBar levelSeekBar;
    private TextView levelText;
    private TextView catchFleeRateText;
    private Button levelMinusButton, levelPlusButton;

    // General info
    private TextView typeText;
    private TextView attText, defText, staText;

    // Attackers
    ListView attackerListView;
    AttackerAdapter attackerAdapter;
    List<MonsterData.PokemonAttacker> attackerList;
    CheckBox legendariesCheckBox;

    // Moves
    List<MoveCalc.MoveSet> moveSets;
    ListView movesListView;
    MoveSetAdapter moveAdapter;
    CheckBox legacyMovesCheckBox, singleMoveSetCheckBox;

    // Card views
    ViewGroup infoCard, ivCard, movesCard, countersCard;

    // Preferences
    SharedPreferences prefs;

    // Other state information
    Handler handler;
    boolean isUpdating = false; // flag when updating input fields
    private boolean firstResume = true;
    /**
     * Open state of each of the four cards, read from preferences in onViewCreated. When a card is
     * closed, loadAttackers and loadMoves leave its list's visibility alone.
     */
    boolean generalOpen = true, ivOpen = true, movesOpen = true, countersOpen = true;
    /**
     * True only when the current monster has at least one base stat above 1. When it is false,
     * updateStats shows "?" instead of running StatsUpdateTask.
     */
    private boolean hasStats = false;
    /**
     * Each of these runnables holds this fragment and is reused for every load. loadAttackers and
     * loadMoves start a new Thread on the same instance each time they are called.
     */
    Runnable refreshRunnable = new RefreshRunnable(this);
    private Runnable loadAttackersTask = new LoadAttackersRunnable(this);
    Runnable clearSelectionRunnable = new ClearSelectionRunnable(this);
    private Runnable loadMovesTask = new LoadMovesRunnable(this);

    static final String TAG = EvdeLinFragment.class.getSimpleName();

    /**
     * Converts seek bar progress, which moves in half-level steps, into a level. Progress 0 gives
     * 1.0, 1 gives 1.5, 58 gives 30.0 and the maximum of 78 gives 40.0.
     * StatsUpdateTask.onPreExecute repeats this formula.
     */
    private double getLevel()
    {
        return (double)(levelSeekBar.getProgress())/2.0 + 1.0;
    }

    private RenamingHelper getRenamer()
    {
        return RenamingHelper.getInstance(k());
    }

    final void saveToHistory()
    {
        // If any picker or the seek bar is unbound, the save is abandoned: an error is logged and
        // a generic message is shown through the main service, if there is one.
        if(attPicker == null || defPicker == null || staPicker == null || numberPicker == null || levelSeekBar == null)
        {
            Log.e(TAG, "Some view is null - can't save to history");
            MainService service = getMainService();
            if(service != null)
                service.showMessage("Error");
            return;
        }
        int monsterId = viewModel.getMonsterId();
        int iv_att = attPicker.getValue();
        int iv_def = defPicker.getValue();
        int iv_sta = staPicker.getValue();
        double level = getLevel();
        // CP and HP come from the same MonsterData calls and the same inputs that StatsUpdateTask
        // uses, so the saved numbers match the ones shown for this picker and level state.
        int cp = MonsterData.calculateCp(monsterId, iv_att, iv_def, iv_sta, level);
        int hp = MonsterData.calculateHp(monsterId, iv_sta, level);
        // When no row is selected, getSelectedItem returns a placeholder whose move ids are -1, so
        // the entry is saved with both move ids set to -1.
        MoveCalc.MoveSet moves = moveAdapter.getSelectedItem().moveSet;
        CategoryStore.CategoryItem item = new CategoryStore.CategoryItem(monsterId, level, cp, hp, -1, moves.fastMoveId, moves.specialMoveId);
        item.setManualEntry(true);
        // The entry is stored only through the confirm dialog. SaveYesListener receives the
        // prepared item, while SaveNoListener gets only the fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        // Ask if the user is sure about this
        builder.setTitle(R.string.save_to_history)
                .setMessage(String.format(Locale.getDefault(), a(R.string.save_to_history_message), item.getDescription()))
                .setPositiveButton(R.string.yes, new SaveYesListener(this, item))
                .setNegativeButton(R.string.no, new SaveNoListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void loadAttackers()
    {
        // The list is hidden only while its card is open, so a closed card's children keep the
        // GONE state set by setCardChildrenVisibility. Each call runs the load on a new background
        // thread.
        if(countersOpen)
            attackerListView.setVisibility(View.INVISIBLE);
        new Thread(loadAttackersTask).start();
    }

    private void loadMoves()
    {
        // Same pattern as loadAttackers, applied to the move list and its card's open state.
        if(movesOpen)
            movesListView.setVisibility(View.INVISIBLE);
        new Thread(loadMovesTask).start();
    }

    /**
     * Adapter for the counters list. setAttackers turns each raw attacker into an AttackerItem
     * with names, colors and DPS text worked out in advance, so getView only copies fields into a
     * recycled row.
     */
    static class AttackerAdapter extends BaseAdapter
    {
        private List<AttackerItem> attackers;
        private LayoutInflater inflater;
        /**
         * Default marker put in front of STAB move names. It is replaced by the renamer's marker
         * plus a space when a RenamingHelper instance is returned.
         */
        private String stabPrefix = "\u271D ";

        AttackerAdapter(EvdeLinFragment fragment)
        {
            inflater = fragment.r();
            RenamingHelper renamer = fragment.getRenamer();
            if(renamer != null)
                stabPrefix = renamer.getMoveMarker() + " ";
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            AttackerViewHolder holder;
            // View-holder pattern: a row is inflated and tagged with a new holder only when no
            // recycled view is passed in; otherwise the holder stored in the tag is reused.
            if(row == null)
            {
                row = inflater.inflate(R.layout.item_evdelin_attacker_list, parent, false);
                holder = new AttackerViewHolder(row);
                row.setTag(holder);
            }
            else
                holder = (AttackerViewHolder) row.getTag();
            AttackerItem mon = getItem(position);
            holder.nameView.setText(mon.name);
            holder.fastView.setText(mon.fastName);
            holder.fastView.setTextColor(mon.fastColor);
            // STAB moves are drawn bold italic and other moves bold, on top of the view's current
            // typeface.
            holder.fastView.setTypeface(holder.fastView.getTypeface(), mon.fastStab ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            holder.specialView.setText(mon.specialName);
            holder.specialView.setTextColor(mon.specialColor);
            holder.specialView.setTypeface(holder.specialView.getTypeface(), mon.specialStab ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            holder.dpsView.setText(mon.dpsText);
            return row;
        }

        public void setAttackers(List<MonsterData.PokemonAttacker> attackers)
        {
            // Builds a new list on each call instead of appending, so earlier attackers are
            // dropped. The argument must not be null, because it is iterated directly.
            this.attackers = new ArrayList<>();
            for(MonsterData.PokemonAttacker mon : attackers)
                this.attackers.add(new AttackerItem(mon));
            notifyDataSetChanged();
        }

        static private class AttackerViewHolder
        {
            TextView nameView;
            TextView fastView, specialView;
            TextView dpsView;
            AttackerViewHolder(View row)
            {
                nameView = (TextView) row.findViewById(R.id.name);
                fastView = (TextView) row.findViewById(R.id.fast_move);
                specialView = (TextView) row.findViewById(R.id.special_move);
                dpsView = (TextView) row.findViewById(R.id.dps);
            }
        }

        class AttackerItem
        {
            String name;
            String fastName, specialName, dpsText;
            /**
             * The chained assignment starts both colors at TypeColors.DEFAULT_COLOR; the
             * constructor then overwrites them with the move-type colors.
             */
            int fastColor, specialColor = fastColor = TypeColors.DEFAULT_COLOR;
            float fastAlpha = 1.f, specialAlpha = 1.f;
            boolean fastStab = false, specialStab = false;

            AttackerItem(MonsterData.PokemonAttacker mon)
            {
                name = NameFormatter.getMonsterName(mon.monsterId);
                fastName = NameFormatter.getMoveName(mon.fastMoveId);
                // When MoveCalc.isStabMove reports a match, the marker is put before the move name
                // and the alpha is set to 0.6. The same is done for the special move below.
                fastStab = MoveCalc.isStabMove(mon.monsterId, mon.fastMoveId);
                if(fastStab)
                {
                    fastName = stabPrefix + fastName;
                    fastAlpha = 0.6f;
                }
                specialName = NameFormatter.getMoveName(mon.specialMoveId);
                specialStab = MoveCalc.isStabMove(mon.monsterId, mon.specialMoveId);
                if(specialStab)
                {
                    specialName = stabPrefix + specialName;
                    specialAlpha = 0.6f;
                }
                fastColor = TypeColors.getTypeColor(MoveCalc.getMoveType(mon.fastMoveId));
                specialColor = TypeColors.getTypeColor(MoveCalc.getMoveType(mon.specialMoveId));
                // DPS is shown with one decimal in the device locale, so 12.345 becomes "12.3", or
                // "12,3" in a locale that uses a decimal comma.
                dpsText = String.format(Locale.getDefault(), "%.1f", mon.dps);
            }
        }

        @Override
        public int getCount()
        {
            // Until setAttackers has run the list is null, and the adapter reports zero rows.
            if(attackers == null)
                return 0;
            return attackers.size();
        }

        @Override
        public AttackerItem getItem(int position)
        {
            // Expects setAttackers to have run and the position to be in range; no bounds check is
            // made here.
            return attackers.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Adapter for the move-set list, capped at maxRows real rows plus one trailing "..." row. It
     * keeps one TextView per shown position in dpsLabels, so StatsUpdateTask can rewrite DPS text
     * without rebinding the list, and it tracks a single selected row. It reads the fragment's
     * pickers and view model, which is why it is an inner, non-static class.
     */
    class MoveSetAdapter extends BaseAdapter
    {
        private List<MoveItem> moveSetItems;
        private LayoutInflater inflater;
        private int maxRows;
        private TextView[] dpsLabels;
        private final String logTag = MoveSetAdapter.class.getSimpleName();
        private final int selectedColor = Color.rgb(235,235,235);
        /**
         * The first set whose relativeDps is exactly 1, found in setMoveSets. Its DPS at the
         * current attack IV and level is used to scale every other set.
         */
        private MoveCalc.MoveSet bestMoveSet = null;
        /**
         * DPS of bestMoveSet for the current attack IV and level, or -1 when there is no best set.
         */
        private double bestDps = 0.;
        /**
         * Position of the highlighted row, or -1 when nothing is selected.
         */
        private int selectedPosition = -1;
        private String stabPrefix = "\u271D ";

        MoveSetAdapter(EvdeLinFragment fragment, int maxRows)
        {
            RenamingHelper renamer = fragment.getRenamer();
            if(renamer != null)
                stabPrefix = renamer.getMoveMarker() + " ";
            inflater = fragment.r();
            this.maxRows = maxRows;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            MoveViewHolder holder;
            if(row == null)
            {
                row = inflater.inflate(R.layout.item_evdelin_moveset_list, parent, false);
                holder = new MoveViewHolder(row);
                row.setTag(holder);
            }
            else
                holder = (MoveViewHolder) row.getTag();

            // Position maxRows is the extra placeholder row that getCount adds once there are at
            // least maxRows sets. It has no item behind it and shows "..." in light gray in all
            // four columns. With maxRows 50 and 120 sets, rows 0 to 49 are real and row 50 is the
            // placeholder.
            if(position == maxRows) // this is the last row
            {
                row.setBackgroundColor(Color.TRANSPARENT);
                holder.fastView.setText("...");
                holder.fastView.setTextColor(Color.LTGRAY);
                holder.fastView.setTypeface(holder.fastView.getTypeface(), Typeface.BOLD);

                holder.specialView.setText("...");
                holder.specialView.setTextColor(Color.LTGRAY);
                holder.specialView.setTypeface(holder.specialView.getTypeface(), Typeface.BOLD);

                holder.dpsView.setText("...");
                holder.dpsView.setTextColor(Color.LTGRAY);
                holder.dpsView.setTypeface(holder.dpsView.getTypeface(), Typeface.BOLD);

                holder.performanceView.setText("...");
                holder.performanceView.setTextColor(Color.LTGRAY);
                holder.performanceView.setTypeface(holder.performanceView.getTypeface(), Typeface.BOLD);

                return row;
            }

            // The background is always reset, otherwise a row recycled from the selected position
            // would keep its highlight.
            row.setBackgroundColor(position == selectedPosition ? selectedColor : Color.TRANSPARENT);
            MoveItem move = getItem(position);
            holder.fastView.setText(move.fastName);
            holder.fastView.setTextColor(move.fastColor);
            holder.fastView.setTypeface(holder.fastView.getTypeface(), move.moveSet.fastStab ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            holder.specialView.setText(move.specialName);
            holder.specialView.setTextColor(move.specialColor);
            holder.specialView.setTypeface(holder.specialView.getTypeface(), move.moveSet.specialStab ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            // A recycled dpsView can still be registered under its old position. Clearing that
            // slot first keeps each label in at most one slot, so setDpsText never writes position
            // 3's value into a row that now shows position 12.
            for(int i = 0; i < dpsLabels.length; i++)
                if(dpsLabels[i] == holder.dpsView)
                    dpsLabels[i] = null;
            dpsLabels[position] = holder.dpsView;
            // When there is a best set, a row's DPS is bestDps scaled by its relative DPS: bestDps
            // 12.0 and relativeDps 0.8 show "9.6". Otherwise each set's DPS is computed from its
            // base DPS, the monster, the attack IV and the level.
            if(bestMoveSet != null && bestDps != -1.)
                holder.dpsView.setText(String.format(Locale.getDefault(), "%.1f", bestDps * move.moveSet.relativeDps));
            else
                holder.dpsView.setText(String.format(Locale.getDefault(), "%.1f", MoveCalc.calculateDps(move.moveSet.baseDps, viewModel.getMonsterId(), attPicker.getValue(), getLevel(), false)));
            holder.performanceView.setTextColor(move.performanceColor);
            holder.performanceView.setText(move.performanceText);

            return row;
        }

        @Override
        public MoveItem getItem(int i)
        {
            return moveSetItems.get(i);
        }

        /**
         * Recomputes bestDps from bestMoveSet's base DPS. The value -1 marks that there is no best
         * set, which makes callers fall back to computing each set on its own.
         */
        public void updateBestDps(int monsterId, int attIv, double level)
        {
            if(bestMoveSet == null)
                bestDps = -1.;
            else
                bestDps = MoveCalc.calculateDps(bestMoveSet.baseDps, monsterId, attIv, level, false);
        }

        /**
         * Positions that are bound to no row hold null, and positions past the array end do not
         * exist. In either case the exception is caught and printed, so a caller looping over
         * every position carries on.
         */
        public void setDpsText(int position, String dps)
        {
            try
            {
                dpsLabels[position].setText(dps);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        public void toggleSelection(int position)
        {
            // Positions outside the real items, including the "..." row, are ignored with a
            // warning.
            if(position < 0 || position >= moveSetItems.size())
            {
                Log.w(logTag, "Invalid position: " + position);
                return;
            }
            // Tapping the selected row again clears the selection; tapping any other row moves the
            // selection there.
            selectedPosition = selectedPosition == position ? -1 : position;
            notifyDataSetChanged();
        }

        public MoveItem getSelectedItem()
        {
            // A new placeholder is built on each call, with both move ids set to -1 and every DPS
            // value set to -1.
            if(selectedPosition == -1)
            {
                // nothing selected: return an empty move set
                return new MoveItem(new MoveCalc.MoveSet(-1, -1, -1., -1., -1., false, false));
            }
            return getItem(selectedPosition);
        }

        /**
         * Replaces every item, takes the first set with relativeDps of exactly 1 as the best set,
         * clears the selection and recomputes bestDps from the current pickers and level.
         * dpsLabels is sized to the number of real rows that can be shown: with maxRows 50 and 120
         * sets that is min(50, 120) = 50.
         */
        public void setMoveSets(List<MoveCalc.MoveSet> moveSets)
        {
            moveSetItems = new ArrayList<>();
            for(MoveCalc.MoveSet moveSet : moveSets)
                moveSetItems.add(new MoveItem(moveSet));
            bestMoveSet = null;
            if(moveSetItems != null)
            {
                for(MoveItem item : moveSetItems)
                {
                    // Exact floating-point equality: only a relativeDps of exactly 1.0 marks the
                    // best set, and if none matches, bestMoveSet stays null.
                    if(item.moveSet.relativeDps == 1.)
                    {
                        bestMoveSet = item.moveSet;
                        break;
                    }
                }
            }
            selectedPosition = -1;
            updateBestDps(viewModel.getMonsterId(), attPicker.getValue(), getLevel());
            dpsLabels = new TextView[Math.min(maxRows, moveSetItems.size())];
            notifyDataSetChanged();
        }

        private class MoveViewHolder
        {
            TextView fastView, specialView, dpsView, performanceView;
            MoveViewHolder(View row)
            {
                fastView = (TextView) row.findViewById(R.id.fast_move);
                specialView = (TextView) row.findViewById(R.id.special_move);
                dpsView = (TextView) row.findViewById(R.id.dps);
                performanceView = (TextView) row.findViewById(R.id.performance);
            }
        }

        /**
         * Works out the display fields for one move set in advance. The colors stay at the default
         * when either move id is -1, as in the empty placeholder.
         */
        private class MoveItem
        {
            MoveCalc.MoveSet moveSet;
            String fastName, specialName, performanceText;
            int fastColor, specialColor = fastColor = TypeColors.DEFAULT_COLOR, performanceColor;
            float fastAlpha = 1.f, specialAlpha = 1.f;
            MoveItem(MoveCalc.MoveSet moveSet)
            {
                this.moveSet = moveSet;
                fastName = NameFormatter.getMoveName(moveSet.fastMoveId);
                if(moveSet.fastStab)
                {
                    fastName = stabPrefix + fastName;
                    fastAlpha = 0.6f;
                }
                specialName = NameFormatter.getMoveName(moveSet.specialMoveId);
                if(moveSet.specialStab)
                {
                    specialName = stabPrefix + specialName;
                    specialAlpha = 0.6f;
                }
                // set colors
                if(moveSet.fastMoveId != -1 && moveSet.specialMoveId != -1)
                {
                    fastColor = TypeColors.getTypeColor(MoveCalc.getMoveType(moveSet.fastMoveId));
                    specialColor = TypeColors.getTypeColor(MoveCalc.getMoveType(moveSet.specialMoveId));
                }
                // relativeDps as a percentage with one decimal: 0.873 gives "87.3".
                performanceText = String.format(Locale.getDefault(), "%.1f", moveSet.relativeDps*100);
                // The color is taken from a gradient over relativeDps values from 0.65 to 1.0.
                performanceColor = TypeColors.getGradientColor(moveSet.relativeDps, 0.65, 1., false);
            }
        }

        @Override
        public int getCount()
        {
            if(moveSetItems == null)
                return 0;
            // From maxRows items upward, only maxRows rows plus the "..." row are reported. With
            // maxRows 50, 50 items give 51 rows, while 49 items give 49.
            if(moveSetItems.size() >= maxRows)
                return maxRows+1;
            return moveSetItems.size();
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }
    }

    /**
     * The view model comes from a provider built on d(), so the selected monster id is kept in
     * EvdeLinViewModel rather than in a fragment field. f(true) is called afterwards.
     */
    @Override
    public void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);
        viewModel = ViewModelProviders.of(d()).get(EvdeLinViewModel.class);

        f(true);
    }

    /**
     * Detaches the value-change listeners from all four pickers after the superclass call;
     * onViewCreated is where they are attached.
     */
    @Override
    public void Z()
    {
        super.Z();
        numberPicker.setOnValueChangedListener(null);
        attPicker.setOnValueChangedListener(null);
        defPicker.setOnValueChangedListener(null);
        staPicker.setOnValueChangedListener(null);
    }

    /**
     * Re-selects the stored monster, or id 0 when none is stored (-1). forceUpdate is set so every
     * card is refreshed even when the id is unchanged, and focus is then taken off the name field.
     */
    @Override
    public void ca()
    {
        super.ca();
        if(firstResume)
            firstResume = false;
        selectMonster(viewModel.getMonsterId() != -1 ? viewModel.getMonsterId() : 0, true);
        monsterNameInput.clearFocus();
    }

    /**
     * Rejects ids that MonsterData does not accept before starting a background thread that runs
     * LoadMonsterRunnable for that index.
     */
    private void loadMonster(int index)
    {
        if(!MonsterData.isValidId(index))
        {
            Log.e(TAG, "Invalid monster ID");
            return;
        }

        new Thread(new LoadMonsterRunnable(this, index)).start();
    }

    /**
     * Fills the info and IV cards on the calling thread, then requests CP and HP without moves and
     * starts the attacker and move loads. The Trace section makes the whole method show up as one
     * named block in system traces.
     */
    private void updateCardContents(int monsterId)
    {
        Trace.beginSection("EvdeLinFragment.updateCardContents");
        // The catch/flee rate is shown as a whole percent: 0.25 becomes "25%".
        catchFleeRateText.setText(String.format(Locale.getDefault(), "%.0f%%",MonsterData.getCatchFleeRate(monsterId)*100.));
        Spanned typeString = NameFormatter.getTypeText(monsterId, getRenamer(), true);
        typeText.setText(typeString);
        // update IV view and display IV values numerically
        int attIv = MonsterData.getBaseStat(monsterId, 0);
        int defIv = MonsterData.getBaseStat(monsterId, 1);
        int staIv = MonsterData.getBaseStat(monsterId, 2);
        // A monster counts as having stats when any base stat is above 1. Otherwise the IV view is
        // zeroed and all three numbers show "?".
        hasStats = attIv > 1 || defIv > 1 || staIv > 1;
        if(hasStats)
        {
            ivView.setIvValues(attIv, defIv, staIv);
            ivView.invalidate();

            int[] ranks = MonsterData.getStatRanks(monsterId);
            // Ranks are added only when exactly three come back, giving text such as "190 (#42)";
            // otherwise the plain numbers are shown.
            if(ranks == null || ranks.length != 3)
            {
                attText.setText(String.valueOf(attIv));
                defText.setText(String.valueOf(defIv));
                staText.setText(String.valueOf(staIv));
            }
            else
            {
                attText.setText(String.format(Locale.getDefault(), "%d (#%d)", attIv, ranks[0]));
                defText.setText(String.format(Locale.getDefault(), "%d (#%d)", defIv, ranks[1]));
                staText.setText(String.format(Locale.getDefault(), "%d (#%d)", staIv, ranks[2]));
            }
        }
        else
        {
            ivView.setIvValues(0., 0., 0.);
            ivView.invalidate();
            attText.setText("?");
            defText.setText("?");
            staText.setText("?");
        }

        // Passing false skips the DPS part of StatsUpdateTask, because the move list is reloaded
        // just after this call.
        updateStats(false);
        // update attacker list
        loadAttackers();
        // load moves
        loadMoves();
        Trace.endSection();
    }

    /**
     * Changes visibility only when it differs from the requested state. Hiding uses GONE, so a
     * hidden spinner takes no space.
     */
    private void setFormSpinnerVisible(boolean visible)
    {
        if(visible)
        {
            if(formSpinner.getVisibility() != View.VISIBLE)
                formSpinner.setVisibility(View.VISIBLE);
        }
        else
        {
            if(formSpinner.getVisibility() != View.GONE)
                formSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the work across threads. onPreExecute reads the IVs and level from the views on the
     * UI thread, doInBackground computes CP, HP and, optionally, the DPS strings, and
     * onPostExecute writes them back. The fragment is held through a WeakReference, and each phase
     * returns early once the fragment is gone.
     */
    private static class StatsUpdateTask extends AsyncTask<Boolean, Void, Boolean>
    {
        private WeakReference<EvdeLinFragment> fragmentRef;
        private String levelTextValue, cpValue, hpValue;
        private int attIv, defIv, staIv;
        private double level;
        boolean includeMoves;
        MoveSetAdapter moveSetAdapterRef;
        private String[] dpsValues;

        public StatsUpdateTask(EvdeLinFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Boolean ... params)
        {
            EvdeLinFragment fragment = fragmentRef.get();
            if(fragment == null)
            {
                this.cancel(true);
                return false; // just return any value
            }
            // params[0] decides whether the move DPS is recomputed too, so execute must be given
            // exactly one Boolean.
            includeMoves = params[0];
            int monsterId = fragment.viewModel.getMonsterId();
            int cp = MonsterData.calculateCp(monsterId, attIv, defIv, staIv, level);
            int hp = MonsterData.calculateHp(monsterId, staIv, level);
            levelTextValue = String.format(Locale.getDefault(), "%.1f", level);
            cpValue = String.valueOf(cp);
            hpValue = String.valueOf(hp);

            if(includeMoves)
            {
                moveSetAdapterRef = fragment.moveAdapter;
                // update the best dps first
                moveSetAdapterRef.updateBestDps(monsterId, attIv, level);
                // update the dps labels
                dpsValues = new String[moveSetAdapterRef.getCount()];
                // Stops at the smaller of the adapter's row count and the number of real items, so
                // getItem is never asked for a position past the list. Entries beyond that limit
                // stay null.
                for(int pos = 0; pos < moveSetAdapterRef.getCount() && pos < moveSetAdapterRef.moveSetItems.size(); pos++)
                {
                    if(moveSetAdapterRef.bestMoveSet == null || moveSetAdapterRef.bestDps == -1.)
                        dpsValues[pos] = String.format(Locale.getDefault(), "%.1f", MoveCalc.calculateDps(moveSetAdapterRef.getItem(pos).moveSet.baseDps, monsterId, attIv, level, false));
                    else
                        dpsValues[pos] = String.format(Locale.getDefault(), "%.1f", moveSetAdapterRef.bestDps * moveSetAdapterRef.getItem(pos).moveSet.relativeDps);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute()
        {
            EvdeLinFragment fragment = fragmentRef.get();
            if(fragment == null)
            {
                this.cancel(true);
                return;
            }
            attIv = fragment.attPicker.getValue();
            defIv = fragment.defPicker.getValue();
            staIv = fragment.staPicker.getValue();
            // Same half-step formula as getLevel: progress 58 gives 30.0.
            level = fragment.levelSeekBar.getProgress()/2.0 + 1;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // When the fragment has been released, nothing is written.
            EvdeLinFragment fragment = fragmentRef.get();
            if(fragment == null)
                return;
            fragment.levelText.setText(levelTextValue);
            fragment.cpText.setText(cpValue);
            fragment.hpText.setText(hpValue);
            // moveSetAdapterRef and dpsValues are only filled when includeMoves is true, so they
            // are read only under the same condition.
            if(includeMoves)
                for(int i = 0; i < dpsValues.length; i++)
                    moveSetAdapterRef.setDpsText(i, dpsValues[i]);
        }
    }

    /**
     * Without base stats there is nothing to compute, so CP and HP show "?". Otherwise a new task
     * is created on each call, because an AsyncTask instance can be executed only once.
     */
    private void updateStats(boolean includeMoves)
    {
        if(!hasStats)
        {
            cpText.setText("?");
            hpText.setText("?");
        }
        else
            (new StatsUpdateTask(this)).execute(includeMoves);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Binds every view, sets defaults and adapters and restores the checkbox states. Listeners
        // are attached later, in onViewCreated, so no listener is in place while the defaults here
        // are set.
        View rootView = inflater.inflate(R.layout.fragment_evdelin, container, false);
        setTitle(R.string.evdelin);

        // A Handler built with no argument is bound to the looper of the thread that runs this
        // method.
        handler = new Handler();

        // Initialize views
        monsterNameInput = (AutoCompleteTextView) rootView.findViewById(R.id.monster_name);
        numberPicker = (NumberPlusMinusView) rootView.findViewById(R.id.number_picker);
        formSpinner = (Spinner) rootView.findViewById(R.id.spinner_form);

        attPicker = (NumberPlusMinusView) rootView.findViewById(R.id.picker_att);
        defPicker = (NumberPlusMinusView) rootView.findViewById(R.id.picker_def);
        staPicker = (NumberPlusMinusView) rootView.findViewById(R.id.picker_sta);
        ivView = (IVView) rootView.findViewById(R.id.iv_view);

        cpText  = (TextView) rootView.findViewById(R.id.textview_cp);
        hpText  = (TextView) rootView.findViewById(R.id.textview_hp);
        levelSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        levelText = (TextView) rootView.findViewById(R.id.textview_level);
        catchFleeRateText = (TextView) rootView.findViewById(R.id.textview_catch_flee_rate);

        typeText = (TextView) rootView.findViewById(R.id.textview_type);
        attText = (TextView) rootView.findViewById(R.id.textview_att);
        defText = (TextView) rootView.findViewById(R.id.textview_def);
        staText = (TextView) rootView.findViewById(R.id.textview_sta);
        attackerListView = (ListView) rootView.findViewById(R.id.listview_evdelin_attacker);
        legendariesCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_legendaries);
        legacyMovesCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_legacy_moves);
        singleMoveSetCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_single_move_sets);
        movesListView = (ListView) rootView.findViewById(R.id.listview_evdelin_moves);
        levelMinusButton = (Button) rootView.findViewById(R.id.level_minus);
        levelPlusButton = (Button) rootView.findViewById(R.id.level_plus);

        infoCard = (ViewGroup) rootView.findViewById(R.id.cardView_info);
        ivCard = (ViewGroup) rootView.findViewById(R.id.cardView_iv);
        movesCard = (ViewGroup) rootView.findViewById(R.id.cardView_moves);
        countersCard  = (ViewGroup) rootView.findViewById(R.id.cardView_counters);

        prefs = PreferenceManager.getDefaultSharedPreferences(k());

        // Set up adapters and blank out views
        Context context = rootView.getContext();
        // Names are loaded on demand. If none come back, a single "err" entry stops the adapter
        // from being given null.
        if(!NameFormatter.isLoaded())
            NameFormatter.load(x());
        String[] monsters = NameFormatter.getMonsterNames();

        if(monsters == null)
            monsters = new String[]{"err"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        context,
                        R.layout.item_autocomplete_dropdown,
                        monsters
                );

        monsterNameInput.setAdapter(adapter);

        numberPicker.setMax(809);
        numberPicker.setValue(1);

        formAdapter = new FormAdapter();
        formSpinner.setVisibility(View.GONE); // not visible initially
        // Tints the spinner's background with the accent color.
        formSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        formSpinner.setAdapter(formAdapter);

        // Set up IV view
        try
        {
            // setMaxValues declares IOException; a failure is printed, and the view still receives
            // zero IV values on the next line.
            ivView.setMaxValues(350, 350, 350);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        ivView.setIvValues(0., 0., 0.);

        // Each IV starts at 15 and the level seek bar at progress 58, which getLevel turns into
        // level 30.0; the maximum of 78 stands for level 40.0.
        attPicker.setValue(15);
        defPicker.setValue(15);
        staPicker.setValue(15);
        levelSeekBar.setMax(78); // half level increments
        levelSeekBar.setProgress(58);

        attackerAdapter = new AttackerAdapter(this);
        attackerListView.setAdapter(attackerAdapter);
        // The move list shows at most 50 real rows before the "..." row.
        moveAdapter = new MoveSetAdapter(this, 50);
        movesListView.setAdapter(moveAdapter);

        // restore preferences
        legendariesCheckBox.setChecked(prefs.getBoolean("pref_evdelin_include_legendaries", true));
        // When no preference is stored, legendaries default to included, while legacy moves and
        // the single-move-set option default to off.
        legacyMovesCheckBox.setChecked(prefs.getBoolean("pref_evdelin_include_legacy_moves", false));
        singleMoveSetCheckBox.setChecked(prefs.getBoolean("pref_evdelin_only_one_move_set", false));

        return rootView;
    }

    /**
     * The gym output item opens the general view when no monster is chosen (-1) or the current
     * monster's view otherwise, and consumes the event. The history item navigates but still falls
     * through to the superclass result.
     */
    @Override
    public boolean b(MenuItem item)
    {
        int id = item.getItemId();

        if(id == R.id.main_menu_gym_output)
        {
            MainService service = getMainService();
            if (service != null)
            {
                if (viewModel.getMonsterId() == -1)
                    service.showGymOutput(true);
                else
                    service.showGymOutputForMonster(true, viewModel.getMonsterId(), true);
            }
            return true;
        }
        if(id == R.id.main_menu_history)
        {
            // show history fragment
            NavHostFragment.findNavController(this).navigate(R.id.action_global_historyFragment);
        }
        return super.b(item);
    }

    /**
     * Makes the gym output and history menu items visible on this screen.
     */
    @Override
    public void b(Menu menu)
    {
        super.b(menu);
        // enable buttons
        menu.findItem(R.id.main_menu_gym_output).setVisible(true);
        menu.findItem(R.id.main_menu_history).setVisible(true);
    }

    /**
     * Attaches every listener, collapses the cards stored as closed without animation, and then
     * stores any "id" argument in the view model.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // set listeners
        monsterNameInput.setOnItemClickListener(new MonsterSelectListener(this));
        formSpinner.setOnItemSelectedListener(new FormSelectedListener(this));
        infoCard.findViewById(R.id.title).setOnClickListener(new InfoCardClickListener(this));
        ivCard.findViewById(R.id.title).setOnClickListener(new IvCardClickListener(this));
        movesCard.findViewById(R.id.title).setOnClickListener(new MovesCardClickListener(this));
        countersCard.findViewById(R.id.title).setOnClickListener(new CountersCardClickListener(this));
        // read card visibilities from preferences
        generalOpen = prefs.getBoolean("pref_evdelin_general_open", true);
        ivOpen = prefs.getBoolean("pref_evdelin_iv_open", true);
        movesOpen = prefs.getBoolean("pref_evdelin_moves_open", true);
        countersOpen = prefs.getBoolean("pref_evdelin_counter_open", true);
        if(!generalOpen)
            setCardChildrenVisibility(infoCard, View.GONE, false);
        if(!ivOpen)
            setCardChildrenVisibility(ivCard, View.GONE, false);
        if(!movesOpen)
            setCardChildrenVisibility(movesCard, View.GONE, false);
        if(!countersOpen)
            setCardChildrenVisibility(countersCard, View.GONE, false);

        levelMinusButton.setOnClickListener(new LevelMinusClickListener(this));
        levelPlusButton.setOnClickListener(new LevelPlusClickListener(this));
        movesListView.setOnItemClickListener(new MoveSetItemClickListener(this));
        levelSeekBar.setOnSeekBarChangeListener(new LevelSeekBarListener(this));
        numberPicker.setOnValueChangedListener(new AttPickerListener(this));
        attPicker.setOnValueChangedListener(new DefPickerListener(this));
        defPicker.setOnValueChangedListener(new StaPickerListener(this));
        staPicker.setOnValueChangedListener(new StaPickerChangeListener(this));
        view.findViewById(R.id.textview_save).setOnClickListener(new SaveHistoryClickListener(this));
        legacyMovesCheckBox.setOnCheckedChangeListener(new LegacyMovesCheckListener(this));
        legendariesCheckBox.setOnCheckedChangeListener(new LegendariesCheckListener(this));
        singleMoveSetCheckBox.setOnCheckedChangeListener(new SingleMoveSetCheckListener(this));
        view.findViewById(R.id.button_search_string).setOnClickListener(new SearchClickListener(this));

        // check for arguments
        Bundle args = i();
        if(args != null && args.containsKey("id"))
        {
            int monsterId = args.getInt("id", -1);
            viewModel.setMonsterId(monsterId);
        }
    }

    /**
     * Lists the selectable forms of one base monster for the spinner. setBaseId rebuilds the list,
     * and getItem returns null for out-of-range positions.
     */
    class FormAdapter extends BaseAdapter
    {
        private List<FormItem> forms;
        private int baseId;

        public FormAdapter()
        {
            super();
            forms = new ArrayList<>();
        }

        class FormItem
        {
            int formId;
            String formName;

            FormItem(int formId, String formName)
            {
                this.formId = formId;
                this.formName = formName;
            }
        }

        /**
         * Linear search that returns the first position whose formId matches, or -1 when none
         * does.
         */
        int indexOfForm(int formId)
        {
            for(int i = 0; i < this.getCount(); i++)
                if(getItem(i).formId == formId)
                    return i;
            return -1;
        }

        /**
         * baseId starts at 0, so a first call with 0 returns at once. Passing -1 empties the list
         * without changing baseId. Invalid ids are logged and ignored, which leaves the previous
         * list in place.
         */
        public void setBaseId(int monsterId)
        {
            // Return immediately if the base Id did not change
            if(baseId == monsterId)
                return;

            // Clear forms if base id is -1
            if(monsterId == -1)
            {
                forms.clear();
                notifyDataSetChanged();
                return;
            }

            if(!MonsterData.isValidId(monsterId))
            {
                Log.e(TAG, "FormAdapter() - setBaseId(): invalid monsterId: " + monsterId);
                return;
            }
            baseId = monsterId;

            forms.clear();

            // When no form array is available, the list stays empty because it was cleared above,
            // and no change notification is sent.
            int[] formIds = MonsterData.getFormIds(baseId);
            if(formIds == null)
            {
                Log.e(TAG, "Could not obtain forms array for monsterId " + monsterId);
                return;
            }
            for(int formId : formIds)
            {
                // Skip entries that have forms of their own
                if(MonsterData.hasForms(formId))
                    continue;
                FormItem formItem = new FormItem(formId, NameFormatter.getFormName(formId));
                // Place primary forms at top of list
                if(MonsterData.isPrimaryForm(formId))
                    forms.add(0, formItem);
                else
                    forms.add(formItem);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return forms.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Spinner rows are single TextViews inflated on demand; getView returns the same
            // layout for the closed spinner.
            if(convertView == null)
                convertView = LayoutInflater.from(k()).inflate(R.layout.item_spinner_forms, parent, false);
            TextView tv = (TextView) convertView;
            tv.setText(getItem(position).formName);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public FormItem getItem(int position)
        {
            if(position >= 0 && position < this.getCount())
                return forms.get(position);
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Handles three cases. A monster with forms selects the form at spinner position 0, a form
     * selects itself in its base's spinner, and a plain monster hides the spinner. In both form
     * cases the view model gets the spinner's selected form id rather than monsterId, and the name
     * field shows the base monster's name.
     */
    private void selectMonster(int monsterId, boolean forceUpdate)
    {
        // The same id without forceUpdate leaves nothing to refresh.
        if(monsterId == viewModel.getMonsterId() && !forceUpdate)
            // nothing to do
            return;

        // check if id is valid
        if(!MonsterData.isValidId(monsterId))
        {
            Log.w(TAG, "Invalid monster id: " + monsterId);
            return;
        }

        // set the new monster and base on that update name label
        boolean monsterIsBase = false; // flag to display the base monster name in name field
        // check if monster has forms
        if(MonsterData.hasForms(monsterId))
        {
            // isUpdating is raised before the spinner is refilled and selected, and it is cleared
            // only after the cards have been refreshed at the end of the method.
            isUpdating = true;
            formAdapter.setBaseId(monsterId);
            setFormSpinnerVisible(true);
            formSpinner.setSelection(0);
            // Reads back the spinner's selection, which requires the adapter to hold at least one
            // form at position 0.
            viewModel.setMonsterId(((FormAdapter.FormItem)formSpinner.getSelectedItem()).formId);
            monsterIsBase = true;
        }
        else if(!MonsterData.isForm(monsterId))
        {
            // this monster is not a form so just display the monster name
            viewModel.setMonsterId(monsterId);
            setFormSpinnerVisible(false);
        }
        else
        {
            isUpdating = true;
            formAdapter.setBaseId(MonsterData.getBaseId(monsterId));
            setFormSpinnerVisible(true);
            formSpinner.setSelection(formAdapter.indexOfForm(monsterId));
            viewModel.setMonsterId(((FormAdapter.FormItem)formSpinner.getSelectedItem()).formId);
            monsterIsBase = true;
        }
        // update the number field
        isUpdating = true;
        int dexNumber = MonsterData.getDexNumber(viewModel.getMonsterId());
        if(monsterIsBase)
            monsterNameInput.setText(NameFormatter.getMonsterName(MonsterData.getBaseId(viewModel.getMonsterId())));
        else
            monsterNameInput.setText(NameFormatter.getMonsterName(viewModel.getMonsterId()));
        // The picker is changed only when the dex number differs from its current value.
        if(numberPicker.getValue() != dexNumber)
            numberPicker.setValue(dexNumber);
        // hide the keyboard, update the cards and stop updating
        InputMethodManager imm = (InputMethodManager) k().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.hideSoftInputFromWindow(monsterNameInput.getWindowToken(), 0);
        monsterNameInput.clearFocus();
        updateCardContents(viewModel.getMonsterId());
        isUpdating = false;
    }

    /**
     * Looks up the card by id under the view returned by H(). If that view is null, the call is
     * logged and skipped.
     */
    private void setCardVisible(int cardId, boolean isVisible, boolean animate)
    {
        View rootView = H();
        if(rootView == null)
        {
            Log.e(TAG, "view is null");
            return;
        }
        setCardChildrenVisibility((ViewGroup)rootView.findViewById(cardId), isVisible ? View.VISIBLE : View.GONE, animate);
    }

    /*
     * Set the visibility of all children of the given card except the views
     * with id = R.id.title or R.id.progressBar
     * */
    private void setCardChildrenVisibility(ViewGroup viewGroup, int visibility, boolean animate)
    {
        // A moves card with 30 or more rows is shown or hidden without a transition, even when
        // animate was requested.
        if(animate && viewGroup.getId() == R.id.cardView_moves && moveAdapter != null && moveAdapter.getCount() >= 30)
        {
            Log.w(TAG, "Not animating show/hide card process");
            animate = false;
        }
        if(animate)
            TransitionManager.beginDelayedTransition((ViewGroup)viewGroup.getParent());
        for(int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View childView = viewGroup.getChildAt(i);
            // The title stays visible, so a collapsed card can still be tapped open again through
            // the click listener set in onViewCreated.
            if(childView.getId() == R.id.title || childView.getId() == R.id.progressBar)
                continue;
            childView.setVisibility(visibility);
        }
    }
}
