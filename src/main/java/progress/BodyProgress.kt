/*
 * Client plugin that adds progress reporting to request and response bodies, but only for calls
 * that carry a listener attribute. install wires the interceptors into the given client's
 * pipelines, and prepare ignores its block.
 */
package progress

import app.http.HttpClient
import app.http.HttpRequestPipeline
import app.http.HttpResponsePipeline
import io.ktor.http.content.OutgoingContent
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelinePhase

class BodyProgress {
    private fun setupPipeline(scope: HttpClient) {
        // The phase sits before Transform, so the body is wrapped in ObservableContent there.
        // Requests without a listener return early and keep their content unchanged.
        val subscribersPhase = PipelinePhase("ObservableContent")
        scope.requestPipeline.insertPhaseBefore(HttpRequestPipeline.Transform, subscribersPhase)

        scope.requestPipeline.intercept(subscribersPhase) { content ->
            val requestData = context
            val listener = requestData.attributes[ProgressSupport.outgoingKey()]
                ?: return@intercept

            val originalContent = content as OutgoingContent
            val executionContext = requestData.executionContext
            proceedWith(ObservableContent(originalContent, executionContext, listener))
        }

        // The listener is read from the call's attributes. A response without one passes through
        // unwrapped.
        scope.responsePipeline.intercept(HttpResponsePipeline.Receive) { response ->
            val listener = response.response.call.attributes[ProgressSupport.incomingKey()]
                ?: return@intercept
            proceedWith(ProgressSupport.wrap(response, listener))
        }
    }

    companion object Plugin : CsvParser<Unit, BodyProgress> {
        override val key: AttributeKey<BodyProgress> = AttributeKey("BodyProgress")

        override fun prepare(block: Unit.() -> Unit): BodyProgress = BodyProgress()

        override fun install(plugin: BodyProgress, scope: HttpClient) {
            plugin.setupPipeline(scope)
        }
    }
}
