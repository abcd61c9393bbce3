package com.evnorix.overlay.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import picker.FilterableListPickerDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlayCompatAutoCompleteTextTest {

    @Test
    public void tapOpensTheSearchablePickerAndAPickFillsTheField() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), evnorix.calcy.R.style.AppTheme);
        OverlayCompatAutoCompleteText field = new OverlayCompatAutoCompleteText(context, Robolectric.buildAttributeSet().build());
        field.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[] {"Charmander", "Squirtle", "Bulbasaur"}));
        FilterableListPickerDialog popup = OverlayCompatAutoCompleteText.getListPopup(field);

        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 5f, 0));
        assertTrue(popup.isShowing());

        View root = popup.getView();
        ((TextView) root.findViewById(evnorix.calcy.R.id.searchView)).setText("sa");
        RecyclerView list = root.findViewById(evnorix.calcy.R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Bulbasaur", field.getText().toString());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
    }
}
