package com.evnorix.calcy.language

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The server's locale configuration (get_locale_config): per OS and app version range, the locale
 * remapping rules to apply. A range bound of -1 is open.
 */
@Serializable
data class LocaleConfigServerData(val timestamp: Long, val configs: List<OsConfig> = emptyList()) {

	enum class Os { Android, iOS }

	@Serializable
	data class OsConfig(
		val os: Os,
		val minVc: Int = -1,
		val maxVc: Int = -1,
		@Serializable(with = LocaleChangeConfigSerializer::class) val config: LocaleChangeConfig
	)

	fun findConfig(os: Os, versionCode: Int): LocaleChangeConfig? = configs.firstOrNull {
		it.os == os && (it.minVc < 0 || versionCode >= it.minVc) && (it.maxVc < 0 || versionCode <= it.maxVc)
	}?.config
}

@Suppress("UNCHECKED_CAST")
object LocaleChangeConfigSerializer :
	KSerializer<LocaleChangeConfig> by (LocaleChangeConfig.`$serializer`.INSTANCE as KSerializer<LocaleChangeConfig>)
