/*
 * Sends a blocking HTTP GET, with 5-second timeouts, to the appstarter.pingUrl system property or
 * a default URL, then corrects NetworkStateUtil.currentState from the outcome.
 */
package com.qiniu.droidutil

import android.content.Intent
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import unnamed.AppContextHolder

internal fun pingBaidu() {
    //访问百度
    var result: Int = 0
    var conn: HttpURLConnection? = null
    var success = false
    try {
        val url = URL(System.getProperty("appstarter.pingUrl", "https://www.baidu.com/"))
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            readTimeout = 5000
            connectTimeout = 5000
            connect()
        }
        // Any response code, even an error status, counts as success; only a thrown exception
        // leaves success false.
        result = conn.responseCode
        success = true
    } catch (e: SocketTimeoutException) {
        e.printStackTrace()
    } catch (e: UnknownHostException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        conn?.disconnect()
        " ping baidu $result"
    }
    if (!success) {
        // Set directly, so listeners are not told of this change.
        NetworkStateUtil.currentState = NetworkStateUtil.NetworkState.NOT_AVAILABLE
    } else {
        if (NetworkStateUtil.currentState == NetworkStateUtil.NetworkState.NOT_AVAILABLE) {
            // Since currentState is NOT_AVAILABLE, any other computed state counts as a change and
            // reaches listeners; an empty Intent works because onReceive ignores it.
            NetworkStateUtil.onReceive(AppContextHolder.getContext(), Intent())
        }
    }
}
