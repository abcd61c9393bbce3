package app.concurrent

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs work on background threads and posts work (results) to the main thread.
 * The several names for one operation are the ones its callers use.
 */
object BackgroundExecutor {
    @JvmField
    val Instance: BackgroundExecutor = this

    @JvmField
    val instance: BackgroundExecutor = this

    private var pool: ScheduledExecutorService? = null
    private var handler: Handler? = null

    @Synchronized
    private fun pool(): ScheduledExecutorService =
        pool ?: Executors.newScheduledThreadPool(4) { runnable ->
            Thread(runnable, "BackgroundExecutor").apply { isDaemon = true }
        }.also { pool = it }

    /** Handler of the main thread. */
    @JvmStatic
    @Synchronized
    fun getMainHandler(): Handler {
        val current = handler
        if (current != null && current.looper == Looper.getMainLooper()) return current
        return Handler(Looper.getMainLooper()).also { handler = it }
    }

    @JvmStatic
    fun mainHandler(): Handler = getMainHandler()

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    // background

    @JvmStatic
    fun execute(task: Runnable) {
        pool().execute(task)
    }

    @JvmStatic
    fun executeInBackground(task: Runnable) = execute(task)

    @JvmStatic
    fun runInBackground(task: Runnable) = execute(task)

    @JvmStatic
    fun runAsync(task: Runnable) = execute(task)

    /** Runs task in the background after delayMillis. */
    @JvmStatic
    fun schedule(delayMillis: Long, task: Runnable) {
        pool().schedule(task, delayMillis, TimeUnit.MILLISECONDS)
    }

    /** Runs task in the background, then then on the main thread. */
    @JvmStatic
    fun executeThen(task: Runnable, then: Runnable) = execute {
        task.run()
        post(then)
    }

    @JvmStatic
    fun runInBackgroundThen(task: Runnable, then: Runnable) = executeThen(task, then)

    @JvmStatic
    fun runInBackgroundThenOnUi(task: Runnable, then: Runnable) = executeThen(task, then)

    /** Runs task in the background; onTimeout runs if it has not finished after timeoutMillis. */
    @JvmStatic
    fun executeWithTimeout(task: Runnable, onTimeout: Runnable, timeoutMillis: Long) {
        val done = AtomicBoolean(false)
        execute {
            try {
                task.run()
            } finally {
                done.set(true)
            }
        }
        schedule(timeoutMillis) { if (!done.get()) onTimeout.run() }
    }

    // main thread

    @JvmStatic
    fun post(action: Runnable) {
        getMainHandler().post(action)
    }

    @JvmStatic
    fun postToMain(action: Runnable) = post(action)

    @JvmStatic
    fun executeOnMain(action: Runnable) = post(action)

    /** Runs action now when called on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMain(action: Runnable) {
        if (isMainThread()) action.run() else post(action)
    }

    @JvmStatic
    fun runOnMainThread(action: Runnable) = runOnMain(action)

    @JvmStatic
    fun runOnUi(action: Runnable) = runOnMain(action)

    @JvmStatic
    fun runOnUiThread(action: Runnable) = runOnMain(action)

    @JvmStatic
    fun postDelayed(delayMillis: Long, action: Runnable) {
        getMainHandler().postDelayed(action, delayMillis)
    }

    @JvmStatic
    fun runDelayed(delayMillis: Long, action: Runnable) = postDelayed(delayMillis, action)

    @JvmStatic
    fun executeDelayed(delayMillis: Long, action: Runnable) = postDelayed(delayMillis, action)

    /** Drops pending main-thread work and stops the background threads; later calls start new ones. */
    @JvmStatic
    @Synchronized
    fun shutdown() {
        handler?.removeCallbacksAndMessages(null)
        pool?.shutdownNow()
        pool = null
    }
}
