package com.evnorix.overlay.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import picker.ListPickerDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlayCompatSpinnerTest {

    @Test
    public void dropDownOpensInAnOverlayAndAPickSelectsTheItem() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), evnorix.calcy.R.style.AppTheme);
        OverlayCompatSpinner spinner = new OverlayCompatSpinner(context, Robolectric.buildAttributeSet().build());
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"Great", "Ultra", "Master"}));
        ListPickerDialog popup = OverlayCompatSpinner.getDropdownPopup(spinner);

        spinner.performClick();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getRecyclerView();
        assertEquals(3, list.getAdapter().getItemCount());

        View root = popup.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, spinner.getSelectedItemPosition());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
    }
}
