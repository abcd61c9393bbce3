package app.analytics

import app.server.RequestSender
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Sends each request as a form POST on [scope] (java.net) with [name] as its User-Agent; the reply
 * text goes to onResponse, a failure (transport or an HTTP error status) to onError.
 */
open class ScopedClient(private val scope: CoroutineScope, private val name: String) : RequestSender {

    @Suppress("UNCHECKED_CAST")
    override fun send(url: String, params: Map<*, *>, onError: Function1<*, *>, onResponse: Function1<*, *>) {
        scope.launch {
            val reply = try {
                post(url, params)
            } catch (e: Exception) {
                (onError as Function1<Any?, Any?>).invoke(e)
                return@launch
            }
            (onResponse as Function1<Any?, Any?>).invoke(reply)
        }
    }

    private fun post(url: String, params: Map<*, *>): String {
        val body = params.entries.joinToString("&") { (k, v) ->
            URLEncoder.encode(k.toString(), "UTF-8") + "=" + URLEncoder.encode(v.toString(), "UTF-8")
        }.toByteArray()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.doOutput = true
            connection.setRequestProperty("User-Agent", name)
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body) }
            val status = connection.responseCode
            if (status !in 200..299) throw java.io.IOException("HTTP $status from $url")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    override fun stop() {
        scope.cancel()
    }
}
