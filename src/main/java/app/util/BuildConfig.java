package app.util;

public final class BuildConfig {

    private static final String BUILD_TYPE = "release";
    private static final boolean DEBUG = false;


    public static final BuildConfig INSTANCE = new BuildConfig();

    public static String getBuildType() {
        return BUILD_TYPE;
    }

    public static boolean isDebug() {
        return DEBUG;
    }


    private BuildConfig() {
    }

}
