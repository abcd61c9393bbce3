/*
 * Builds the verbose log line that lists showcase cups by display name, separated by ", ", with
 * ShowcaseCupNamer producing each name.
 */
package com.evnorix.calcy.gamestats;

import app.resources.ResourceProvider;

import com.evnorix.calcy.calc.ShowcaseCup;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShowcaseCupsDescriber extends Lambda<String> implements Function0<String> {
    final List<ShowcaseCup> cups;
    final ResourceProvider resources;

    ShowcaseCupsDescriber(List<ShowcaseCup> cups, ResourceProvider resources) {
        super(0);
        this.cups = cups;
        this.resources = resources;
    }

    @Override
    public final String invoke() {
        // A limit of -1 means no cut-off, so every cup is listed and the "..." marker never
        // appears.
        return "Relevant showcase cups: " + CollectionsKt.joinToString(this.cups, ", ", "", "", -1, "...", new ShowcaseCupNamer(this.resources));
    }
}
