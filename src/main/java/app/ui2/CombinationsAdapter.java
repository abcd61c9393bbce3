package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.gamedata.CombLevelStats;
import app.gamedata.IvCombination;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.history.HistoryItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the IV combinations (attack/defense/HP at a level) that fit the shown item; the one the
 * item is fixed to is highlighted.
 */
public final class CombinationsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private HistoryItem item;
    private List<CombLevelStats> combinations = Collections.emptyList();

    public CombinationsAdapter(Context context, CombinationCache combinationStorage) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItem(HistoryItem item) {
        this.item = item;
        this.combinations = item == null ? Collections.emptyList() : (List<CombLevelStats>) item.getCombinations();
        notifyDataSetChanged();
    }

    /** The combinations whose stat range the view shows. */
    public List<CombLevelStats> getPercentRange() {
        return combinations;
    }

    @Override
    public int getCount() {
        return combinations.size();
    }

    @Override
    public Object getItem(int position) {
        return combinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        CombLevelStats comb = combinations.get(position);
        view.setText(String.format(Locale.getDefault(), "%d / %d / %d   L%s   %.1f%%", comb.getAttack(), comb.getDefense(),
                comb.getHp(), comb.getLevel() % 1 == 0 ? String.valueOf((int) comb.getLevel()) : String.valueOf(comb.getLevel()),
                comb.getStatFactor() * 100));
        IvCombination fixed = item != null ? item.getIvCombination() : null;
        view.setBackgroundColor(fixed != null && comb.matchesComb(fixed) ? 0x401565C0 : Color.TRANSPARENT);
        return view;
    }
}
