package com.evnorix.views;

import android.animation.Animator;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hides the given view once its fade out animation has ended.
 */
final class HideScrimAction implements Function1<Animator, Unit> {
    private final View view;

    HideScrimAction(View view) {
        this.view = view;
    }

    @Override
    public Unit invoke(Animator animator) {
        // GONE rather than INVISIBLE, so the faded view also gives up layout space.
        view.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
