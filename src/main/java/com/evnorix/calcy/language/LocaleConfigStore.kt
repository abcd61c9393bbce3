package com.evnorix.calcy.language

import app.prefs.ObservablePrefs
import kotlinx.serialization.json.Json

/** Keeps the server's locale configuration in the preferences, as its JSON. */
class LocaleConfigStore(private val preferences: ObservablePrefs) {

	/** True when the server's timestamp is newer than the stored configuration's. */
	fun isNewerThan(serverTimestamp: Long): Boolean = serverTimestamp > (read(preferences)?.timestamp ?: 0L)

	fun saveConfig(data: LocaleConfigServerData) {
		preferences.putString(KEY, json.encodeToString(LocaleConfigServerData.serializer(), data))
	}

	companion object {
		private const val KEY = "locale_config"
		private val json = Json { ignoreUnknownKeys = true }

		@JvmStatic
		fun read(preferences: ObservablePrefs): LocaleConfigServerData? =
			preferences.getStringOrNull(KEY)?.let { json.decodeFromString(LocaleConfigServerData.serializer(), it) }
	}
}
