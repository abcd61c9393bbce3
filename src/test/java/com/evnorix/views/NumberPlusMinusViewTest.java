package com.evnorix.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberPlusMinusViewTest {

    @Test
    public void buttonsStayInsideTheBoundsAndWrapAround() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        NumberPlusMinusView view = new NumberPlusMinusView(context,
                Robolectric.buildAttributeSet().addAttribute(evnorix.calcy.R.attr.min, "1").addAttribute(evnorix.calcy.R.attr.max, "3").build());
        int[] heard = {0};
        view.setOnValueChangedListener(value -> { heard[0] = value; return kotlin.Unit.INSTANCE; });
        assertEquals(1, view.getValue());

        view.findViewById(evnorix.calcy.R.id.buttonIncrease).performClick();
        view.findViewById(evnorix.calcy.R.id.buttonIncrease).performClick();
        assertEquals(3, view.getValue());
        view.findViewById(evnorix.calcy.R.id.buttonIncrease).performClick();
        assertEquals(1, view.getValue());
        assertEquals(1, heard[0]);
        view.findViewById(evnorix.calcy.R.id.buttonDecrease).performClick();
        assertEquals(3, view.getValue());

        view.setValue(9);
        assertEquals(3, view.getValue());

        // typed text leaving the range falls back to the value before the edit
        ((EditText) view.findViewById(evnorix.calcy.R.id.editText)).setText("7");
        assertEquals(3, view.getValue());
    }
}
