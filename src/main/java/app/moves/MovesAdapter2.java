/*
 * Shows a monster's moves as a list, with one MoveRow per move. setData, setUseStab and
 * setUseWeather each store their input, rebuild every row from scratch through MoveRow's factory,
 * and pass the new list to setItems. Binding then copies a row's prepared strings, colour and
 * style onto the four text views that MoveViewHolder holds. No rows appear until setData supplies
 * a monster, because rows are built only while one is set.
 */
package app.moves;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

public final class MovesAdapter2 extends DataListAdapter {
    private final GameStats gameStats;
    /**
     * Stays null until setData is called; while it is null, buildRows returns no rows.
     */
    private MonsterShadow monster;
    private List moves;
    /**
     * Passed to MoveRow as stabBold, which chooses the power figure each row shows.
     */
    private boolean useStab;
    /**
     * Passed to MoveRow as showTypes, which adds type icons, switches to PvP timing and is passed
     * to the calculator.
     */
    private boolean useWeather;

    public MovesAdapter2(Context context, GameStats gameStats) {
        // leaves the base constructor's second argument at its default
        super(context, null, 2, null);
        this.gameStats = gameStats;
        // Starts empty so that buildRows can iterate it even before setData is called.
        this.moves = CollectionsKt.emptyList();
    }

    private List buildRows() {
        MonsterShadow monsterShadow = monster;
        if (monsterShadow == null) {
            return CollectionsKt.emptyList();
        }
        Iterable iterable = moves;
        // Presizes to the size of moves when it is a Collection, and to 10 otherwise.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(
                    MoveRow.Companion.create(
                    monsterShadow,
                    (Move) it.next(),
                    useWeather,
                    useStab,
                    gameStats
            ));
        }
        return arrayList;
    }

    private void refreshRows() {
        setItems(buildRows());
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, Object data) {
        // Both casts rely on createViewHolder making every holder and on buildRows putting only
        // MoveRow items in the list.
        bindRow((MoveViewHolder) viewHolder, (MoveRow) data);
    }

    public void bindRow(MoveViewHolder viewHolder, MoveRow data) {
        viewHolder.getItemView().setBackgroundColor(data.getColor());
        viewHolder.getNameView().setText(data.getMoveName());
        viewHolder.getPowerView().setText(data.getPower());
        // A null typeface with style 1 or 0 gives the default font in bold or normal, so a move
        // with STAB shows its power in bold.
        viewHolder.getPowerView().setTypeface(null, data.getStab());
        viewHolder.getTimeView().setText(data.getTime());
        viewHolder.getEnergyView().setText(data.getEnergy());
    }

    @Override
    public MoveViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflate(R.layout.item_moves_list, parent);
        return new MoveViewHolder(view);
    }

    /**
     * Both values are replaced together before the rebuild. moves is iterated directly, so a null
     * list would throw once a monster is set.
     */
    public final void setData(MonsterShadow monster, List moves) {
        this.monster = monster;
        this.moves = moves;
        refreshRows();
    }

    /**
     * Each flag setter rebuilds all rows at once, so changing both flags rebuilds the list twice.
     */
    public final void setUseStab(boolean useStab) {
        this.useStab = useStab;
        refreshRows();
    }

    public final void setUseWeather(boolean useWeather) {
        this.useWeather = useWeather;
        refreshRows();
    }

    /**
     * Looks up the four text views once per inflated item, so binding does not repeat
     * findViewById.
     */
    public static final class MoveViewHolder extends BaseViewHolder {
        private final TextView energyView;
        private final TextView nameView;
        private final TextView powerView;
        private final TextView timeView;

        public MoveViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.listitem_textview_name);
            this.timeView = (TextView) view.findViewById(R.id.listitem_textview_time);
            this.energyView = (TextView) view.findViewById(R.id.listitem_textview_energy);
            this.powerView = (TextView) view.findViewById(R.id.listitem_textview_power);
        }

        public final TextView getEnergyView() {
            return this.energyView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getPowerView() {
            return this.powerView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }
    }
}
