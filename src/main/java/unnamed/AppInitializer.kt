package unnamed

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.qiniu.droidutil.NetworkStateUtil
import com.qiniu.logger.FileLog
import com.qiniu.logger.Logger
import com.qiniu.upd.base.http.OkHttpManager

/**
 * Process-wide set-up that runs in every process, before anything reads what it sets.
 */
object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        OkHttpManager.appContext = app
        Logger.logImpl = FileLog(FileUtil.getDirPath(app, "jarvis_log"))
        app.registerReceiver(NetworkStateUtil, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
