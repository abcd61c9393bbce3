package app.concurrent;

/**
 * A no-argument action handed to BackgroundExecutor or TaskScheduler.
 */
public interface ResultAction extends Runnable {
}
