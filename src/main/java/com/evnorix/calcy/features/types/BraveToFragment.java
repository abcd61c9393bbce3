/*
 * Shows the type-matchup screen for one or two types passed in the fragment arguments.
 * onCreateView builds a BraveToView from the game stats and strings held in GlobalState.
 * onViewCreated initializes that view, then applies the types read from the arguments.
 * Companion.createArguments writes the same two keys, as integer type ids, that onViewCreated
 * reads back.
 */
package com.evnorix.calcy.features.types;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.braveto.BraveToView;

import app.resources.ResourceStrings;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.common.TitledFragment;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class BraveToFragment extends TitledFragment {
    public static final BraveToFragment.Companion Companion;

    @Override
    public BraveToView getView() {
        // Narrows the fragment's view to the BraveToView built in onCreateView.
        return (BraveToView) super.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.type_matchups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        GlobalState globalState = this.getMainActivityOrThrow().getGlobalState();
        // Without global state no view is created, so the fragment gets no onViewCreated call and
        // shows nothing.
        if (globalState == null) {
            return null;
        } else {
            Context context = inflater.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            GameStats gameStats = globalState.getGameStats();
            ResourceStrings resources = globalState.getResources();
            return new BraveToView(context, gameStats, resources);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        BraveToView matchupView = (BraveToView)view;
        // The view is initialized whether or not arguments exist; with no arguments, no types are
        // selected here.
        matchupView.initialize();
        BaseBundle arguments = this.getArguments();
        if (arguments != null) {
            Type.Companion companion = Type.Companion;
            // Ids go through Type.fromId, and a missing key reads as 0 from the bundle.
            Type type1 = companion.fromId(arguments.getInt("type1"));
            Type type2 = companion.fromId(arguments.getInt("type2"));
            // When only the second type is set, show it as the first one
            if (type1 == Type.NONE) {
                // Example: type1 NONE and type2 X gives setSelectedTypes(X, NONE); when both are
                // NONE the call is the same either way.
                matchupView.setSelectedTypes(type2, type1);
            } else {
                matchupView.setSelectedTypes(type1, type2);
            }
        }
    }

    static {
        Companion = new BraveToFragment.Companion(null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both types are required, and an absent one can be passed as Type.NONE, which
         * onViewCreated orders last. The ids go under the keys that onViewCreated reads.
         */
        public final Bundle createArguments(Type type1, Type type2) {
            Intrinsics.checkNotNullParameter(type1, "type1");
            Intrinsics.checkNotNullParameter(type2, "type2");
            Bundle bundle = new Bundle();
            bundle.putInt("type1", type1.getId());
            bundle.putInt("type2", type2.getId());
            return bundle;
        }

        private Companion() {
        }

    }
}
