/*
 * Stateless intent callback that sets the preference-root extra to pref_expert_screen, so the
 * settings screen opens at that subscreen; Navigator.openSettings passes it along with the
 * settings fragment id.
 */
package app.core;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExpertSettingsExtras extends Lambda<Unit> implements Function1<Intent, Unit> {
    /**
     * One shared instance is enough because the callback keeps no state.
     */
    public static final ExpertSettingsExtras INSTANCE = new ExpertSettingsExtras();

    ExpertSettingsExtras() {
        super(1);
    }

    @Override
    public final Unit invoke(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        intent.putExtra("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "pref_expert_screen");
        return Unit.INSTANCE;
    }
}
