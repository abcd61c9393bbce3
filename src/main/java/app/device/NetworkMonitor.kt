package app.device

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.util.AppLog

/**
 * Monitors the network in the background
 */
class NetworkMonitor(private val context: Context, private val listener: NetworkListener) {

    private var receiver: BroadcastReceiver? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Register a broadcast receiver for network changes (SDK 23 or below)
     */
    fun registerLegacyReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Each broadcast re-reads the active network instead of reading the intent, so the
        // listener gets the state at delivery time.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Report network availability depending on connectivity
                if (isConnectedLegacy(context)) {
                    AppLog.logVerbose(logTag, "[NETWORK] Network available (23-)")
                    listener.onNetworkChanged(true)
                } else {
                    AppLog.logVerbose(logTag, "[NETWORK] Network unavailable (23-)")
                    listener.onNetworkChanged(false)
                }
            }
        }
        // Kept so stop() can unregister it.
        this.receiver = receiver
        context.registerReceiver(receiver, filter)
    }

    /**
     * Register a callback for network changes (SDK 24 or above)
     */
    fun registerNetworkCallback() {
        // Register a callback for network changes
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Follows the system default network; onAvailable reports true and onLost or onUnavailable
        // report false.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                AppLog.logVerbose(logTag, "[NETWORK] Network available (24+)")
                listener.onNetworkChanged(true)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                AppLog.logVerbose(logTag, "[NETWORK] Network unavailable (24+)")
                listener.onNetworkChanged(false)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                AppLog.logVerbose(logTag, "[NETWORK] Network unavailable (24+)")
                listener.onNetworkChanged(false)
            }
        }
        // Kept so stop() can unregister it.
        networkCallback = callback
        connManager.registerDefaultNetworkCallback(callback)
    }

    /**
     * Start networking monitoring.
     */
    fun start() {
        // Same cutoff as isNetworkAvailable: SDK 23 and below use the broadcast, 24 and above the
        // default-network callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerNetworkCallback()
        } else {
            registerLegacyReceiver()
        }
    }

    /**
     * Stop networking monitoring.
     */
    fun stop() {
        // Deregister any receivers and callbacks
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
        }
        networkCallback?.let {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    interface NetworkListener {
        /**
         * Called when a network change is detected
         * @param available true if the network is available
         */
        fun onNetworkChanged(available: Boolean)
    }

    companion object {
        private val logTag = NetworkMonitor::class.simpleName!!

        /**
         * Is a network connection available
         * @return true if network connection is available
         */
        fun isNetworkAvailable(ctx: Context): Boolean {
            // activeNetwork exists from SDK 23, but this branch uses capabilities only from 24, so
            // SDK 23 still takes the legacy check.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                isConnectedLegacy(ctx)
            } else {
                hasInternetCapability(ctx)
            }
        }

        /**
         * Return true if connected to the internet
         * @return true if connected to the internet
         */
        @Suppress("DEPRECATION")
        fun isConnectedLegacy(ctx: Context): Boolean {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            // Null when no network is active, which counts as disconnected.
            return netInfo != null && netInfo.isConnected
        }

        /**
         * Return true if connected to the internet
         * @return true if connected to the internet
         */
        @TargetApi(Build.VERSION_CODES.M)
        fun hasInternetCapability(ctx: Context): Boolean {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            val caps = cm.getNetworkCapabilities(network)
            // False when there is no active network or its capabilities are unavailable; only the
            // internet capability is checked.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
