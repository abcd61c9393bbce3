package com.evnorix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FabMenuTest {

    @Test
    public void mainButtonOpensTheMenuAndASubButtonIsReportedAfterItCloses() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), evnorix.calcy.R.style.AppTheme);
        ConstraintLayout parent = new ConstraintLayout(context);
        int[] ids = {View.generateViewId(), View.generateViewId(), View.generateViewId(), View.generateViewId()};
        for (int i = 0; i < 4; i++) {
            View child = i % 2 == 0 ? new FloatingActionButton(context) : new TextView(context);
            child.setId(ids[i]);
            parent.addView(child);
        }
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        FabMenu menu = new FabMenu(parent, Arrays.asList(new Pair<>(ids[0], ids[1]), new Pair<>(ids[2], ids[3])));
        int[] selected = {0};
        menu.setListener(id -> selected[0] = id);

        parent.findViewById(ids[0]).performClick();
        assertTrue(menu.getOnBackPressedCallback().isEnabled());

        parent.findViewById(ids[2]).performClick();
        assertFalse(menu.getOnBackPressedCallback().isEnabled());
        assertEquals(0, selected[0]);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ids[2], selected[0]);
        assertFalse(menu.collapseIfExpanded());
    }
}
