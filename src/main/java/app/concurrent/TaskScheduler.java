package app.concurrent;

/**
 * Runs one action on the main thread after a delay. Scheduling again replaces the pending action;
 * cancel drops it.
 */
public final class TaskScheduler {
    private Runnable pending;

    public final void schedule(long delayMillis, Runnable action) {
        cancel();
        pending = () -> {
            pending = null;
            action.run();
        };
        BackgroundExecutor.getMainHandler().postDelayed(pending, delayMillis);
    }

    public final void cancel() {
        if (pending != null) {
            BackgroundExecutor.getMainHandler().removeCallbacks(pending);
            pending = null;
        }
    }
}
