package app.topics

import android.content.Context

import androidx.privacysandbox.ads.adservices.topics.b_2
import androidx.privacysandbox.ads.adservices.topics.f_2

import k9.r0_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import y0.c

/**
 * Provides topics through the Topics API.
 */
abstract class TopicsSource {

    /**
     * Returns a future that completes with the result of the topics request.
     *
     * @param request details of the call to [f_2]
     */
    abstract fun getTopics(request: b_2): b4.a_2

    private class TopicsManagerSource(
        private val mTopicsManager: f_2
    ) : TopicsSource() {
        override fun getTopics(request: b_2): b4.a_2 {
            // Each call creates its own scope and keeps no handle to it, so one request never
            // cancels another.
            val deferred = CoroutineScope(r0_2.c()).async {
                mTopicsManager.a(request)
            }
            // Wraps the deferred result into a future
            return deferred.c()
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
            return f_2.a.a(context)?.let {
                TopicsManagerSource(it)
            }
        }
    }
}
