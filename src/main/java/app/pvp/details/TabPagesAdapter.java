package app.pvp.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager2 adapter over a fixed list of titled pages, each a plain view that the page creates.
 * Pages hear when their view is bound, recycled and left (another page selected, or the pager
 * hidden); PvpPagerAdapter fills it with the PvP details, IV and monster config pages.
 */
public abstract class TabPagesAdapter extends RecyclerView.Adapter<TabPagesAdapter.PageHolder> {
    private final List<TabPage> pages;
    /** Views currently bound, by page position. */
    private final Map<Integer, View> boundViews = new LinkedHashMap<>();
    private int selectedPosition = 0;

    protected TabPagesAdapter(List<TabPage> pages) {
        this.pages = new ArrayList<>(pages);
    }

    public final String getTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /** Every page has its own view type, so a page's view is never handed to another page. */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = pages.get(viewType).createView(parent.getContext());
        // ViewPager2 needs pages that fill it.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        boundViews.put(position, holder.itemView);
        pages.get(position).onBind(holder.itemView);
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        int position = holder.getItemViewType();
        boundViews.remove(position);
        pages.get(position).onRecycle(holder.itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewPager2) {
            ((ViewPager2) parent).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (position != selectedPosition) {
                        deselect(selectedPosition);
                        selectedPosition = position;
                    }
                }
            });
        }
    }

    private void deselect(int position) {
        View view = boundViews.get(position);
        if (view != null) {
            pages.get(position).onDeselect(view);
        }
    }

    /** The pager is shown again: bound pages get their current state. */
    public final void show() {
        for (Map.Entry<Integer, View> entry : new ArrayList<>(boundViews.entrySet())) {
            pages.get(entry.getKey()).onBind(entry.getValue());
        }
    }

    /** The pager is hidden: the page on screen is left. */
    public final void hide() {
        deselect(selectedPosition);
    }

    /** The pager goes away: every bound page is recycled. */
    public final void detach() {
        for (Map.Entry<Integer, View> entry : new ArrayList<>(boundViews.entrySet())) {
            pages.get(entry.getKey()).onRecycle(entry.getValue());
        }
        boundViews.clear();
    }

    public abstract static class TabPage {
        private final String title;

        protected TabPage(String title) {
            this.title = title;
        }

        public final String getTitle() {
            return title;
        }

        public abstract View createView(Context context);

        public void onBind(View view) {
        }

        public void onRecycle(View view) {
        }

        public void onDeselect(View view) {
        }
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View view) {
            super(view);
        }
    }
}
