package app.stream

import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.OutputStream
import app.io.h_2
import kotlin.coroutines.CoroutineContext
import io.ktor.http.HttpMethod
import app.content.b_2

val items: List<HttpMethod> = listOf(HttpMethod.b.a(), HttpMethod.b.b())

/**
 * Writes the content into the stream and closes the stream afterwards.
 */
suspend fun writeBody(content: b_2, output: OutputStream, context: CoroutineContext) {
    // use closes the stream on every path, including the empty case and the thrown h_2.
    output.use { out ->
        when (content) {
            is b_2.a_2 -> out.write(content.d())
            is b_2.c_2 -> content.d().copyTo(out)
            is b_2.b_3 -> {
                // Do nothing.
            }

            else -> throw h_2(content)
        }
    }

}
