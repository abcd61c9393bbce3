/*
 * Keeps one foreground-service notification and moves a service in and out of the foreground with
 * it. The constructor builds a ForegroundNotification at once and rebuilds it whenever the
 * legacy-notification preference changes, choosing the modern style when that preference is false.
 * startForegroundSafely promotes the service at most once until stopForegroundSafely clears the
 * started flag, and turns a SecurityException into a call to onFailed. dismiss shuts the
 * notification down and sets released, after which updateNotification, startForegroundSafely and
 * updateForeground return at once.
 */
package app.core;

import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.ServiceCompat;

import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.scan.ui.ForegroundNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ForegroundNotifier {
    /**
     * Property reference passed to legacyNotificationPref.getValue as the delegate's property key;
     * index 0 is the only entry.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(ForegroundNotifier.class, "legacyNotificationPref", "getLegacyNotificationPref()Z", 0))};

    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private final Context context;
    /**
     * True only after startForeground returned without a SecurityException; it blocks a second
     * start and makes stop a no-op when nothing was started.
     */
    private boolean foregroundStarted;
    /**
     * Replaced by each updateNotification call; a null here makes every reader throw the
     * uninitialized-property exception instead of continuing.
     */
    private ForegroundNotification foregroundNotification;
    private final BooleanPreference legacyNotificationPref;
    /**
     * Set only by dismiss and never cleared, so release is one-way.
     */
    private boolean released;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ForegroundNotifier.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    public ForegroundNotifier(Context context, ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.context = context;
        // Defaults to false (modern style); the callback rebuilds the notification whenever the
        // stored value changes.
        this.legacyNotificationPref = new BooleanPreference(preferences, "pref_legacy_notification", false, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean legacyNotification) {
                ForegroundNotifier.this.updateNotification();
                return Unit.INSTANCE;
            }
        });
        new RefineNotifier(context, preferences);
        // Builds the first notification so every later reader finds foregroundNotification set.
        updateNotification();
    }

    public final void dismiss() {
        ForegroundNotification notification = this.foregroundNotification;
        if (notification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
            notification = null;
        }
        notification.shutdown();
        // From here on the preference callback no longer rebuilds the notification.
        this.released = true;
    }

    public final void updateNotification() {
        if (this.released) {
            return;
        }
        this.foregroundNotification = new ForegroundNotification(this.context, isModernNotification(), "calcyiv_main", -1, 2);
    }

    public final void startForegroundSafely(Service service, Function1<? super SecurityException, Unit> onFailed) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");
        // Both guards return silently: after release nothing starts, and an already started
        // service is not promoted twice.
        if (this.released) {
            return;
        }
        if (this.foregroundStarted) {
            return;
        }
        boolean started;
        try {
            // From Android Q (API 29) startForeground takes a service type; this branch declares
            // media projection, the other uses the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotification notification = this.foregroundNotification;
                ForegroundNotification target = null;
                if (notification == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
                    notification = null;
                }
                int notificationId = notification.getNotificationId();
                ForegroundNotification current = this.foregroundNotification;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
                } else {
                    target = current;
                }
                service.startForeground(notificationId, target.getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                ForegroundNotification notification = this.foregroundNotification;
                ForegroundNotification target = null;
                if (notification == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
                    notification = null;
                }
                int notificationId = notification.getNotificationId();
                ForegroundNotification current = this.foregroundNotification;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
                } else {
                    target = current;
                }
                service.startForeground(notificationId, target.getNotification());
            }
            started = true;
        } catch (SecurityException e) {
            // The failure is printed and handed to onFailed; started stays false so a later call
            // can try again.
            e.printStackTrace();
            onFailed.invoke(e);
            started = false;
        }
        this.foregroundStarted = started;
    }

    public final void stopForegroundSafely(Service service) {
        Intrinsics.checkNotNullParameter(service, "service");
        if (!this.foregroundStarted) {
            return;
        }
        // Flag 1 is ServiceCompat.STOP_FOREGROUND_REMOVE, so the notification is removed along
        // with the foreground state.
        ServiceCompat.stopForeground(service, 1);
        this.foregroundStarted = false;
    }

    /**
     * Pushes the floating button's hidden state and the auto-farm state into the notification.
     * Ignored after release.
     */
    public final void updateForeground(boolean hidden, boolean autoFarm) {
        if (this.released) {
            return;
        }
        ForegroundNotification notification = this.foregroundNotification;
        if (notification == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
            notification = null;
        }
        // Reads the field at call time, so after a preference-triggered rebuild the state goes to
        // the new notification object.
        notification.updateState(hidden, autoFarm);
    }

    /**
     * Inverts the stored preference: true here means modern, so the default false gives the modern
     * notification.
     */
    private final boolean isModernNotification() {
        return !getLegacyNotificationPref();
    }

    private final boolean getLegacyNotificationPref() {
        return ((Boolean) this.legacyNotificationPref.getValue(this, delegatedProperties[0])).booleanValue();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
