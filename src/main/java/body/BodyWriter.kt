package body

import app.config.FeatureFlags
import app.http.RequestData
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.writer
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.pipeBody(input: ByteReadChannel, request: RequestData): ByteReadChannel {
    // With the HTTP/2 flag on, the input is returned as is and no copying coroutine is started.
    if (FeatureFlags.KTOR_HTTP2) return input

    // Copies the input into a new channel from a writer coroutine; on failure the input is cancelled
    val channel = createChannel(request)
    writer(channel = channel) {
        try {
            input.copyTo(channel)
        } catch (e: Throwable) {
            input.cancel(e)
        }
    }
    return channel
}
