package com.evnorix.calcy.features.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.braveto.BraveToView;
import app.braveto.TypeSelectionView;
import app.resources.ResourceStrings;
import app.server.AdSessionTracker;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Type;

import evnorix.calcy.R;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Type selection hands the chosen pair to the BraveTo matchups, as the two fragments join them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypeMatchupJobTest {

    @After
    public void closeTracker() {
        AdSessionTracker.Companion.clearCurrent();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTypesShowTheirMatchups() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        GlobalState state = new GlobalState(context, AdSessionTracker.Companion.getOrCreate(context));
        GameStats gameStats = state.getGameStats();
        ResourceStrings resources = state.getResources();
        Bundle[] arguments = new Bundle[1];
        TypeSelectionView selection = new TypeSelectionView(context, gameStats, resources, (type1, type2) -> {
            arguments[0] = BraveToFragment.Companion.createArguments((Type) type1, (Type) type2);
            return Unit.INSTANCE;
        });
        selection.setup();
        layout(selection);
        assertFalse(selection.findViewById(R.id.button).isEnabled());
        RecyclerView types = selection.findViewById(R.id.recyclerView);
        types.findViewHolderForAdapterPosition(Type.WATER.getIndex()).itemView.performClick();
        types.findViewHolderForAdapterPosition(Type.FAIRY.getIndex()).itemView.performClick();
        selection.findViewById(R.id.button).performClick();

        BraveToView matchups = new BraveToView(context, gameStats, resources);
        matchups.initialize();
        matchups.setSelectedTypes(Type.Companion.fromId(arguments[0].getInt("type1")),
                Type.Companion.fromId(arguments[0].getInt("type2")));
        layout(matchups);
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
