/*
 * Builds a TypeSelectionView from the game stats and strings in GlobalState and hands it a
 * two-argument callback. When the view invokes that callback with two types, the fragment packs
 * them with BraveToFragment.Companion.createArguments and navigates through its nav controller.
 * onViewCreated then calls setup on the view. If GlobalState is missing, no view is created, so
 * neither the callback nor setup is ever reached.
 */
package com.evnorix.calcy.features.types;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import app.resources.ResourceStrings;

import app.braveto.TypeSelectionView;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.common.TitledFragment;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import evnorix.calcy.R;

/**
 * Lets the user pick types and navigates to BraveToFragment with the chosen pair through the
 * nav action.
 */
public final class TypeSelectionFragment extends TitledFragment {

    /**
     * Narrows the fragment's view to the TypeSelectionView built in onCreateView.
     */
    @Override
    public TypeSelectionView getView() {
        return (TypeSelectionView) super.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.select_types);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Callback handed to the view; it holds this fragment so it can find the nav controller,
        // so navigation starts from the fragment that built the view.
        final class MatchupNavigator extends Lambda implements Function2 {
            /**
             * The arguments are built by BraveToFragment.Companion, so the keys always match
             * what that fragment reads. The action id must lead to that fragment.
             */
            public final void navigate(final Type type1, final Type type2) {
                Intrinsics.checkNotNullParameter(type1, "type1");
                Intrinsics.checkNotNullParameter(type2, "type2");
                android.os.Bundle bundle = BraveToFragment.Companion.createArguments(type1, type2);
                // findNavController throws if the fragment is not inside a navigation host, and
                // navigate throws if the action cannot be taken from the current destination.
                NavHostFragment.findNavController(TypeSelectionFragment.this)
                        .navigate(R.id.action_typeSelectionFragment_to_braveToFragment, bundle);
            }

            @Override
            public Object invoke(Object t, Object u) {
                // Both arguments are cast to Type in the order received, first type then second;
                // any other object type throws ClassCastException.
                this.navigate((Type)t, (Type)u);
                return Unit.INSTANCE;
            }

            MatchupNavigator() {
                // An arity of 2 matches the Function2 interface it implements.
                super(2);


            }
        }

        GlobalState globalState = this.getMainActivityOrThrow().getGlobalState();
        // Same null guard as in BraveToFragment: no view is returned, so onViewCreated is skipped.
        if (globalState == null) {
            return null;
        } else {
            Context context = inflater.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            GameStats gameStats = globalState.getGameStats();
            ResourceStrings resources = globalState.getResources();
            // A new callback is made on each view creation and tied to this fragment instance.
            final MatchupNavigator navigator = new MatchupNavigator();
            return new TypeSelectionView(context, gameStats, resources, navigator);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TypeSelectionView selectionView = (TypeSelectionView)view;
        // setup runs once the view has been created and passed to onViewCreated.
        selectionView.setup();
    }
}
