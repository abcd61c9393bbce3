package com.evnorix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TriStateCheckBoxTest {

    @Test
    public void clickCyclesThroughTheThreeStates() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        TriStateCheckBox box = new TriStateCheckBox(context, null);
        assertEquals(TriStateCheckBox.State.UNCHECKED, box.getState());

        box.performClick();
        assertEquals(TriStateCheckBox.State.CHECKED_TRUE, box.getState());
        assertTrue(box.isChecked());

        box.performClick();
        assertEquals(TriStateCheckBox.State.CHECKED_FALSE, box.getState());
        assertTrue(box.isChecked());

        box.performClick();
        assertEquals(TriStateCheckBox.State.UNCHECKED, box.getState());
        assertFalse(box.isChecked());

        box.setChecked(false);
        assertEquals(TriStateCheckBox.State.UNCHECKED, box.getState());
    }
}
