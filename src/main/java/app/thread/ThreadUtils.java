package app.thread;

/**
 * Utility functions related to threads
 */

public abstract class ThreadUtils
{
	/**
	 * return the current thread id in a long value
	 */
	static public final long currentThreadId()
	{
		// Returns the id of whichever thread calls this.
		return Thread.currentThread().getId();
	}
}
