/*
 * Runs one check, download, install and launch sequence for the app reached through
 * JarvisAppProxy, and publishes each stage as a JarvisAppState on a StateFlow the UI can collect.
 * checkStatus does the work in the background, and a flag keeps a second call from starting while
 * one is in progress. With auto-loading on, it calls downloadApk on the IO dispatcher, installs
 * the result through createInstallIntent, and then starts the app. downloadApk and checkStatus
 * share _status: downloadApk records a failed Downloaded with a specific message, and checkStatus
 * keeps that message and shows it in a toast.
 */
package com.norsatia.android.appstarter

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.qiniu.droidutil.ActivityManager
import com.qiniu.qbaseframe.ext.backGround
import com.qiniu.qbaseframe.vm.QViewModel
import com.qiniu.qpermission.ActivityStartWaitUtil
import com.qiniu.upd.base.http.OkHttpManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import unnamed.FileUtil
import unnamed.ProgressHelper
import unnamed.ProgressInterceptor
import unnamed.ProgressListener
import unnamed.ToastUtil

class StarterViewModel(application: Application) : QViewModel(application) {

    /**
     * The download URL comes from a system property with a built-in default, and the saved file is
     * named after its last path segment.
     */
    private val url  by lazy {
        System.getProperty("appstarter.apkUrl", "https://files.example/apps/app-noui-release.apk")
    }

    /**
     * Starts as IdleState and is written from the work block, the IO download and the progress
     * callback.
     */
    private val _status : MutableStateFlow<JarvisAppState> by lazy {
        MutableStateFlow<JarvisAppState>(JarvisAppState.IdleState)
    }

    val state : StateFlow<JarvisAppState> = _status

    /**
     * Set before the background job starts and cleared only in onComplete, so overlapping calls
     * return at once without effect.
     */
    private var checking: Boolean = false

    fun checkStatus(activity: AppCompatActivity, autoLoader: Boolean) {
        if (checking) {
            return
        }
        checking = true
     viewModelScope.backGround {
         onWork work@{
             val isAppInstalled = JarvisAppProxy.isAppInstalled(appContext)
             // A missing app only marks FailedState here; the flow carries on to the download and
             // the launch attempt below.
             if (!isAppInstalled) {
                 // 出现问题了！
                 _status.value = JarvisAppState.FailedState
             }
             // 如果需要自动下载
             if (autoLoader) {
                 _status.value = JarvisAppState.Downloading(0.0f)
                 val fm = fragmentManagerProvider
                 if (fm != null) {
                     fm.invoke()?.let { DownLoaderDialog().show(it, "") }
                 }
                 // The download runs on the IO dispatcher and is awaited at once, so the sequence
                 // waits for a file path, or an empty string on failure.
                 val apkPath = async(Dispatchers.IO) { downloadApk() }.await()
                 if (apkPath.isEmpty()) {
                     // Keeps a failure that downloadApk already recorded with its message. Any
                     // other state is replaced with a generic failure, so the cast below always
                     // finds a Downloaded.
                     if (_status.value !is JarvisAppState.Downloaded || (_status.value as JarvisAppState.Downloaded).success) {
                         _status.value = JarvisAppState.Downloaded(false, "")
                     }
                     val msg = (_status.value as JarvisAppState.Downloaded).msg
                     if (TextUtils.isEmpty(msg)) ToastUtil.show("下载失败") else ToastUtil.show(msg)
                     return@work
                 }
                 _status.value = JarvisAppState.Downloaded(true, apkPath, "下载成功")
                 val fragmentActivity = ActivityManager.getFragmentActivity()
                 // Installing needs a FragmentActivity to start from; without one the download is
                 // reported as failed.
                 if (fragmentActivity == null) {
                     _status.value = JarvisAppState.Downloaded(false, "")
                     return@work
                 }
                 _status.value = JarvisAppState.InstallingState
                 ActivityStartWaitUtil.startActivityWaitResume(fragmentActivity, createInstallIntent(apkPath))
                 _status.value = JarvisAppState.LaunchingState
                 // Waits one second after the installer flow before trying to start the app.
                 delay(1000)
             }
             // Runs with or without auto-loading; if the start throws, the state becomes
             // FailedState instead of the error reaching onError.
             try {
                 JarvisAppProxy.startAppForResult(activity)
                 _status.value = JarvisAppState.LaunchingState
             } catch (e: Exception) {
                 e.printStackTrace()
                 _status.value = JarvisAppState.FailedState
             }
         }
         onError {
            it.printStackTrace()
             it.message?.let { message -> ToastUtil.show(message) }
         }
         onComplete {
             checking = false
         }
     }
    }

    /**
     * Builds an ACTION_VIEW intent for the APK. The content URI comes from FileUtil and the
     * current FragmentActivity, which must not be null here.
     */
    private fun createInstallIntent(filePath: String): Intent {
        val activity = ActivityManager.getFragmentActivity()
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val apkFile = File(filePath)
        val uri = FileUtil.getUriForFile(apkFile, activity!!)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // This assignment replaces the flags added above. The final set is CLEAR_TOP, NEW_TASK and
        // both URI read and write grants.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        return intent
    }

    /**
     * Returns the absolute path of the downloaded APK, or an empty string after storing a failed
     * Downloaded with a reason.
     */
    private fun downloadApk(): String {
        val apkRootPath = FileUtil.getDirPath(appContext, "no_ui_apk")
        val name = File(url).name
        if (TextUtils.isEmpty(apkRootPath) || TextUtils.isEmpty(name)) {
            _status.value = JarvisAppState.Downloaded(false, "", "$apkRootPath $name 文件路径错误")
            return ""
        }
        val apkDir = File(apkRootPath)
        if (!apkDir.exists()) {
            if (!apkDir.mkdirs()) {
                _status.value = JarvisAppState.Downloaded(false, "", "创建文件路径失败")
                return ""
            }
        }
        val downloadFile = File(apkRootPath, name)
        // Removes any earlier copy so the new download starts from an empty file.
        if (downloadFile.exists()) {
            downloadFile.delete()
        }
        try {
            val call = OkHttpClient.Builder()
                .addInterceptor(ProgressInterceptor())
                .dns(OkHttpManager.SelectorDns())
                .build()
                .newCall(
                    ProgressHelper.withProgress(Request.Builder().url(url), object : ProgressListener {
                        override fun onProgress(sofar: Long, total: Long) {
                            // Reports the fraction done, for example 512 of 2048 bytes gives 0.25;
                            // a total of zero yields a non-finite float.
                            _status.value = JarvisAppState.Downloading(sofar.toFloat() / total)
                        }
                    }).build()
                )
            call.execute().use { response ->
                if (response.code == 200) {
                    val inputStream = response.body!!.byteStream()
                    FileOutputStream(downloadFile).use { outputStream ->
                        val buffer = ByteArray(4 * 1024)
                        var len = 0
                        // Copies the body in 4 KB chunks until read returns -1 at end of stream.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                        outputStream.flush()
                        inputStream.close()
                    }
                    return downloadFile.absolutePath
                } else {
                    _status.value =
                        JarvisAppState.Downloaded(false, "", "网络请求失败 " + response.message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            _status.value = JarvisAppState.Downloaded(false, "", "网络请求失败 " + e.message)
        }
        return ""
    }
}
