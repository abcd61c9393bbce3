package com.evnorix.views.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClearableAutoCompleteTextViewTest {

    @Test
    public void clearButtonShowsWithTextAndATapOnItClearsTheField() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        ClearableAutoCompleteTextView field = new ClearableAutoCompleteTextView(context, null);
        field.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        field.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 400, 100);
        assertNull(field.getCompoundDrawablesRelative()[2]);

        field.setText("Pika");
        assertNotNull(field.getCompoundDrawablesRelative()[2]);

        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 395f, 50f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 395f, 50f, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void dropDownIsCappedOnlyWhenTheMatchesOutgrowTheCap() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        MaxDropDownHeightAutoCompleteTextView field = new MaxDropDownHeightAutoCompleteTextView(context, null);
        field.setMaxDropDownHeight(100);
        field.setAdapter(new ArrayAdapter<>(context, evnorix.calcy.R.layout.item_autocomplete_dropdown, new String[] {"a", "b"}));

        field.onFilterComplete(50);
        assertEquals(100, field.getDropDownHeight());
        field.onFilterComplete(1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, field.getDropDownHeight());
    }
}
