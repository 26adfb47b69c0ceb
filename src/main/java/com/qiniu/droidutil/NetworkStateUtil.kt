/*
 * Acts as one app-wide broadcast receiver that turns the device's connectivity into a NetworkState
 * and tells registered listeners when it changes. onReceive never reads its intent. It queries
 * ConnectivityManager instead: below API 23 through per-type NetworkInfo, and from API 23 through
 * the active network's capabilities. The result replaces currentState, and the entries in
 * listeners are called in list order only when it differs from the previous value. currentState is
 * public and pingBaidu also writes it, while lastReceiveTime records the wall-clock time of each
 * onReceive call.
 */
package com.qiniu.droidutil

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object NetworkStateUtil : BroadcastReceiver() {

    interface NetworkStateListener {
        fun onStateChanged(state: NetworkState): Unit
    }

    enum class NetworkState {
        UNKNOWN,
        NOT_AVAILABLE,
        WIFI,
        MOBILE,
        WIFI_MOBILE,
        ETHERNET,
        BLUETOOTH,
        USB;

        /**
         * True only for MOBILE; unlike isWifi, the combined WIFI_MOBILE state returns false here.
         */
        fun isMOBILE(): Boolean = when (this) {
            MOBILE -> true
            else -> false
        }

        /**
         * UNKNOWN counts as available; only NOT_AVAILABLE returns false.
         */
        fun isAvailable(): Boolean = when (this) {
            NOT_AVAILABLE -> false
            else -> true
        }

        fun isWifi(): Boolean = when (this) {
            WIFI_MOBILE, WIFI -> true
            else -> false
        }
    }

    /**
     * Stays UNKNOWN until the first onReceive or pingBaidu call sets it.
     */
    var currentState: NetworkState = NetworkState.UNKNOWN

    /**
     * Entries are called in insertion order on whatever thread runs onReceive.
     */
    val listeners = LinkedList<NetworkStateListener>()

    var lastReceiveTime: Long = 0

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        lastReceiveTime = System.currentTimeMillis()
        var nextState: NetworkState = NetworkState.UNKNOWN
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Android6.0以下
            val wifiNetworkInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileNetworkInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            nextState = when {
                // Both infos missing, or neither connected, means NOT_AVAILABLE.
                wifiNetworkInfo == null && mobileNetworkInfo == null -> NetworkState.NOT_AVAILABLE
                // isNetworkConnected treats a null info as not connected, so connected wifi with
                // null mobile info gives WIFI, while one null info plus one disconnected info
                // falls to NOT_AVAILABLE.
                isNetworkConnected(wifiNetworkInfo) && isNetworkConnected(mobileNetworkInfo) -> NetworkState.WIFI_MOBILE
                isNetworkConnected(wifiNetworkInfo) && !isNetworkConnected(mobileNetworkInfo) -> NetworkState.WIFI
                !isNetworkConnected(wifiNetworkInfo) && isNetworkConnected(mobileNetworkInfo) -> NetworkState.MOBILE
                else -> NetworkState.NOT_AVAILABLE
            }
        } else {
            val network: Network? = connectivityManager.getActiveNetwork()
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities != null) {
                val hasCapabilityInternet =
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val hasWifi =
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val hasMobile =
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                val hasEthernet =
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                // TRANSPORT_USB is only checked from API 31; on older releases hasUsb stays false
                // and such a network can end as UNKNOWN.
                val hasUsb = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)
                } else {
                    false
                }
                val hasBluetooth =
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                // Branch order settles overlaps: missing NET_CAPABILITY_INTERNET beats every
                // transport, then wifi plus cellular, then single transports; for example, wifi
                // with ethernet gives WIFI.
                nextState = when {
                    !hasCapabilityInternet -> {
                        NetworkState.NOT_AVAILABLE
                    }
                    hasWifi && hasMobile -> NetworkState.WIFI_MOBILE
                    hasWifi -> NetworkState.WIFI
                    hasMobile -> NetworkState.MOBILE
                    hasEthernet -> NetworkState.ETHERNET
                    hasUsb -> NetworkState.USB
                    hasBluetooth -> NetworkState.BLUETOOTH
                    else -> NetworkState.UNKNOWN
                }
            } else {
                // Getting no capabilities for the active network is read as no connectivity.
                nextState = NetworkState.NOT_AVAILABLE
            }
        }
        // Repeated broadcasts that compute the same state notify nobody, and listeners receive the
        // value already stored.
        if (currentState != nextState) {
            currentState = nextState
            listeners.forEach {
                it.onStateChanged(currentState)
            }
        }
    }

    fun isNetworkConnected(networkInfo: NetworkInfo?): Boolean {
        return networkInfo?.isConnected ?: false
    }

}
