package app.trainer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.prefs.ObservablePrefs;
import app.preferences.BooleanPreference;
import app.preferences.StringPreference;
import app.server.ExceptionReporter;
import app.util.ActivityTracker;
import app.util.AppLog;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;

/**
 * Launcher for the game app with fallback mechanism.
 */
public final class GameLauncher {

    private static final boolean DEBUG = false;
    private static final boolean storeUnavailable = !AppUtils.INSTANCE.isAtLeastR();
    private static final String TAG;

    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(GameLauncher.class, "oldLaunchIntent", "getOldLaunchIntent()Z", 0)), Reflection.property1(new PropertyReference1Impl(GameLauncher.class, "launchOrderPref", "getLaunchOrderPref()Ljava/lang/String;", 0))};

    public static final Companion Companion = new Companion(null);

    static {
        String tst = Reflection.getOrCreateKotlinClass(GameLauncher.class).getSimpleName();
        Intrinsics.checkNotNull(tst);
        TAG = tst;
    }

    public static final class GameInstallChecker {
        public static final GameInstallChecker INSTANCE = new GameInstallChecker();
        private static final String packageNameA = "";
        private static final String packageNameB = "";

        /** Checks whether one of the two packages is installed. */
        public final boolean isAnyPackageInstalled(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AppUtils appUtils = AppUtils.INSTANCE;
            return appUtils.isAppInstalled(context, Companion.decodePackageName(packageNameA)) || appUtils.isAppInstalled(context, Companion.decodePackageName(packageNameB));
        }

        /** Checks whether the package is installed. */
        public final boolean isEmptyPackageInstalled(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return AppUtils.INSTANCE.isAppInstalled(context, Companion.decodePackageName(""));
        }

        public final boolean isFallbackInstalled(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return AppUtils.INSTANCE.isAppInstalled(context, Companion.decodePackageName(""));
        }

        private GameInstallChecker() {
        }
    }

    private static final class GameVersion {

        public static final Companion Companion = new Companion(null);

        /* public static class Companion */
        public static final class Companion {

            private Companion() {
                // no instances
            }

            public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final GameVersion createPrimary() {
                return new GameVersion("", CollectionsKt.listOf("", ""));
            }

            public final GameVersion createSecondary() {
                return new GameVersion("", CollectionsKt.listOf("", ""));
            }
        }

        private final String packageName;
        private final List componentNames;
        private int versionCode;
        private String versionName;

        public GameVersion(String str, List list) {
            Intrinsics.checkNotNullParameter(str, "packageName");
            Intrinsics.checkNotNullParameter(list, "componentNames");
            this.packageName = str;
            this.componentNames = list;
        }

        public final List getComponentNames() {
            return this.componentNames;
        }

        public final String getPackageName() {
            return this.packageName;
        }

        public final int getVersionCode() {
            return this.versionCode;
        }

        public final String getVersionName() {
            return this.versionName;
        }

        public final boolean isInstalled(Context context) {
            boolean spisInstalled;
            Intrinsics.checkNotNullParameter(context, "context");
            try {
                PackageInfo spackageInfo = context.getPackageManager().getPackageInfo(GameLauncher.Companion.decodePackageName(this.packageName), 0);
                if (DEBUG) {
                    AppLog appLog = AppLog.INSTANCE;
                    appLog.logVerboseNow(TAG, "Info for package");
                    appLog.logVerboseNow(TAG, "Name: " + spackageInfo.packageName);
                    appLog.logVerboseNow(TAG, "Version name: " + spackageInfo.versionName);
                    appLog.logVerboseNow(TAG, "Version code: " + spackageInfo.versionCode);
                }
                this.versionName = spackageInfo.versionName;
                this.versionCode = spackageInfo.versionCode;
                spisInstalled = true;
            } catch (PackageManager.NameNotFoundException snfe) {
                if (DEBUG && storeUnavailable) {
                    AppLog.INSTANCE.logDebugNow(TAG, "Game package not found.");
                }
                this.versionName = "";
                this.versionCode = -1;
                spisInstalled = false;
            }
            return spisInstalled;
        }

        @Override
        public String toString() {
            return "GameVersion(packageName='" + this.packageName + "', componentNames=" + this.componentNames + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ")";
        }
    }

    private final ExceptionReporter exceptionReporter;
    private final BooleanPreference oldLaunchIntentPref;
    private final StringPreference launchOrderPref;
    private List versions;
    private int highestVersionCode;

    public GameLauncher(Context context, ObservablePrefs prefs, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(prefs, "preferences");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        this.exceptionReporter = exceptionReporter;

        this.oldLaunchIntentPref = new BooleanPreference(prefs, "pref_old_launch_intent", false, null);
        // Refreshes the known versions whenever the launch order preference changes
        class OrderChangeListener extends Lambda implements Function1 {
            OrderChangeListener() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                String newOrder = (String) obj;
                refreshVersions(context);
                return Unit.INSTANCE;
            }
        }
        this.launchOrderPref = new StringPreference(prefs, "pref_game_version_vendor", "0", new OrderChangeListener());
        this.highestVersionCode = -1;
        refreshVersions(context);
    }

    private final boolean getOldLaunchIntent() {
        return ((Boolean) this.oldLaunchIntentPref.getValue(this, delegates[0])).booleanValue();
    }

    private final String getLaunchOrderPref() {
        return (String) this.launchOrderPref.getValue(this, delegates[1]);
    }

    /**
     * Start an activity.
     *
     * @param context The Context to use.
     * @param packageName The app's package.
     * @param className The class to start.
     * @return Whether an activity was started.
     */
    private final boolean launchActivity(Context context, String packageName, String className) {
        Intent launchActivityIntent = new Intent("android.intent.action.MAIN");
        launchActivityIntent.setComponent(new ComponentName(packageName, className));
        launchActivityIntent.addCategory("android.intent.category.LAUNCHER");
        launchActivityIntent.setFlags(270532608);
        context.startActivity(launchActivityIntent);
        return true;
    }

    private final void setLaunchOrder(String orderKey) {
        List orderedVersions;
        switch (orderKey) {
            case "1":
                orderedVersions = CollectionsKt.listOf(GameVersion.Companion.createSecondary(), GameVersion.Companion.createPrimary());
                break;
            case "2":
                orderedVersions = CollectionsKt.listOf(GameVersion.Companion.createPrimary());
                break;
            case "3":
                orderedVersions = CollectionsKt.listOf(GameVersion.Companion.createSecondary());
                break;
            default:
                orderedVersions = CollectionsKt.listOf(GameVersion.Companion.createPrimary(), GameVersion.Companion.createSecondary());
                break;
        }
        this.versions = orderedVersions;
    }

    /**
     * Try to launch the app by its package name. Fails if the package name is wrong.
     *
     * @param exceptions Where to store exceptions on failure.
     * @param context The Context to use to start the app.
     * @return Whether a call to start the game returned true.
     */
    private final boolean tryLaunchByPackage(List exceptions, Context context) {
        for (GameVersion version : (List<GameVersion>) this.versions) {
            try {
                if (AppUtils.INSTANCE.launchApp(context, Companion.decodePackageName(version.getPackageName()))) {
                    return true;
                }
            } catch (Exception ex) {
                exceptions.add(ex);
                AppLog.INSTANCE.logVerbose(TAG, ex.toString());
            }
        }
        return false;
    }

    /**
     * Try to launch the app by its launcher component.
     * Will only work if the launcher activity name is not changed in the app's AndroidManifest.xml.
     *
     * @param exceptions Where to store exceptions on failure.
     * @param context The Context to use to start the app.
     * @return Whether a call to start the game returned true.
     */
    private final boolean tryLaunchByComponent(List exceptions, Context context) {
        for (GameVersion version : (List<GameVersion>) this.versions) {
            for (String componentName : (List<String>) version.getComponentNames()) {
                try {
                    if (launchActivity(context, Companion.decodePackageName(version.getPackageName()), Companion.decodePackageName(componentName))) {
                        return true;
                    }
                } catch (Exception ex) {
                    exceptions.add(ex);
                    AppLog.INSTANCE.logVerbose(TAG, ex.toString());
                }
            }
        }
        return false;
    }

    /**
     * Refresh the launch order and the installed versions. Will update {@link #highestVersionCode}
     * to point to the version with the highest version code that is still installed.
     */
    public final void refreshVersions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        setLaunchOrder(getLaunchOrderPref());
        this.highestVersionCode = -1;

        for (Object item : this.versions) {
            GameVersion version = (GameVersion) item;
            boolean isInstalled = version.isInstalled(context);
            if (!isInstalled) {
                continue;
            }
            if (version.getVersionCode() > this.highestVersionCode) {
                this.highestVersionCode = version.getVersionCode();
            }
            if (DEBUG) {
                AppLog appLog = AppLog.INSTANCE;
                if (appLog.shouldLog()) {
                    appLog.logVerbose(TAG, "Found " + Companion.decodePackageName(version.getPackageName()) + " version " + version.getVersionName() + " / " + version.getVersionCode());
                }
            }
        }
    }

    /**
     * Get the highest install version code.
     *
     * @return The highest installed version code or -1 if not installed.
     */
    public final int getHighestVersionCode() {
        return this.highestVersionCode;
    }

    /**
     * Launch the game. Depending on the old launch intent preference, attempts to launch by
     * package name or by component name first.
     * As soon as one succeeds, no further attempts are made.
     *
     * @param context The Context to use to start the game.
     * @param activityTracker The tracker that keeps track of the current activity. If given, will
     *     get cleared on success.
     * @return When attempts to launch the game were successful.
     */
    public final boolean startGame(Context context, ActivityTracker activityTracker) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean launched;
        if (DEBUG) {
            AppLog.INSTANCE.logWarn(TAG, "Starting game");
        }
        ArrayList exceptions = new ArrayList();
        if (getOldLaunchIntent()) {
            launched = tryLaunchByPackage(exceptions, context);
            if (!launched) {
                launched = tryLaunchByComponent(exceptions, context);
            }
        } else {
            boolean tryLaunchByComponent = tryLaunchByComponent(exceptions, context);
            if (!tryLaunchByComponent) {
                tryLaunchByComponent = tryLaunchByPackage(exceptions, context);
            }
            launched = tryLaunchByComponent;
        }
        if (launched) {
            if (activityTracker != null) {
                activityTracker.clearCurrentActivity();
            }
        } else {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not start game");
            exceptionReporter.reportComment("Open Game fail", "oldLaunchIntent=" + getOldLaunchIntent() + ", versions=" + CollectionsKt.joinToString(this.versions, "", "", "", -1, "...", null) + ", exceptions=" + CollectionsKt.joinToString(exceptions, ", ", "", "", -1, "...", null), false);
        }
        return launched;
    }

    /* public static class Companion */
    public static final class Companion {

        private Companion() {
            // no instances
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final byte keyAt(int i) {
            return (byte) (i % 30);
        }

        private final String decodePackageName(String str) {
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String)" + ".getBytes(charset)");
            int length = bytes.length;
            int key = 0;
            for (int index = 0; index < length; index++) {
                key = keyAt(index);
                bytes[index] = (byte) (bytes[index] ^ key);
            }
            return new String(bytes, Charsets.UTF_8);
        }
    }
}
