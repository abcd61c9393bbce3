package evnorix.views.recyclerview;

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

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.LayoutIds;
import resources.ScrollerViewIds;

/**
 * A RecyclerViewFastScroller specific for vertical scrolling RecyclerViews
 **/
public class VerticalRecyclerViewFastScroller extends FrameLayout {
  private static final String logTag = VerticalRecyclerViewFastScroller.class.getSimpleName();

  private View handle;
  private View defaultScrollbar;
  private TextView bubbleText;

  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private boolean dragging = false;
  private boolean isSectionAdapter = false;
  private SectionNameProvider sectionProvider;
  private int viewHeight;

  private long lastScrollTime = 0;
  private ValueAnimator bubbleAnimator;
  /* Scrolling by default always focuses on the first child view. We ignore that scroll by
    * using this flag. Otherwise we scroll to position, from where we just dragged from, that
    * means we most likely end up on a different position, than the one we started from.
    * Completely unusable behaviour.
    */
  private boolean skipFirstBubble = true;

  public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * The argument order is min, max, value.
   */
  private int clamp(int min, int max, int value) {
    return Math.min(Math.max(min, value), max);
  }

  private static final int bubbleAnimationDuration = 500;
  private static final int hideBubbleAfterMS = 1500;
  private static final int checkBubbleMS = 100;
  private static final int scrollToMS = 16;

  /*
      Within the init method, we will set the screen size information and initialize the
      screen's children views
   */
  private void init(Context context) {
    // Lets children such as the bubble draw beyond this view's bounds.
    this.setClipChildren(false);
    LayoutInflater.from(context).inflate(LayoutIds.scrollerLayout, this);
    handle = this.findViewById(ScrollerViewIds.handleId);
    defaultScrollbar = this.findViewById(ScrollerViewIds.defaultScrollbarId);
    bubbleText = (TextView) this.findViewById(ScrollerViewIds.bubbleTextId);
    // The bubble starts transparent. The animator fades it in over 500 ms, and reverse() fades it
    // out.
    bubbleText.setAlpha(0f);
    bubbleAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(bubbleAnimationDuration);
    bubbleAnimator.setRepeatCount(0);
    bubbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        bubbleText.setAlpha((Float) animation.getAnimatedValue());
      }
    });
  }

  /*
    This checks if the user's finger is within the handle's proximity.
   */
  private boolean isTouchOnHandle(float x) {
    // In RTL the handle is on the left, so a touch counts left of the handle's right edge. In LTR
    // it counts right of the handle's left edge. Only x is checked.
    boolean isRtl = ViewCompat.getLayoutDirection(this) != ViewCompat.LAYOUT_DIRECTION_LTR;

    boolean isOnHandle = isRtl ?
      (x < handle.getX() + handle.getWidth()) :
      (x > handle.getX());

    return isOnHandle;
  }

  private Handler handler = new Handler(Looper.getMainLooper());

  private Runnable hideBubbleRunnable = new Runnable() {
    @Override
    public void run() {
      // Polls every 100 ms until 1500 ms pass with no bubble update, then fades out.
      if(System.currentTimeMillis() - lastScrollTime >= hideBubbleAfterMS) {
        bubbleAnimator.reverse();
        bubbleText.removeCallbacks(this);
      } else {
        bubbleText.postDelayed(this, checkBubbleMS);
      }
    }
  };

  /* The bubble can two states: No text / text. The content is always changing and dependent on the
    * RecyclerView's visisble sections. We call this method to update the bubble visibility and
    * content.
    */
  private void updateBubble() {
    // Uses sectionProvider, so this is only called when isSectionAdapter is set.
    int pos = layoutManager.findFirstVisibleItemPosition();
    boolean posIsValid = pos >= 0;

    if(posIsValid) {
      String text = sectionProvider.getSectionName(pos);
      if(text == null || text.isEmpty()) {
        // Special case for no text
        bubbleText.setAlpha(0f);
        return;
      }

      // Fades in only when the bubble is not fully visible and no fade is running.
      if(bubbleText.getAlpha() != 1 && !bubbleAnimator.isRunning()) {
        // We either have no text, or we fade out. Only animate in if we had no text before
        bubbleAnimator.start();
      }

      bubbleText.setText(text);
      lastScrollTime = System.currentTimeMillis();
      // Each update moves lastScrollTime forward, so pending checks keep repolling instead of
      // hiding.
      bubbleText.postDelayed(hideBubbleRunnable, hideBubbleAfterMS);
    } else {
      bubbleText.setAlpha(0f);
    }
  }

  private void setPosition(double yPos) {
    // Maps y onto the bar minus the handle height. For example, with viewHeight 1000, handle 100
    // and y 500, the handle top is 450.
    double offsetPos = yPos / ((double) viewHeight);
    int handleHeight = handle.getHeight();
    int barHeight = viewHeight;

    int targetY = clamp(0, barHeight - handleHeight, (int) ((barHeight - handleHeight) * offsetPos));
    handle.setY(targetY);
  }

  private void setTargetPosition(double yPos) {
    if(recyclerView != null) {
      int itemCount = layoutManager.getItemCount();
      // For example, with viewHeight 1000, 200 items and y 250, the target is item 50. A y outside
      // the view is clamped to [0, 199].
      targetPosition = clamp(0, itemCount - 1, (int) ((yPos / viewHeight) * itemCount));
    }
  }

  private void startDragging() {
    dragging = true;
    // Scrolling happens every 16 ms from the runnable. Touch events only update targetPosition.
    handler.postDelayed(dragScrollRunnable, scrollToMS);
  }

  private void stopDragging() {
    dragging = false;
    handler.removeCallbacks(dragScrollRunnable);
  }

  private int targetPosition = 0;

  private Runnable dragScrollRunnable = new Runnable() {
    @Override
    public void run() {
      if(layoutManager != null) {
        layoutManager.scrollToPosition(targetPosition);
      }

      if( dragging) {
        // Reposts itself only while dragging. stopDragging also removes any pending run.
        handler.postDelayed(this, scrollToMS);
      }
    }
  };

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // viewHeight scales both the handle and the target item, and is 0 until the first size change.
    viewHeight = h;
  }

  /*
      We will listen for user's input touches
      ACTION_DOWN is triggered when the user touches the screen, ACTION_MOVE is when their
      finger is dragging the screen, and ACTION_UP is when they release their finger.
   */

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While hidden, touches are not consumed.
    if (!isScrollbarVisible()) {
      return false;
    }

    // Consuming ACTION_DOWN on the handle makes the following move and up events reach this view.
    if(event.getAction() == MotionEvent.ACTION_DOWN && isTouchOnHandle(event.getX())) {
      startDragging();
      setTargetPosition(event.getY());
      return true;
    }

    if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
      setTargetPosition(event.getY());
    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      stopDragging();
    }

    return super.onTouchEvent(event);
  }

  public void setScrollbarVisible(boolean visible) {
    this.defaultScrollbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    this.handle.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  private ScrollListener scrollListener = new ScrollListener();
  
  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      // The RecyclerView must already have a LinearLayoutManager when this is called.
      throw new IllegalStateException("LayoutManager of RecyclerView is null");
    }
    
    if (!(layoutManager instanceof LinearLayoutManager)) {
      throw new IllegalStateException("LayoutManager is no LinearLayoutManager");
    }
    this.layoutManager = (LinearLayoutManager) layoutManager;

    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    // Whether the adapter provides section names is checked only here, for the adapter set at this
    // time.
    if(isSectionAdapter = adapter instanceof SectionNameProvider) {
      sectionProvider = (SectionNameProvider) adapter;
    }

    recyclerView.addOnScrollListener(this.scrollListener);
  }
  
  public boolean isScrollbarVisible() {
    return this.defaultScrollbar.getVisibility() == VISIBLE;
  }

  public interface SectionNameProvider {
    String getSectionName(int position);
  }

  /**
   * Custom ScrollListener that relies heavily on first visible position AND last visible position
   * to make the scrollbar transition seamless to the user.
   * The idea is that the scrollbar should only jump from top to end, when the user has reached the
   * recyclerview's end.
   */
  private class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (!isScrollbarVisible()) {
        return;
      }

      int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
      int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
      int totalItemCount = layoutManager.getItemCount();
      int maxPosition = totalItemCount - 1;
      // For example, with first 10 and last 20 visible, the mid position is 15. The top pins to 0
      // and the end pins to maxPosition, so the handle only reaches the bottom at the real end.
      int midItemPosition = (firstVisibleItemPosition == 0) ?
        0 : // Reached the top, so render top position
        lastVisibleItemPosition == maxPosition ? maxPosition : // Reached the end, so render end position
          (firstVisibleItemPosition + lastVisibleItemPosition) / 2; // Place rect in the middle visible recyclerview items.

      // With a single item this is 0.0 / 0.0, which is NaN rather than an exception. Casting NaN
      // to int gives 0, so the handle sits at the top.
      double percentScrolled = ((double) midItemPosition) / ((double) maxPosition);

      double yScrollPos = viewHeight * percentScrolled;
      setPosition(yScrollPos);

      if(isSectionAdapter) {
        // The first scroll after start is ignored for the bubble, as described at skipFirstBubble.
        if(skipFirstBubble) {
          skipFirstBubble = false;
        } else {
          updateBubble();
        }
      }
    }
  };
}
