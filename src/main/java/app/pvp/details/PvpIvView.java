package app.pvp.details;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AutocompleteItem;
import app.evdelin.PvpIvListEntry;
import app.list.ModelListAdapter;
import app.recycler.ClickableDataAdapter;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.arena.PvpLeagueSelectionView;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.List;

import evnorix.calcy.R;

/**
 * The IV page of the PvP output: league, evolution, XL candy and best buddy choices above the IV
 * combinations ranked by the presenter. Every choice goes to the presenter, which pushes the new
 * rows back through PvpItemView.
 */
public final class PvpIvView extends FrameLayout implements PvpDetailsPresenter.PvpItemView {
    private final PvpDetailsPresenter viewModel;
    private final PvpLeagueSelectionView leagueSelector;
    private final Spinner evolutionSpinner;
    private final CheckBox xlCandyCheckBox;
    private final CheckBox bestBuddyCheckBox;
    private final RecyclerView list;
    private final ModelListAdapter evolutionAdapter;
    private final PvpIvAdapter adapter;
    private List<MonsterShadow> evolutions = new ArrayList<>();

    public PvpIvView(Context context, PvpDetailsPresenter viewModel) {
        super(context);
        this.viewModel = viewModel;
        View.inflate(context, R.layout.pvp_iv, this);
        leagueSelector = findViewById(R.id.league_selector);
        evolutionSpinner = findViewById(R.id.spinner_form);
        xlCandyCheckBox = findViewById(R.id.pvp_iv_allow_xl_candy);
        bestBuddyCheckBox = findViewById(R.id.pvp_iv_allow_buddy);
        list = findViewById(R.id.list);

        evolutionAdapter = new ModelListAdapter(context, R.layout.item_spinner_forms);
        evolutionSpinner.setAdapter(evolutionAdapter);
        adapter = new PvpIvAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context));

        leagueSelector.setOnSelectionChangedListener(viewModel::setLeague);
        evolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.setSelectedEvo((MonsterShadow) ((AutocompleteItem.SpinnerItem) evolutionAdapter.getItem(position)).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        xlCandyCheckBox.setOnCheckedChangeListener((button, checked) -> viewModel.setIncludeXlCandy(checked));
        bestBuddyCheckBox.setOnCheckedChangeListener((button, checked) -> viewModel.setIncludeBestBuddy(checked));
        adapter.setListener(new ClickableDataAdapter.DataClickListener() {
            @Override
            public void onClick(int position, Object item) {
                viewModel.onIvEntrySelected((PvpIvListEntry) item);
            }

            @Override
            public boolean onLongClick(int position, Object item) {
                return false;
            }
        });
    }

    public PvpDetailsPresenter getViewModel() {
        return viewModel;
    }

    @Override
    public void applyFilters(List filters) {
        evolutions = new ArrayList<>((List<MonsterShadow>) filters);
        evolutionAdapter.setItemNames(evolutions);
    }

    @Override
    public void applyEvolution(MonsterStats evoForm) {
        for (int i = 0; i < evolutions.size(); i++) {
            if (evolutions.get(i).getMonster().equals(evoForm)) {
                if (evolutionSpinner.getSelectedItemPosition() != i) {
                    evolutionSpinner.setSelection(i);
                }
                return;
            }
        }
    }

    @Override
    public void reset() {
        list.setVisibility(INVISIBLE);
    }

    @Override
    public void applyVisuals(League2 league, List pvpIvVisual, boolean delayed) {
        leagueSelector.setLeague(league);
        adapter.updateItems(pvpIvVisual);
        list.setVisibility(VISIBLE);
    }

    @Override
    public void applyToggles(boolean xlCandy, boolean bestBuddy) {
        xlCandyCheckBox.setChecked(xlCandy);
        bestBuddyCheckBox.setChecked(bestBuddy);
    }
}
