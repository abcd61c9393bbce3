/*
 * Spinner adapter listing a monster's moves, where a null entry stands for no move. Each row shows
 * the move name on its type color, marks moves that the monster's hasMoveFromPool accepts with a
 * trailing cross, and uses bold text when DpsCalculator reports STAB for this monster and move.
 * positionOf maps a move back to its row.
 */
package app.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewHolder;
import app.adapters.DataListAdapter;
import app.adapters.SimpleViewHolder;
import app.config.AppSettings;

import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;

import java.util.List;

import evnorix.calcy.R;

import kotlin.jvm.internal.Intrinsics;

public final class MoveSpinnerAdapter extends DataListAdapter {
    private final GameStats gameStats;
    private final MonsterStats monster;

    public MoveSpinnerAdapter(Context context, MonsterStats monster, List data, GameStats gameStats) {
        super(context, data);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.monster = monster;
        this.gameStats = gameStats;
    }

    @Override
    public void onBindData(BaseViewHolder holder, Object item) {
        bindData((SimpleViewHolder) holder, (Move) item);
    }

    /**
     * Matches by equals through indexOf and returns -1 when the move is not in the list.
     */
    public final int positionOf(Move move) {
        return getItems().indexOf(move);
    }

    public void bindData(SimpleViewHolder holder, Move data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A null move renders as "-" on the placeholder color from AppSettings and returns before
        // the typeface is set.
        if (data == null) {
            ((TextView) holder.getView()).setBackgroundColor(AppSettings.INSTANCE.getPlaceholderColor());
            ((TextView) holder.getView()).setText("-");
            return;
        }
        String name = data.getName();
        ((TextView) holder.getView()).setBackgroundColor(data.getType().getColor());

        // Computed once up front and used only to choose the typeface below.
        boolean handTest = DpsCalculator.instance.hasStab(monster, data);

        if (monster.hasMoveFromPool(data)) {
            // Example: a move named Abc that passes hasMoveFromPool is shown as "Abc ✝".
            String label = name + " ✝";
            ((TextView) holder.getView()).setText(label);
        }
        else {
            ((TextView) holder.getView()).setText(name);
        }
        // Style 1 is bold and 0 is normal. Both branches set the style, so a holder bound again
        // for another move does not keep the earlier style.
        if (handTest) {
            ((TextView) holder.getView()).setTypeface(null, 1);        }
        else {
            ((TextView) holder.getView()).setTypeface(null, 0);
        }

    }
    @Override
    public SimpleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Each row is a single TextView inflated from item_spinner_moves, and bindData casts
        // holder.getView() to that type.
        View view = inflate(R.layout.item_spinner_moves, parent);
        return new SimpleViewHolder(view);
    }


}
