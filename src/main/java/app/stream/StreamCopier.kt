package app.stream

import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.OutputStream
import io.ktor.http.UnsupportedContentTypeException
import kotlin.coroutines.CoroutineContext
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
val items: List<HttpMethod> = listOf(HttpMethod.b.a(), HttpMethod.b.b())

/**
 * Writes the content into the stream and closes the stream afterwards.
 */
suspend fun writeBody(content: OutgoingContent, output: OutputStream, context: CoroutineContext) {
    // use closes the stream on every path, including the empty case and the thrown UnsupportedContentTypeException.
    output.use { out ->
        when (content) {
            is OutgoingContent.ByteArrayContent -> out.write(content.bytes())
            is OutgoingContent.ReadChannelContent -> content.readFrom().copyTo(out)
            is OutgoingContent.NoContent -> {
                // Do nothing.
            }

            else -> throw UnsupportedContentTypeException(content)
        }
    }

}
