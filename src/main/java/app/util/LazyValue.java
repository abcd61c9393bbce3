package app.util;

import kotlin.jvm.functions.Function0;

/**
 * Creates its {@link Refreshable} on first access and drops it again on {@link #refresh()}.
 */
public final class LazyValue implements Refreshable {
	private final Function0 factory;
	private Refreshable cached;
	
	public LazyValue(Function0 factory) {
		this.factory = factory;
	}
	
	public final Refreshable getValue() {
		var result = cached;
		if ( result == null ) {
			// The factory must return a Refreshable, or this cast throws ClassCastException.
			result = (Refreshable) factory.invoke();
			cached = result;
		}
		return result;
	}
	
	@Override
	public void refresh() {
		// Refreshes the current value before dropping it, so the next getValue builds a fresh one.
		if ( cached != null ) {
			cached.refresh();
		}
		cached = null;
	}
	
}
