package com.evnorix.views.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalRecyclerViewFastScrollerTest {

    @Test
    public void draggingTheThumbJumpsTheList() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        VerticalRecyclerViewFastScroller scroller = new VerticalRecyclerViewFastScroller(context, null);
        scroller.setRecyclerView(list);
        FrameLayout root = new FrameLayout(context);
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        root.addView(scroller, new FrameLayout.LayoutParams(-1, -1));
        layout(root);
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        long now = SystemClock.uptimeMillis();
        scroller.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 479f, 400f, 0));
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        scroller.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 479f, 400f, 0));
        layout(root);

        // halfway down the bar is item 50 of 100
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 20);
        assertTrue(layoutManager.findFirstVisibleItemPosition() <= 50 && 50 <= layoutManager.findLastVisibleItemPosition());
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
