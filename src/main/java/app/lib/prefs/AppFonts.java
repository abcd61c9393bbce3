/*
 * Loads three Lato typefaces from the app's assets into one shared object. Callers use the static
 * get, which forwards to Companion.get; that method builds the instance on the first call and
 * returns the same one after that. The constructor loads all three fonts at once, so the first get
 * does the asset reads on the calling thread.
 */
package app.lib.prefs;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.internal.Reflection;

public final class AppFonts {
    private static AppFonts instance;
    public static final Companion Companion = new Companion();
    private static final String TAG = Reflection.getOrCreateKotlinClass(AppFonts.class).getSimpleName();
    private Typeface boldTypeface;
    private Typeface heavyTypeface;
    private Typeface regularTypeface;

    private Typeface loadBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
    }

    private Typeface loadHeavyTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Heavy.ttf");
    }

    private Typeface loadRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
    }

    public final Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public final Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public final Typeface getHeavyTypeface() {
        return heavyTypeface;
    }

    private AppFonts(Context context) {
        boldTypeface = loadBoldTypeface(context);
        heavyTypeface = loadHeavyTypeface(context);
        regularTypeface = loadRegularTypeface(context);
    }

    /** Kotlin callers reach the Companion's get through this; it is the same singleton. */
    public static AppFonts get(Context context) {
        return Companion.get(context);
    }

    public static final class Companion {
        /**
         * Synchronized on the Companion, so the null check and the assignment happen under one
         * lock and concurrent first calls build a single instance. Only the first caller's context
         * is used, and only to load the fonts; the instance does not keep it.
         */
        public final synchronized AppFonts get(Context context) {
            if (instance == null)
                instance = new AppFonts(context);
            return instance;
        }

        private Companion() {}
    }
}
