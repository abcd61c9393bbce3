package com.evnorix.overlay.picker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.GameDataUpdater;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntryListAdapterTest {

    @Test
    public void filterNarrowsWidensAndMapsClicksBackToTheWrappedItem() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayAdapter<String> names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[] {"Charmander", "Squirtle", "Charizard", "Bulbasaur"});
        int[] picked = {-1};
        EntryListAdapter adapter = new EntryListAdapter(names) {
            @Override
            public void bindItem(int listPos, GameDataUpdater entry) {
                picked[0] = listPos;
            }
        };
        assertEquals(4, adapter.getItemCount());

        adapter.applyFilter("CHAR");
        assertEquals(2, adapter.getItemCount());
        adapter.applyFilter("chari");
        assertEquals(1, adapter.getItemCount());
        adapter.onItemClicked(0);
        assertEquals(2, picked[0]);

        adapter.applyFilter("sa");
        assertEquals(1, adapter.getItemCount());
        adapter.applyFilter("");
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void aShrunkWrappedListIsShownAndClickedAsItNowIs() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayAdapter<String> names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("Charmander", "Squirtle", "Charizard", "Bulbasaur")));
        int[] picked = {-1};
        EntryListAdapter adapter = new EntryListAdapter(names) {
            @Override
            public void bindItem(int listPos, GameDataUpdater entry) {
                picked[0] = listPos;
            }
        };
        new RecyclerView(context).setAdapter(adapter);

        names.remove("Squirtle");
        assertEquals(3, adapter.getItemCount());
        adapter.applyFilter("chari");
        adapter.onItemClicked(0);
        assertEquals(1, picked[0]);
    }
}
