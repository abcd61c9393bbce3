/*
 * Delays server flushes. Subclasses call scheduleIfIdle when new data arrives, and this sets up
 * one TaskScheduler run after delayMillis unless a run is already pending. That run calls
 * flushSessionData(false) and then clears the scheduled flag, so the next data arrival sets up a
 * new run. stopScheduling cancels a pending run and flushes at once with force set.
 */
package app.report;

import app.concurrent.TaskScheduler;
import app.util.AppLog;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public abstract class DelayedServerConnection {
    /**
     * force is true only from stopScheduling. The timed run always passes false.
     */
    protected abstract void flushSessionData(boolean force);

    /**
     * Set by scheduleConnection and stays true until the timed run finishes or stopScheduling
     * cancels it. This keeps scheduleIfIdle from stacking runs.
     */
    private boolean scheduled;
    private final Function0 task;
    private final long delayMillis;
    private final TaskScheduler scheduler;

    protected final void scheduleIfIdle() {
        if (!this.scheduled) {
            this.scheduleConnection();
        }

    }

    protected final void scheduleConnection() {
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            // Logs whole seconds by integer division: 90000 ms gives 90, and 1500 ms gives 1.
            appLog.logVerbose(TAG, "Scheduling server connection in " + this.delayMillis / 1000);
        }

        // The Function0 task is wrapped because the scheduler takes a ResultAction.
        this.scheduler.schedule(this.delayMillis, new FunctionWrapper(this.task));
        this.scheduled = true;
    }

    public void stopScheduling() {
        if (this.scheduled) {
            this.scheduler.cancel();
            this.scheduled = false;
            flushSessionData(true);
        }
    }

    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    static {
        TAG = Reflection.getOrCreateKotlinClass(DelayedServerConnection.class).getSimpleName();
    }

    public DelayedServerConnection(long delayMillis) {

        this.delayMillis = delayMillis;
        this.scheduler = new TaskScheduler();

        final class ScheduledAction extends Lambda implements Function0 {
            ScheduledAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                fire();
                return Unit.INSTANCE;
            }

            public final void fire() {
                flushSessionData(false);
                // Cleared only after the flush, so any scheduleIfIdle call made during the flush
                // finds the flag still set and does not start a second run.
                DelayedServerConnection.this.scheduled = false;
            }
        }

        this.task = new ScheduledAction();
    }

    /**
     * Writes the flag directly, without cancelling a pending run or flushing.
     */
    public static final void access$setScheduled$p(DelayedServerConnection connection, boolean scheduled) {
        connection.scheduled = scheduled;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
