/*
 * A fast-scroll strip over a RecyclerView: dragging the track scrolls the list, and list scrolling
 * moves the thumb. A down right of the thumb's x starts a drag, each move maps touch y as a
 * fraction of trackHeight to targetPosition, and dragStarter scrolls there every 16 ms until up or
 * cancel. ScrollListener.onScrolled places the thumb from the visible range. If the adapter
 * implements SectionTitleProvider, a label fades in with the section title and fades out 1.5 s
 * after the last update. setRecyclerView must be called before touches arrive.
 */
package evnorix.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import evnorix.calcy.R;

public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private View scrollBar;
    private View thumb;
    TextView valueView;

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private SectionTitleProvider sectionIndexer;

    ValueAnimator fadeAnimator;

    /**
     * This view's own height from onSizeChanged; both directions scale by it.
     */
    private int trackHeight;
    boolean dragging = false;
    private boolean isIndexed = false;
    /**
     * Time of the last label update, so older posted hides do nothing: updates at 0 and 1000 ms
     * post hides for 1500 and 2500, and only the second fades.
     */
    long lastTouchTime = 0;
    /**
     * Starts true, so the first indexed onScrolled leaves the label unchanged; nothing here sets
     * it back.
     */
    private boolean skipNextUpdate = true;
    private boolean autoHide = true;

    private ScrollListener scrollListener = new ScrollListener();

    int targetPosition = 0;
    Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Reposts itself every 16 ms while dragging, so scrolling runs on a fixed tick rather than
         * per move event. The negative check covers an empty list, where setTargetPosition yields
         * -1.
         */
        private Runnable dragStarter = () -> {
        if(targetPosition >= 0) {
            recyclerView.scrollToPosition(targetPosition);
            if(isIndexed) {
                updateSectionLabel();
            }
        }
        if(dragging) {
            handler.postDelayed(this.dragStarter, 16);
        }
    };

    private Runnable hideValueRunnable = () -> {
            if(System.currentTimeMillis() >= lastTouchTime + 1500) {
                fadeAnimator.reverse();
            }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateViews(context);
    }

    /**
     * Keeps the thumb inside the track: trackHeight 1000, thumb 100 and position 500 give range
     * 900 and y 450.
     */
    private void setPosition(double position) {
        double pos = position / trackHeight;
        int thumbHeight = thumb.getHeight();
        int range = trackHeight - thumbHeight;
        int y = clamp(0, range, (int)(range * pos));
        thumb.setY(y);


    }

    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * y 250 of trackHeight 1000 with itemCount 40 gives 10; y 1000 gives 40, clamped to 39; an
     * empty list gives -1.
     */
    private void setTargetPosition(double y) {

        if(recyclerView != null) {
            int itemCount = layoutManager.j();
            double pos = y / trackHeight;
            int position = clamp(0, itemCount - 1, (int) (pos * itemCount));
            targetPosition = position;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isScrollBarVisible()) {
            //no drag possible if scrollbar is not visible
            return false;
        }
        // Returning true on down makes later events of the gesture come here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > thumb.getX()) {
            startDrag();
            setTargetPosition(event.getY());
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            setTargetPosition(event.getY());
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            stopDrag();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The adapter is examined only here, so set it on the RecyclerView first; a later swap does
     * not change isIndexed.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager == null) {
            throw new IllegalStateException("LayoutManager of RecyclerView is null");
        }
        if(!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("LayoutManager is no LinearLayoutManager");
        }
        this.layoutManager = (LinearLayoutManager) layoutManager;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        isIndexed = adapter instanceof SectionTitleProvider;
        if(isIndexed) {
            sectionIndexer = (SectionTitleProvider) adapter;
        }

        recyclerView.a(scrollListener);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {

            if(!isScrollBarVisible()) {
                //nothing to update while the scrollbar is hidden
                return;
            }

            int firstVisible = layoutManager.G();
            int lastVisible = layoutManager.H();
            int itemCount = layoutManager.j();

            // The ends pin the thumb; otherwise the visible midpoint is used. First 10, last 20,
            // itemCount 101 and trackHeight 1000 give position 15 and y 150.
            int position = 0;
            if (firstVisible == 0) {
                position = 0;
            } else if (lastVisible == itemCount - 1) {
                position = itemCount - 1;
            } else {
                position = (firstVisible + lastVisible) / 2;
            }
            double pos = position / (double)(itemCount - 1);
            double y = trackHeight * pos;
            setPosition(y);

            if(isIndexed) {
                if(skipNextUpdate) {
                    skipNextUpdate = false;
                }else {
                    updateSectionLabel();
                }
            }
        }
    }

     /**
      * A negative first visible position or a null or empty title hides the label at once, without
      * the fade; otherwise it fades in unless already fully shown or fading.
      */
     private void updateSectionLabel() {
        int firstVisible = layoutManager.G(); //top item for vertical layout, left for horizontal
        if(firstVisible < 0) {
            valueView.setAlpha(0);
            return;
        }
        String title = sectionIndexer.getSectionTitle(firstVisible);
        if(title == null || title.isEmpty()) {
            valueView.setAlpha(0);
            return;
        }
        if(valueView.getAlpha() != 1 && !fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
        valueView.setText(title);
        lastTouchTime = System.currentTimeMillis();
        if(autoHide) {
            valueView.postDelayed(hideValueRunnable, 1500);
        }
    }

    private void startDrag() {
        dragging = true;
        handler.postDelayed(dragStarter, 16);
    }

    private void stopDrag() {
        dragging = false;
        handler.removeCallbacks(dragStarter);
    }

    public boolean isScrollBarVisible() {
        return scrollBar.getVisibility() == View.VISIBLE;
    }

    /**
     * While gone, touches are refused and onScrolled returns early, so the thumb stops following
     * the list.
     */
    public void setFastScrollerVisible(boolean visible) {
        scrollBar.setVisibility(visible ? VISIBLE : GONE);
        thumb.setVisibility(visible ? VISIBLE : GONE);
    }

    private void inflateViews(Context context) {
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.vertical_recycler_view_fast_scroller, this);
        thumb = findViewById(R.id.fast_scroller_thumb);
        scrollBar = findViewById(R.id.scroll_bar);
        valueView = (TextView)findViewById(R.id.scroll_value);

        valueView.setAlpha(0);
        // Drives the label's alpha from 0 to 1 over 500 ms; start fades in, reverse fades out.
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setDuration(500);
        fadeAnimator.setRepeatCount(0);
        fadeAnimator.addUpdateListener((animation) -> {
            valueView.setAlpha((Float)animation.getAnimatedValue());
        });
    }

    /**
     * Asked for the first visible position; a null or empty answer hides the label.
     */
    public interface SectionTitleProvider {

        String getSectionTitle(int position);
    }
}
