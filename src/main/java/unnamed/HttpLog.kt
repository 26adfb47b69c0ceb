/*
 * Sends HTTP log lines to Logcat at debug level under the caller's tag.
 */
package unnamed

import android.util.Log

object HttpLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
