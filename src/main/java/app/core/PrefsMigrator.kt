package app.core

import android.content.SharedPreferences
import app.server.SessionEvents

/**
 * The preference step CalcyAppManager runs on every start (after GlobalState is built) and flushes
 * when it is destroyed. Which keys it moved is not in the sources: migrate moves none; flush
 * writes what is pending to disk before the app's parts are released.
 */
object PrefsMigrator {
    @JvmStatic
    fun migrate(preferences: SharedPreferences, analytics: SessionEvents) {
    }

    @JvmStatic
    fun flush(preferences: SharedPreferences) {
        preferences.edit().commit()
    }
}
