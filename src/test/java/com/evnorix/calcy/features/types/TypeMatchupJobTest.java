package com.evnorix.calcy.features.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.braveto.BraveToView;
import app.braveto.TypeSelectionView;
import app.resources.ResourceStrings;

import com.evnorix.calcy.FeatureScreensTest;
import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Type;

import evnorix.calcy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Type selection from the drawer hands the chosen pair to the BraveTo matchups through the nav action. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TypeMatchupJobTest {

    @After
    public void release() {
        ShellRun.reset();
    }

    @Test
    public void pickedTypesShowTheirMatchups() throws Exception {
        Activity main = FeatureScreensTest.open(R.id.typeSelectionFragment);
        GlobalState state = GlobalState.getInstance();
        GameStats gameStats = state.getGameStats();
        ResourceStrings resources = state.getResources();
        TypeSelectionView selection = FeatureScreensTest.find(main.getWindow().getDecorView(), TypeSelectionView.class);
        assertFalse(selection.findViewById(R.id.button).isEnabled());
        RecyclerView types = selection.findViewById(R.id.recyclerView);
        types.scrollToPosition(Type.WATER.getIndex());
        ShellRun.idle(100);
        types.findViewHolderForAdapterPosition(Type.WATER.getIndex()).itemView.performClick();
        types.scrollToPosition(Type.FAIRY.getIndex());
        ShellRun.idle(100);
        types.findViewHolderForAdapterPosition(Type.FAIRY.getIndex()).itemView.performClick();
        selection.findViewById(R.id.button).performClick();
        ShellRun.idle(500);

        // the nav action opens the matchups of the chosen pair
        BraveToView matchups = FeatureScreensTest.find(main.getWindow().getDecorView(), BraveToView.class);
        assertEquals(Type.WATER.getDisplayName(resources), ((TextView) matchups.findViewById(R.id.defender_type1)).getText().toString());
        RecyclerView rows = matchups.findViewById(R.id.recyclerView);
        assertEquals(Type.Companion.getTypes().size(), rows.getAdapter().getItemCount());
        // The weakest attacker against water/fairy comes first.
        double weakest = Double.MAX_VALUE;
        Type weakestType = null;
        for (Type type : Type.Companion.getTypes()) {
            double attack = gameStats.getTypeEffectiveness(type, Type.WATER) * gameStats.getTypeEffectiveness(type, Type.FAIRY);
            if (attack < weakest) {
                weakest = attack;
                weakestType = type;
            }
        }
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals(weakestType.getDisplayName(resources), first.getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Deals " + Math.round(weakest * 100) + "% damage to "));
    }
}
