/*
 * Exposes one shared Kotlin Random whose bits all come from a static delegate seeded once with
 * Clock.now() at class load.
 */
package app.util;

import app.util.datetime.Clock;
import kotlin.random.Random;
import kotlin.random.RandomKt;

public final class DelegatingRandom extends Random {
	
	public static final DelegatingRandom INSTANCE = new DelegatingRandom();
	private static final Random delegate = RandomKt.Random(Clock.now());
	
	private DelegatingRandom() {
	}
	
	@Override
	public int nextBits(int bits) {
		return delegate.nextBits(bits);
	}
}
