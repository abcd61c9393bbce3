/*
 * Function that ListenerRegistry.forEachItem applies to each registered ScanSettingsListener. It
 * calls onChanged with the enabled value captured at construction, and invoke casts its argument
 * and returns Unit.
 */
package app.scan2;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PvpScanNotifier extends Lambda implements Function1 {
	PvpScanNotifier(boolean enabled) {
		super(1);
		this.enabled = enabled;
	}

	private final boolean enabled;

	private void notifyListener(ScanSettingsStore.ScanSettingsListener listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		listener.onChanged(this.enabled);
	}

	public Object invoke(Object listener) {
		this.notifyListener((ScanSettingsStore.ScanSettingsListener)listener);
		return Unit.INSTANCE;
	}

}
