/*
 * Throttles and runs the update-timestamp request. checkIfPending starts a fetch only when none is
 * running and the last successful check is old enough; checkForUpdates issues it through the
 * DebugChannel. The two callbacks share inProgress and lastCheckTime with this object: they clear
 * the flag when the request ends, and on success they record the time and pass the response to
 * responseHandling.
 */
package app.analytics;

import app.util.AppLog;
import app.util.datetime.ClockProvider;

import com.evnorix.calcy.network.ServerResponseInitial;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpdateChecker {
    public static final Companion Companion = new Companion(null);

    /**
     * Invoked with the connection and the parsed response, so the handler can start further
     * requests on the same channel.
     */
    private final Function2 responseHandling;
    private final DebugChannel serverConnection;

    private boolean inProgress = false;
    /**
     * Starts at 0, so the first checkIfPending call issues a request.
     */
    private long lastCheckTime;

    public UpdateChecker(DebugChannel serverConnection, Function2 responseHandling) {
        this.serverConnection = serverConnection;
        this.responseHandling = responseHandling;
    }

    public final void checkForUpdates() {
        final Function1 onError = new Function1() {
            public final void onError(String error) {
                // Clears the flag but leaves lastCheckTime unchanged, so after a failure the next
                // checkIfPending call tries again at once instead of waiting the full interval.
                UpdateChecker.this.inProgress = false;
                AppLog.INSTANCE.logErrorNow(TAG, "Could not check for updates: " + error);
            }

            @Override
            public Object invoke(Object error) {
                onError((String) error);
                return Unit.INSTANCE;
            }
        };

        this.serverConnection.fetchUpdateTimestamps(onError, new Function1() {
            public final void onResponse(ServerResponseInitial response) {
                UpdateChecker checker = UpdateChecker.this;
                checker.inProgress = false;
                checker.lastCheckTime = ClockProvider.INSTANCE.getCurrentTime();
                checker.responseHandling.invoke(checker.serverConnection, response);
            }

            @Override
            public Object invoke(Object response) {
                onResponse((ServerResponseInitial) response);
                return Unit.INSTANCE;
            }
        });
        // Set only after the request is handed off. If fetchUpdateTimestamps throws, the flag
        // stays false and the catch in checkIfPending logs the exception.
        this.inProgress = true;
    }

    public final void checkIfPending() {
        if(inProgress) return;

        long timeNow = ClockProvider.INSTANCE.getCurrentTime();

        // The threshold is 10,800,000 units of ClockProvider time. For example, a last check at
        // 1,000,000 allows the next one once the clock passes 11,800,000.
        if(timeNow - this.lastCheckTime > 1000 * 60 * 60 * 3 )
            // check for updates every 3 hours
            try {
                checkForUpdates();
            }
            catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(TAG, "Exception while checking for updates from server:");
                e.printStackTrace();
            }
    }

    private static final String TAG = UpdateChecker.class.getSimpleName();

    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
