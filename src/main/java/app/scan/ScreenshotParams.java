/*
 * Immutable pair of flags that describe where a screenshot came from, passed unchanged from the
 * entry point to analysis.
 */
package app.scan;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScreenshotParams {

	public static final class ScreenshotParamsCompanion {
		public ScreenshotParamsCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private ScreenshotParamsCompanion() {
		}
	}

	public static final ScreenshotParamsCompanion Companion = new ScreenshotParamsCompanion(null);
	/**
	 * True when the screenshot was loaded from a file rather than captured.
	 */
	private final boolean imageLoadedFromFile;
	/**
	 * True for continuous-capture screens. ScanDistributor then only logs when OCR is not ready,
	 * without showing the message.
	 */
	private final boolean isPermaCapScreen;

	public ScreenshotParams(boolean imageLoadedFromFile, boolean isPermaCapScreen) {
		this.imageLoadedFromFile = imageLoadedFromFile;
		this.isPermaCapScreen = isPermaCapScreen;
	}

	public final boolean getImageLoadedFromFile() {
		return this.imageLoadedFromFile;
	}

	public final boolean getPermaCapScreen() {
		return this.isPermaCapScreen;
	}

	@Override
	public String toString() {
		// Prints both flags by name, in the same order as the constructor arguments.
		return "ScreenshotParams(imageLoadedFromFile=" + this.imageLoadedFromFile + ", isPermaCapScreen=" + this.isPermaCapScreen + ")";
	}
}
