package com.evnorix.calcy.features.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.evnorix.calcy.calc.League2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evnorix.calcy.R;

/** The PvP screens' league selector: a tap selects its league, highlights it and tells the listener once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PvpLeagueSelectionViewTest {
    @Test
    public void tapSelectsHighlightsAndNotifiesOnce() {
        PvpLeagueSelectionView view = new PvpLeagueSelectionView(RuntimeEnvironment.getApplication(), null);
        List<League2> heard = new ArrayList<>();
        view.setOnSelectionChangedListener(heard::add);
        assertEquals(League2.GREAT, view.getSelectedLeague());

        ImageView ultra = view.findViewById(R.id.ultra);
        ultra.performClick();
        ultra.performClick();

        assertEquals(League2.ULTRA, view.getSelectedLeague());
        assertEquals(List.of(League2.ULTRA), heard);
        assertNotNull(ultra.getBackground());
        assertNull(((ImageView) view.findViewById(R.id.great)).getBackground());
    }
}
