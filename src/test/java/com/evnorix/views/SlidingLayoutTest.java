package com.evnorix.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingLayoutTest {

    @Test
    public void slidesInAndOutThroughItsFourStates() {
        Context context = RuntimeEnvironment.getApplication();
        SlidingLayout banner = new SlidingLayout(context, null) {};
        List<Integer> states = new ArrayList<>();
        banner.setOnStateChangedListener((layout, state) -> states.add(state));

        banner.slideIn();
        banner.slideIn();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        banner.slideOut();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // showing, shown, hiding, hidden; the second slideIn while showing does nothing
        assertEquals(Arrays.asList(2, 3, 1, 0), states);
    }
}
