package com.evnorix.calcy.features.renaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.server.AdSessionTracker;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.MainActivity;

import evnorix.calcy.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The box list, box config and scheme editor screens in MainActivity's navigation host: a box is
 * added with a scheme, then an existing box is renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxScreensTest {

    private MainActivity activity;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private View click(int id) {
        screen().getView().findViewById(id).performClick();
        idle(500);
        return screen().getView();
    }

    @org.junit.Before
    public void fresh() {
        com.evnorix.calcy.ShellRun.reset();
    }

    @After
    public void release() {
        CalcyAppManager.Companion.release();
        AdSessionTracker.Companion.clearCurrent();
    }

    @Test
    public void addRenameAndDeleteABox() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 400 && activity.findViewById(R.id.drawer_layout) == null; i++) {
            idle(50);
        }
        RenamingFormatter formatter = activity.getGlobalState().getRenamer();
        int boxCount = formatter.getHandler().getBoxes().size();
        ((NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment())
                .getNavController().navigate(R.id.boxListFragment);
        idle(500);
        assertTrue(screen() instanceof BoxListFragment);
        RecyclerView list = screen().getView().findViewById(R.id.recyclerView);
        assertEquals(boxCount, list.getChildCount());

        // the menu's add button: the first tap opens the menu, the second picks "add"
        click(R.id.button_add);
        View config = click(R.id.button_add);
        assertTrue(screen() instanceof BoxConfigFragment);
        ((EditText) config.findViewById(R.id.editText_name)).setText("Raid");
        View editor = click(R.id.button_bottom);
        assertTrue(screen() instanceof RenamingFragment);
        EditText scheme = editor.findViewById(R.id.rename_scheme_edit);
        scheme.setText("$Name$ $CP$ $HP$");
        idle(200);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.length_warning).getVisibility());
        // a tapped block goes in at the cursor
        scheme.setText("$CP$ ");
        scheme.setSelection(scheme.length());
        GridView blocks = editor.findViewById(R.id.rename_blocks_gridview);
        for (int i = 0; i < blocks.getAdapter().getCount(); i++) {
            if (blocks.getAdapter().getItem(i) == formatter.getBlocksByName().get("IVPerfect")) {
                blocks.performItemClick(null, i, i);
            }
        }
        idle(200);
        assertEquals("$CP$ $IVPerfect$", scheme.getText().toString());
        // a long press tells what the block is and offers to add it
        blocks.getOnItemLongClickListener().onItemLongClick(blocks, null, 0, 0);
        idle(200);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        RenamingBlock first = (RenamingBlock) blocks.getAdapter().getItem(0);
        String description = first.getDescription(activity.getGlobalState().getResources());
        assertFalse(description.isEmpty());
        assertEquals(description, ((TextView) about.findViewById(R.id.description)).getText().toString());
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(200);
        assertEquals("$CP$ $IVPerfect$" + first.getStorageKey(), scheme.getText().toString());
        scheme.setText("$CP$ $IVPerfect$");
        idle(200);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.length_warning).getVisibility());
        RenamingViewModel model = activity.getGlobalState().getLifecycle().getRenaming();
        String preview = formatter.formatWithScheme(model.getSelectedItem(), formatter.parseScheme("$CP$ $IVPerfect$"));
        assertEquals(preview, ((TextView) editor.findViewById(R.id.rename_example)).getText().toString());
        click(R.id.button_save);

        assertTrue(screen() instanceof BoxListFragment);
        RenamingBox raid = formatter.getHandler().findBoxByName("Raid");
        assertEquals("$CP$ $IVPerfect$", raid.getEnabledScheme().toText());
        list = screen().getView().findViewById(R.id.recyclerView);
        assertEquals(boxCount + 1, list.getChildCount());

        // tapping the new box's row opens its config; a new name is saved to it
        int row = formatter.getHandler().getBoxes().indexOf(raid);
        list.getChildAt(row).performClick();
        idle(500);
        assertTrue(screen() instanceof BoxConfigFragment);
        ((EditText) screen().getView().findViewById(R.id.editText_name)).setText("Raids");
        click(R.id.button_top_right);
        assertEquals("Raids", raid.getName());
        assertTrue(activity.getGlobalState().getSettings().getStringOrDefault("box" + raid.getId(), "").contains("Raids"));

        // deleting asks first, then the box leaves the list and the settings
        assertTrue(screen() instanceof BoxListFragment);
        list = screen().getView().findViewById(R.id.recyclerView);
        list.getChildAt(row).performClick();
        idle(500);
        click(R.id.button_top_left);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(boxCount, formatter.getHandler().getBoxes().size());
        assertFalse(activity.getGlobalState().getSettings().contains("box" + raid.getId()));
    }
}
