/*
 * Maps each showcase cup to its display name using the stored resources, for
 * ShowcaseCupsDescriber's joined log text.
 */
package com.evnorix.calcy.gamestats;

import app.resources.ResourceProvider;

import com.evnorix.calcy.calc.ShowcaseCup;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShowcaseCupNamer extends Lambda<CharSequence> implements Function1<ShowcaseCup, CharSequence> {
    final ResourceProvider resources;

    ShowcaseCupNamer(ResourceProvider resources) {
        super(1);
        this.resources = resources;
    }

    @Override
    public final CharSequence invoke(ShowcaseCup it) {
        return it.getDisplayName(this.resources);
    }
}
