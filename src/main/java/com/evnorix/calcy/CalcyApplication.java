/*
 * Application subclass that starts the vibration service on creation and, through its static
 * PathProvider companion, gives the app's storage folders and scan-history settings. PathProvider
 * builds each folder either under the external files directory, falling back to the internal files
 * directory when that is unavailable, or directly under the internal files directory. It creates
 * each named folder before returning it.
 */
package com.evnorix.calcy;

import android.app.Application;
import android.content.Context;

import app.server.ExceptionReporter;
import app.server.AdSessionTracker;
import app.util.FileUtilKt;
import app.util.TFile;
import app.util.TFileExtKt;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CalcyApplication extends Application {

	public static final PathProvider Companion = new PathProvider(null);
	private static final String tag;
	private static String scanHistoryName = "ScanHistory";
	/**
	 * Both scan-history values are private and static, and this class has no setters for them, so
	 * every PathProvider call returns these initial values.
	 */
	private static long scanHistoryTimeout = 30000;

	static {
		String name = Reflection.getOrCreateKotlinClass(CalcyApplication.class).getSimpleName();
		Intrinsics.checkNotNull(name);
		tag = name;
	}

	public static final String getScanHistoryName() {
		return scanHistoryName;
	}

	public static final long getScanHistoryTimeout() {
		return scanHistoryTimeout;
	}

	public static final class PathProvider {
		private PathProvider() {
		}

		public /* synthetic */ PathProvider(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * Returns the external files root. When getExternalFilesDir returns null, which Android
		 * does when shared storage is unavailable, the condition is reported through the current
		 * session's reporter if one exists, and the internal files dir is used instead.
		 */
		private final TFile externalFilesRoot(Context context) {
			File base = context.getExternalFilesDir(null);
			if (base == null) {
				ExceptionReporter reporter = AdSessionTracker.Companion.getCurrent();
				if (reporter != null) {
					reporter.reportMessage("ExternalFilesDir null", true);
				}
				base = context.getFilesDir();
			}
			Intrinsics.checkNotNull(base);
			return FileUtilKt.toTFile(base);
		}

		/**
		 * There is no fallback here: a null files dir is reported, and checkNotNull then throws a
		 * NullPointerException.
		 */
		private final TFile internalFilesRoot(Context context) {
			File base = context.getFilesDir();
			if (base == null) {
				ExceptionReporter reporter = AdSessionTracker.Companion.getCurrent();
				if (reporter != null) {
					reporter.reportMessage("FilesDir null", true);
				}
			}
			Intrinsics.checkNotNull(base);
			return FileUtilKt.toTFile(base);
		}

		public final TFile getLicenseFolder(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			TFile folder = TFileExtKt.resolveChild(externalFilesRoot(context), "license");
			TFileExtKt.ensureDirectory(folder);
			return folder;
		}

		public final String getScanHistoryName() {
			return CalcyApplication.getScanHistoryName();
		}

		public final long getScanHistoryTimeout() {
			return CalcyApplication.getScanHistoryTimeout();
		}

		public final TFile getExternalRoot(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			return externalFilesRoot(context);
		}

		public final TFile getCalcyFolder(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			TFile folder = TFileExtKt.resolveChild(internalFilesRoot(context), "Calcy");
			TFileExtKt.ensureDirectory(folder);
			return folder;
		}

		/**
		 * The appended slash lets callers concatenate a file name directly onto the returned path.
		 */
		public final String getCalcyFolderPath(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			return getCalcyFolder(context).getPath() + "/";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		device.VibrationService.INSTANCE.init(this);
	}
}
