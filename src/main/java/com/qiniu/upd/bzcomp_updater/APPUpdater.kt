/*
 * Checks a remote update configuration for a newer app build, downloads and MD5-verifies the APK,
 * shows an update dialog on the current started activity, and starts the system installer when the
 * user confirms. One shared State value orders the flow: Idle lets check() start a run, Checking
 * and Downloading block re-entry, and Downloaded and ShowTip survive the background job's
 * completion so the tip can be shown or retried. check() is the entry point; on its first call it
 * runs init(), which on the main process calls check() again every five minutes and on every
 * Jarvis error. A forced update, chosen when the client version is below the minimum force
 * version, stops Jarvis and skips the recent-dismissal throttle.
 */
package com.qiniu.upd.bzcomp_updater

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.qiniu.droidutil.ActivityManager
import com.norsatia.android.appstarter.R
import com.qiniu.logger.Logger
import com.qiniu.qbaseframe.QDialog
import com.qiniu.qbaseframe.ext.backGround
import com.qiniu.qpermission.ActivityResultUtil
import com.qiniu.upd.base.manager.UserManager
import com.qiniu.upd.base.manager.WakeUpService
import com.qiniu.upd.core.model.AppUpdInfo
import com.qiniu.upd.core.model.JarvisUpdConf
import com.qiniu.upd.core.util.NodeIDUtil
import com.qiniu.upd.sdk.Jarvis
import com.qiniu.upd.sdk.JarvisListener
import com.qiniu.upd.sdk.JarvisState
import com.qiniu.upd.sdk.NodeState

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import unnamed.ApiCreator
import unnamed.AppContextHolder
import unnamed.AppKeyProvider
import unnamed.FileUtil
import unnamed.KeepAliveManager
import unnamed.ProcessUtil
import unnamed.ProgressListener
import unnamed.ProgressHelper
import unnamed.ProgressInterceptor
import unnamed.TipDialog
import unnamed.UpdateApi

object APPUpdater {

    /**
     * True only when the manufacturer string contains the token (matched case-sensitively) and the
     * SDK level is exactly P (API 28); checkDownload() then asks for the overlay permission before
     * installing.
     */
    private fun isVivoAndroid9(): Boolean = Build.MANUFACTURER.contains(
            "vivo", ignoreCase = false) && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P


    // The app's NotificationProvider (the one WakeUpService shows) builds this notification too.
    private val notificationBuilder: ((Context) -> Notification)? get() = WakeUpService.notificationProvider?.let { it::create }

    /**
     * Last configuration fetched in check(); it is overwritten on every run that reaches the
     * network call.
     */
    private var updConf: JarvisUpdConf? = null

    /**
     * Set in check() from the minimum force version and passed to the dialog model, so the dialog
     * sees the value from the most recent check.
     */
    private var forceUpdate = false

    /**
     * Set before the main-process test in init(), so a non-main process also never runs init()
     * again.
     */
    private var initialized = false

    /**
     * Every state change in this object goes through here, including those made from the dialog
     * listener.
     */
    private fun changeState(newState: State) {
        state = newState
        return
    }

    private fun postNotification() {
        val fragmentActivity = ActivityManager.getFragmentActivity() ?: return

        (fragmentActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            // Uses a fixed notification id, so each call replaces the previous notification. This
            // throws if no notification provider is registered.
            notify(100, notificationBuilder!!.invoke(fragmentActivity))
        }
    }

    /**
     * Shared by check(), showUpdateTip() and the dialog listener; only Idle lets check() start a
     * new fetch.
     */
    private var state: State = State.Idle

    /**
     * Raw version string (the first alter argument) shown in the update dialog.
     */
    private var updateVersion = ""

    sealed class State {

        object Idle : State()

        object Checking : State()

        object Downloading : State()

        object Downloaded : State()


        /**
         * isShowing is true once a dialog was handed to an activity, hasClicked records a confirm
         * or cancel, and hostName is the simple class name of the activity that showed the dialog,
         * so check() can tell whether the user has moved to another activity.
         */
        data class ShowTip(var isShowing: Boolean,
                ///点击是否做了操作，下次能不能进入待更新状态
                var hasClicked: Boolean, val hostName: String, ) : State()
    }


    private fun showUpdateTip() {
        val current = state
        // Prevents a second dialog while one is already on screen.
        if (current is State.ShowTip && current.isShowing) return

        // Recorded before the activity checks, so if no started FragmentActivity is available, the
        // next check() finds a ShowTip that is not showing and tries again.
        changeState(State.ShowTip(false, false, ""))

        val activity = ActivityManager.currentActivity
        if (activity == null || activity !is FragmentActivity) return

        // Showing a DialogFragment on an activity that has not reached STARTED is avoided; the tip
        // stays pending instead.
        if (!(activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) return

        val hostName = activity.javaClass.simpleName

        changeState(State.ShowTip(true, false, hostName))

        val fragment = UpdateDialogFragment.newInstance(
                UpDataModel(updateVersion, "", forceUpdate))
        // The listener keeps the host name so each result rewrites ShowTip with the same host.
        fragment.setListener(UpdateTipDialogListener(hostName)).show(activity.supportFragmentManager, "")

    }


    class UpdateTipDialogListener(private val hostName: String) : QDialog.Listener {
        override fun onDialogResult(dialog: DialogFragment, result: Any?) {
            super.onDialogResult(dialog, result)
            // Confirm marks the tip as handled and goes straight to the install path.
            changeState(State.ShowTip(true, true, hostName))
            checkDownload()
        }

        override fun onDialogCancel(dialog: DialogFragment) {
            super.onDialogCancel(dialog)
            // Cancel also counts as handled, so the dismiss that follows returns the state to
            // Idle.
            changeState(State.ShowTip(true, true, hostName))
        }

        override fun onDialogDismiss(dialog: DialogFragment) {
            val current = state
            if (current is State.ShowTip) {
                // Only a handled tip returns to Idle; a dismiss without confirm or cancel leaves
                // the ShowTip state unchanged.
                if (current.hasClicked) {
                    changeState(State.Idle)
                }
            }
        }
    }


    /**
     * Joins the dot-separated parts into one integer, for example "1.2.10" becomes "1210" and then
     * 1210. An empty string, or a result that does not parse (non-digits, or too large for Int),
     * gives 0.
     */
    fun parseVersionCode(ver: String): Int {
        if (ver.isEmpty()) return 0
        var code = 0
        // dropLastWhile removes trailing empty parts, so "1.2." parses like "1.2" (12).
        val arr = ver.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var digits = ""
        for (value in arr) {
            digits += value
        }
        try {
            code = digits.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return code
    }


    /**
     * Set by check() after a verified download and read by checkDownload() when the user confirms.
     */
    private var apkPath = ""

    private fun createInstallIntent(apkPath: String): Intent {
        // Throws if no FragmentActivity is current; installApk() returns early in that case before
        // calling this.
        val ctx = ActivityManager.getFragmentActivity()!!
        val installIntent = Intent()
        installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        installIntent.action = Intent.ACTION_VIEW
        val apkFile = File(apkPath)
        val uri: Uri = FileUtil.getUriForFile(apkFile, ctx)
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive")
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // This assignment replaces the flags set above, so the final intent carries new-task,
        // clear-top and both URI grant flags.
        installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        return installIntent
    }

    /**
     * 计算文件的MD5校验值
     */
    private fun computeMd5(file: File): String {
        try {
            // Reads the file in 8 KB chunks so large APKs are never loaded whole into memory.
            val digest = MessageDigest.getInstance("MD5")
            val input = FileInputStream(file)
            val buffer = ByteArray(8192)
            var len: Int

            while (input.read(buffer).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            input.close()
            val md5Bytes = digest.digest()
            val sb = StringBuilder()
            for (b in md5Bytes) {
                // OR-ing 0x100 forces three hex digits and substring drops the leading "1". For
                // example byte 0x0a gives "10a", which becomes "0a", so the result is always 32
                // lowercase hex characters.
                sb.append(Integer.toString((b.toInt() and 0xff) or 0x100, 16).substring(1, 3))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // An empty result never equals a real MD5, so callers treat it as a mismatch.
        return ""
    }


    fun check() {
        if (!initialized) {
            init()
        }
        // No update work is done while login is not allowed.
        if (!UserManager.isLoginAllowed()) return
        val ctx = AppContextHolder.getAppContext() ?: return
        run {
            val current = state
            if (current is State.ShowTip) {
                val nowHostName =
                        ActivityManager.currentActivity?.javaClass?.simpleName ?: ""
                val oldHostName = current.hostName
                // The user moved to another activity, so the pending tip is dropped and a fresh
                // run starts below; a matching cached APK makes the re-download cheap.
                if (nowHostName != oldHostName) {
                    changeState(State.Idle)
                } else {
                    if (!current.isShowing) {
                        showUpdateTip()
                        // Same activity and the tip never got shown: retry showing it without
                        // fetching the configuration again.
                        return
                    }
                }
            }
        }

        // Blocks re-entry while a run is checking, downloading or waiting on a dialog.
        if (state != State.Idle) return

        backGround {
            onWork {

                changeState(State.Checking)
                updConf = ApiCreator.create(UpdateApi::class.java).getUpdateConf(NodeIDUtil.nodeID)
                val curNode = AppKeyProvider.getAppKey()
                val alter = updConf?.apps?.get(curNode)!!.alter
                val clientVersion = getVersionCode(ctx)
                // The first alter argument is the target version string; the others may carry
                // key=value options.
                val updateVersionStr = alter.args[0]
                updateVersion = updateVersionStr

                val remoteVersionCode = parseVersionCode(updateVersionStr)

                var  minForceVersion = 0
                try {
                    for (arg in alter.args) {
                        if (arg.contains(AppUpdInfo.KEY_MIN_FORCE_VERSION)) {
                            val arr =
                                    arg.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                            .toTypedArray()
                            // For an argument such as "<key>=2.0.1", arr[1] is "2.0.1", giving
                            // 201. If the value after "=" is missing, the exception is caught and
                            // the earlier value is kept.
                            minForceVersion = parseVersionCode(arr[1])
                        }
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }

                downloadUrl = alter.url

                Logger.info(
                        "app update clientVersion $clientVersion" + "updateVersionStr $updateVersionStr" + " minForceVersion $minForceVersion" + " url  $downloadUrl")

                if (clientVersion < remoteVersionCode) {
                    // Example: client 110, remote 120, minimum 115 gives a forced update; with
                    // minimum 100 it is optional.
                    forceUpdate = clientVersion < minForceVersion
                    if (forceUpdate) {
                        //停了 Jarvis 的进程
                        if (Jarvis.getJarvisState() != JarvisState.IDLE) {
                            Jarvis.stop(ctx)
                            KeepAliveManager.stop(ctx)
                        }
                    } else {
                        // An optional update recently dismissed by the user is skipped; onComplete
                        // then returns the state to Idle.
                        if (UpdateDialogFragment.isRecentlyDismissed()) return@onWork
                    }

                    // The download runs on the IO dispatcher; the state is switched to Downloading
                    // inside it before the blocking call.
                    apkPath = withContext(Dispatchers.IO) {
                        changeState(State.Downloading)
                        return@withContext downloadApk(downloadUrl, alter.md5)
                    }
                    // An empty path means the download or its verification failed; onComplete
                    // resets to Idle so a later check retries.
                    if (apkPath.isEmpty()) return@onWork
                    changeState(State.Downloaded)

                    showUpdateTip()
                }
            }

            onComplete {
                // Runs after onWork ends, whether it finished or returned early. Any state other
                // than Downloaded or ShowTip goes back to Idle so the next check can start.
                if (state !is State.Downloaded && state !is State.ShowTip) {
                    changeState(State.Idle)
                }
            }
        }
    }

    private var downloadUrl = ""


    private fun checkDownload() {
        //安装app
        val activity = ActivityManager.currentActivity
        // Installing needs a FragmentActivity both for the permission dialog and for the result
        // callback.
        if (activity == null || activity !is FragmentActivity) return
        val applicationContext =
                ActivityManager.currentActivity?.applicationContext ?: return
        // On the matched device with no overlay permission, the user is shown an explanation first
        // and sent to the overlay settings screen.
        if (isVivoAndroid9() && !canDrawOverlays(applicationContext)) {
            TipDialog.Builder().setCancelable(false)
                    .setMessage(applicationContext.getString(R.string.float_window_permission_tips))
                    .setConfirmText(applicationContext.getString(R.string.go_apply_permission)).build()
                    .setListener(object : QDialog.Listener {
                        override fun onDialogDismiss(dialog: DialogFragment) {
                            super.onDialogDismiss(dialog)
                            val manageOverlayIntent =
                                    Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                manageOverlayIntent.data =
                                        Uri.parse("package:${applicationContext.packageName}")
                            }
                            // Suspends until the settings screen returns, then installs only if
                            // the permission is now granted.
                            CoroutineScope(Dispatchers.Main).launch {
                                ActivityResultUtil.startForActivityResult(activity,
                                        manageOverlayIntent)
                                if (canDrawOverlays(activity)) {
                                    installApk(apkPath)
                                }
                            }

                        }
                    }).show(activity.supportFragmentManager, "")

        } else {
            // Every other device installs directly.
            installApk(apkPath)
        }
    }


    private fun canDrawOverlays(context: Context): Boolean {
        // Always false below API 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)
    }


    private fun downloadApk(url: String, md5: String): String {

        //download

        val ctx = AppContextHolder.getAppContext() ?: return ""
        var finalPath = ""
        val targetDir = FileUtil.getDirPath(ctx, "update_apps")
        val fileName = extractFileName(url)
        // Returns "" when no storage directory exists or the URL has no file name after its last
        // slash.
        if (TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(fileName)) {
            return finalPath
        }

        val dir = File(targetDir)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return finalPath
            }
        }

        //获得下载的app 所在位置
        val target = File(targetDir, fileName)

        // A file with the expected MD5 is reused without downloading; any other file with that
        // name is deleted first.
        if (target.exists()) {
            val latestMd5 = computeMd5(target)
            if (latestMd5 == md5) {
                finalPath = target.absolutePath
                return finalPath
            }
            //旧的文件删除
            target.delete()
        }
        var downRes = false

        try {

            val okHttpClient =
                    OkHttpClient.Builder().addInterceptor(ProgressInterceptor()).build()
            val request =
                    ProgressHelper.withProgress(Request.Builder()
                            .url(url), DownloadProgressListener()).build()
            okHttpClient.newCall(request).execute().use { response ->
                if (response.code == 200) {
                    val stream = response.body!!.byteStream()
                    try {
                        FileOutputStream(target).use { fos ->
                            val buf = ByteArray(4096)
                            var count: Int
                            while (stream.read(buf).also { count = it } != -1) {
                                fos.write(buf, 0, count)
                            }
                            fos.flush()
                        }
                        stream.close()

                        val fileMd5 = computeMd5(target)
                        Logger.info("app update download  fileMD5 $fileMd5 remote md5 $md5")
                        // The path is returned only when the written file's MD5 matches the
                        // configured value.
                        downRes = (fileMd5 == md5)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (downRes) {
            finalPath = target.absolutePath
        }
        return finalPath
    }

    class DownloadProgressListener : ProgressListener {
        /**
         * Progress callbacks are received but not used.
         */
        override fun onProgress(current: Long, total: Long) {
        }
    }


    private fun installApk(apkPath: String) {
        val fragmentActivity = ActivityManager.getFragmentActivity() ?: return

        val installIntent = createInstallIntent(apkPath)

        // On API 29 (Q) and above, a notification is posted before the installer activity starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            postNotification()
        }
        fragmentActivity.startActivity(installIntent)
    }

    private fun init() {
        initialized = true
        // The Jarvis listener and the polling loop are set up only in the main process.
        if (!ProcessUtil.isMainProcess()) return

        Jarvis.registerStatusListener(
                object : JarvisListener {
                    override fun onJarvisStateChange(state: JarvisState) {
                    }

                    override fun onNodeStateChange(state: NodeState) {
                    }

                    override fun onExtraMsg(cmd: String, msg: String?) {
                    }

                    override fun onError(errorCode: Int, error: String?) {
                        // Every Jarvis error triggers an update check.
                        check()
                    }

                    override fun onNodeAliasChange(nodeAlias: String) {
                    }
                })


        CoroutineScope(Dispatchers.Main).launch {
            try {
                while (true) {
                    // 60 × 5 × 1000 = 300000 ms, which is a five-minute polling interval. The loop
                    // runs on Main, but check() moves its network and disk work into backGround.
                    delay(60 * 5 * 1000)
                    check()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    //获取文件名（含扩展名）
    private fun extractFileName(url: String): String {
        val slashIndex = url.lastIndexOf("/")
        return if (slashIndex == -1) "" else url.substring(slashIndex + 1)
    }

    //获取当前版本号
    private fun getVersionCode(context: Context): Int {
        // Stays 0 if the package lookup fails, so any remote version above 0 counts as newer.
        var versionCode = 0
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.packageManager.getPackageInfo(context.packageName,
                    PackageManager.GET_CONFIGURATIONS).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

}
