/*
 * Adds per-key change observation to the typed preference store contract.
 */
package app.prefs;

import kotlin.jvm.functions.Function0;

public interface ObservablePrefs extends Preferences {

    Subscription observe(String key, Function0 callback);
}
