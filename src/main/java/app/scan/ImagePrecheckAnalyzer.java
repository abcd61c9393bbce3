/*
 * Wraps an Android Image so the inherited change-detecting precheck can read its pixels.
 * precheckImage first checks that a configuration is present, then builds a pixel view over the
 * image and hands it to PrecheckAnalyzer.precheck, whose stored state decides whether a matching
 * frame is reported again.
 */
package app.scan;

import android.media.Image;

import app.bitmap.pixels.BufferPixelSource;
import app.bitmap.pixels.PixelSource;
import app.util.AppLog;

import com.evnorix.calcy.image.analysis.ScanConfig;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ImagePrecheckAnalyzer extends PrecheckAnalyzer {
	public static final class ImagePrecheckCompanion {
		public ImagePrecheckCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private ImagePrecheckCompanion() {
		}
	}

	public static final ImagePrecheckCompanion Companion = new ImagePrecheckCompanion(null);
	private static final String logTag;

	static {
		String simpleName = Reflection.getOrCreateKotlinClass(ImagePrecheckAnalyzer.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		logTag = simpleName;
	}

	/**
	 * Only the first plane is read. Its row and pixel strides are passed on so BufferPixelSource
	 * can address pixels correctly even when rows carry padding beyond width times pixel stride.
	 */
	private final PixelSource toMiniBmp(Image image, int width, int height) {
		Image.Plane[] planes = image.getPlanes();
		ByteBuffer buffer = planes[0].getBuffer();
		int pixelStride = planes[0].getPixelStride();
		int rowStride = planes[0].getRowStride();
		Intrinsics.checkNotNull(buffer);
		return new BufferPixelSource(buffer, rowStride, pixelStride, width, height);
	}

	public ImagePrecheckAnalyzer(ScanConfig scanConfig) {
		super(scanConfig);
		Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
	}

	public final Boolean precheckImage(Image image, int displayWidth, int displayHeight) {
		Intrinsics.checkNotNullParameter(image, "image");
		// Returning null rather than false keeps "could not check" apart from "checked and did not
		// match".
		if (!isConfigured()) {
			AppLog.INSTANCE.logVerbose(logTag, "have no config, can't precheck");
			return null;
		}
		return precheck(toMiniBmp(image, displayWidth, displayHeight));
	}
}
