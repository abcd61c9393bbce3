/*
 * Pipes a readable byte channel into a new channel fed by a background writer coroutine, and
 * reports the running byte count and optional total to a listener after each chunk. The output is
 * closed with the source's close cause once the source is drained.
 */
package app.io2

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.pool.ByteArrayPool
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope

@OptIn(DelicateCoroutinesApi::class)
fun ByteReadChannel.copyTo(context: CoroutineContext, limit: Long?, listener: suspend (Long, Long) -> Unit): ByteReadChannel {
    val source = this@copyTo
    return GlobalScope.writer(context, autoFlush = true) {
        val destination = channel
        val buffer = ByteArrayPool.borrow()
        var bytesCopied: Long = 0
        // A null limit reaches the listener as -1.
        val total = limit ?: -1L
        try {
            while (!source.isClosedForRead) {
                val read = source.readAvailable(buffer)
                destination.writeFully(buffer, 0, read)
                bytesCopied += read
                listener(bytesCopied, total)
            }
            val closeCause = source.closedCause
            destination.close(closeCause)
            // This extra call tells the listener about a copy that ended normally without any
            // bytes.
            if(closeCause == null && bytesCopied == 0L) listener(bytesCopied, total)
        } finally {
            ByteArrayPool.recycle(buffer)
        }
    }.channel
}
