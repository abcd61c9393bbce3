package app.ui.typeselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.ResourceStrings;

import com.evnorix.calcy.gamestats.Type;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypeSpinnerAdapterTest {

    @Test
    public void selectedViewCarriesTheArrowAndRowsShowTheDefaultTextOrTheType() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(evnorix.calcy.R.style.AppTheme);
        Type fire = Type.FIRE;
        TypeSpinnerAdapter adapter = new TypeSpinnerAdapter(context, new ResourceStrings(context),
                Arrays.asList(Type.NONE, fire), "Type");
        FrameLayout parent = new FrameLayout(context);

        TextView selected = (TextView) adapter.getView(0, null, parent);
        assertEquals("Type", selected.getText().toString());
        assertNotNull(selected.getCompoundDrawablesRelative()[2]);

        TextView row = (TextView) adapter.getDropDownView(0, null, parent);
        TextView reused = (TextView) adapter.getDropDownView(1, row, parent);
        assertSame(row, reused);
        assertEquals(fire.getLocalizedName(new ResourceStrings(context)), reused.getText().toString());
        assertNull(reused.getCompoundDrawablesRelative()[2]);
        assertEquals(1, adapter.indexOfItem(fire));
    }
}
