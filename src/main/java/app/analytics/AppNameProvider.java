/*
 * Creates a ScopedClient bound to a coroutine scope on the IO dispatcher, named by a fixed prefix
 * followed by the current Clock time.
 */
package app.analytics;

import app.util.datetime.Clock;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class AppNameProvider extends ScopedClient {
    public static final AppNameCompanion Companion = new AppNameCompanion(null);

    public AppNameProvider() {
        // The name is computed once, at construction, so providers created at different times get
        // different names.
        super(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), AppNameCompanion.getName(Companion));
    }

    public static final class AppNameCompanion {
        public AppNameCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private AppNameCompanion() {
        }

        public static final String getName(AppNameCompanion companion) {
            return companion.buildName();
        }

        private final String buildName() {
            return "CalcyIV - " + Clock.now();
        }
    }
}
