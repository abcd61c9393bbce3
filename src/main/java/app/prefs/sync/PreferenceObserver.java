/*
 * Subscribes to a fixed list of keys on an ObservablePrefs store and forwards each change to a
 * single callback, passing the store and the changed key. The constructor creates one subscription
 * per list entry, so a key listed twice is subscribed twice. deactivateAll later turns every one
 * of those subscriptions off.
 */
package app.prefs.sync;

import app.prefs.ObservablePrefs;
import app.prefs.Subscription;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PreferenceObserver {
    public static final Companion Companion = new Companion(null);

    private final Callback callback;
    private final ObservablePrefs settings;
    private final List<String> observedKeys;
    private final List<Subscription> subscriptions;

    public PreferenceObserver(ObservablePrefs settings, List<String> observedKeys, Callback callback) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        Intrinsics.checkNotNullParameter(observedKeys, "observedKeys");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.settings = settings;
        this.observedKeys = observedKeys;
        this.callback = callback;
        subscriptions = new ArrayList<>();
        for (String key : observedKeys) {
            // Each action captures its own key, so the shared callback can tell which key fired.
            subscriptions.add(settings.observe(key, new KeyChangeAction(key)));
        }
    }

    public final void deactivateAll() {
        for (Subscription subscription : subscriptions) {
            subscription.deactivate();
        }
    }

    public final Callback getCallback() {
        return callback;
    }

    public final ObservablePrefs getSettings() {
        return settings;
    }

    /**
     * Receives the observed store and the key that changed.
     */
    public static interface Callback {
        void onKeyChanged(ObservablePrefs observablePrefs, String key);
    }

    // Notifies the callback when the observed key changes.
    private final class KeyChangeAction extends Lambda<Unit> implements Function0<Unit> {
        private final String key;

        KeyChangeAction(String key) {
            super(0);
            this.key = key;
        }

        @Override
        public Unit invoke() {
            // Called with no arguments by the store's subscription; the key comes from this action
            // and the store from the enclosing observer.
            notifyChanged();
            return Unit.INSTANCE;
        }

        public final void notifyChanged() {
            callback.onKeyChanged(settings, key);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
