package com.evnorix.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnorix.views.recyclerview.MaxHeightRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaxHeightContainersTest {

    @Test
    public void tallContentIsCappedAtMaxHeightUnderAnAtMostSpec() {
        Context context = RuntimeEnvironment.getApplication();
        MaxHeightScrollView scroll = new MaxHeightScrollView(context, Robolectric.buildAttributeSet().build());
        FrameLayout content = new FrameLayout(context);
        content.setMinimumHeight(1000);
        scroll.addView(content, new ViewGroup.LayoutParams(-1, -2));
        scroll.setMaxHeight(300);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(300, scroll.getMeasuredHeight());

        // an exact height is left alone
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(800, scroll.getMeasuredHeight());

        MaxHeightRecyclerView list = new MaxHeightRecyclerView(context, null);
        list.setMinimumHeight(1000);
        list.setMaxHeight(300);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(300, list.getMeasuredHeight());

        // a parent limit below maxHeight is kept
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(200, list.getMeasuredHeight());
    }
}
