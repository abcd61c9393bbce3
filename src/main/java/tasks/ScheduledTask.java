package tasks;

import app.concurrent.BackgroundExecutor;

/**
 * A task run in the background that is tried again after a delay until runAttempt reports it
 * complete or the tries are used up.
 */
public abstract class ScheduledTask {

    private final int maxTries;
    private final long retryDelayMillis;

    protected ScheduledTask(int maxTries, long retryDelayMillis) {
        this.maxTries = maxTries;
        this.retryDelayMillis = retryDelayMillis;
    }

    /** @return true if the task is complete and is not to be repeated */
    public abstract boolean runAttempt(int remainingTries);

    public final void start() {
        BackgroundExecutor.execute(() -> attempt(maxTries - 1));
    }

    private void attempt(int remainingTries) {
        if (!runAttempt(remainingTries) && remainingTries > 0) {
            BackgroundExecutor.schedule(retryDelayMillis, () -> attempt(remainingTries - 1));
        }
    }
}
