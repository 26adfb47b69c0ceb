/*
 * Wires up the HTTP layer, the logger, a connectivity receiver and WakeUpService's notification
 * for the current process.
 */
package unnamed

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.qiniu.droidutil.NetworkStateUtil
import com.qiniu.upd.base.http.OkHttpManager
import com.qiniu.upd.base.manager.WakeUpService
import com.qiniu.upd.sdk.NotificationProvider

/**
 * Process-wide set-up that runs in every process, before anything reads what it sets.
 */
object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        OkHttpManager.appContext = app
        // reloadDebug resolves the log folder through AppContextHolder, so that holder must
        // already be set before init runs.
        DebugConfig.reloadDebug()
        // Connectivity broadcasts reach only receivers registered at run time, so NetworkStateUtil
        // is registered here for this process.
        app.registerReceiver(NetworkStateUtil, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // The notification of WakeUpService's foreground and of the updater's install step.
        WakeUpService.notificationProvider = NotificationProvider(ServiceNotifier::defaultNotification)
    }
}
