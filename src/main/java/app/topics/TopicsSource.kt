package app.topics

import android.content.Context

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import com.google.common.util.concurrent.ListenableFuture


/**
 * Provides topics through the Topics API.
 */
abstract class TopicsSource {

    /**
     * Returns a future that completes with the result of the topics request.
     *
     * @param request details of the call to [TopicsManager]
     */
    abstract fun getTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class TopicsManagerSource(
        private val mTopicsManager: TopicsManager
    ) : TopicsSource() {
        override fun getTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Each call creates its own scope and keeps no handle to it, so one request never
            // cancels another.
            val deferred = CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(request)
            }
            // Wraps the deferred result into a future
            return deferred.asListenableFuture()
        }
    }

    companion object Factory {
        /**
         * Creates a new [TopicsSource] that calls the Topics API, or `null`
         * if no topics manager can be obtained for [context].
         */
        @JvmStatic
        fun create(context: Context): TopicsSource? {
            // When no topics manager is returned, create yields null instead of a source.
            return TopicsManager.obtain(context)?.let {
                TopicsManagerSource(it)
            }
        }
    }
}
