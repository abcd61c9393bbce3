package app.scan;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

/**
 * controls the timing of screencaptures, which might be different when starting a scan vs. doing a catch-session or raid boss
 */

public final class CaptureTiming {
	public static final class CaptureTimingCompanion {
		public CaptureTimingCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private CaptureTimingCompanion() {
		}

		/**
		 * expands pairs of the form (milliseconds, count) into a list of delays,
		 * each delay repeated count times
		 */
		public final List parseTimingPairs(long... timings) {
			Intrinsics.checkNotNullParameter(timings, "timeAndCountPairs");
			int total_timings = timings.length;
			// An odd count of values throws IllegalArgumentException. An empty array passes and
			// yields an empty list.
			boolean condition = total_timings % 2 == 0;
			if (!condition) {
				String message = "Parameters must be of form (milliseconds, count)";
				throw new IllegalArgumentException(message.toString());
			}
			int size = timings.length;
			List<Long> waitTimes = new ArrayList<Long>();
			// Visits even indices 0, 2, … up to size-2. Example: (250, 6, 1000, 3) yields six
			// 250s, then three 1000s.
			IntProgression progression = RangesKt.step(RangesKt.until(0, size - 1), 2);
			int i = progression.getFirst();
			int last = progression.getLast();
			int pace = progression.getStep();
			boolean shouldUseLoop = pace > 0 && i <= last || pace < 0 && last <= i;
			if (shouldUseLoop) {
				while(true) {
					long time = timings[i];
					// The count is narrowed to int; a count of zero or less adds nothing.
					int count = (int)timings[i+1];
					for(int count_i = 0; count_i < count; count_i++) {
						waitTimes.add(time);
					}
					if (i == last) break;
					i += pace;
				}
			}
			return waitTimes;
		}
	}

	private static final boolean debugLogging = false;
	public static final CaptureTimingCompanion Companion = new CaptureTimingCompanion(null);
	private static final String logTag;

	static {
		String simpleName = Reflection.getOrCreateKotlinClass(CaptureTiming.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		logTag = simpleName;
	}

	private List pendingTimes;
	private long defaultDelay;

	/**
	 * defaultDelay applies once pendingTimes is exhausted, and on every call after that.
	 */
	public CaptureTiming(long delay) {
		defaultDelay = delay;
		if (debugLogging) {
			AppLog.INSTANCE.logVerbose(logTag, "(next) construct " + describe());
		}
		pendingTimes = new ArrayList();
	}

	/**
	 * Example: (2500, 100, 5) yields 100 five times, then 2500 on every later call.
	 */
	public CaptureTiming(long delay, long... timings) {
		this(delay);
		Intrinsics.checkNotNullParameter(timings, "timeAndCountPairs");
		List<Long> times = Companion.parseTimingPairs(Arrays.copyOf(timings, timings.length));
		addTimes(times);
	}

	public void addTimes(List times) {
		Intrinsics.checkNotNullParameter(times, "times");
		for(Object time: times) {
			// Elements must be Numbers, or a ClassCastException is thrown.
			pendingTimes.add(((Number) time).longValue());
		}
	}

	public void clearTimes() {
		pendingTimes.clear();
	}

	/**
	 * returns the time to the next ScreenCapture.
	 * Uses the pendingTimes as first priority - if time values exist there they will be returned (actually they will first be removed from the list).
	 * If the list of pendingTimes is empty, returns the value of defaultDelay
	 */
	public long nextDelay() {
		// Pending delays are consumed from the front, each exactly once.
		long nextTime = pendingTimes.size() > 0 ? (long) pendingTimes.remove(0) : defaultDelay;
		if (debugLogging) {
			AppLog.INSTANCE.logVerbose(logTag, "next() of " + describe() + " yields " + nextTime);
		}
		return nextTime;
	}

	public void setTimes(List times) {
		Intrinsics.checkNotNullParameter(times, "times");
		clearTimes();
		addTimes(times);
	}

	public void copyFrom(CaptureTiming otherTiming, boolean updateDefault) {
		// otherTiming must be another instance, because setTimes clears the list it then copies
		// from. The values are copied, so no list is shared.
		setTimes(otherTiming.pendingTimes);
		if (updateDefault) defaultDelay = otherTiming.defaultDelay;
	}

	public String describe() {
		return toString();
	}

	public String describeState() {
		return "[stackSize: " + pendingTimes.size() + ", default = " + defaultDelay + "]";
	}

	@Override
	public String toString() {
		return "[times = " + pendingTimes + ", default = " + defaultDelay + "]";
	}
}
