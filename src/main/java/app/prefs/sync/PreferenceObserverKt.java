/*
 * Offers static shorthand for building a PreferenceObserver on a store, taking the keys either as
 * a list or as varargs.
 */
package app.prefs.sync;

import app.prefs.ObservablePrefs;

import java.util.List;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceObserverKt {
    public static final PreferenceObserver observe(ObservablePrefs observablePrefs, List<String> observedKeys, PreferenceObserver.Callback callback) {
        Intrinsics.checkNotNullParameter(observablePrefs, "<this>");
        Intrinsics.checkNotNullParameter(observedKeys, "observedKeys");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The observer subscribes to every listed key as soon as it is constructed, so changes are
        // reported from this call on.
        return new PreferenceObserver(observablePrefs, observedKeys, callback);
    }

    public static final PreferenceObserver observeAll(ObservablePrefs observablePrefs, PreferenceObserver.Callback callback, String... observedKeys) {
        Intrinsics.checkNotNullParameter(observablePrefs, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(observedKeys, "observedKeys");
        // The varargs array is turned into a list before it is handed to the observer, which
        // subscribes to each key at once.
        return new PreferenceObserver(observablePrefs, ArraysKt.toList(observedKeys), callback);
    }
}
