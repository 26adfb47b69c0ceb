/*
 * Application base that sets up shared helpers in every process, then returns early in the daemon
 * process, so only the main process registers activity tracking, loads user info and starts the
 * SDK. Subclasses hook in through initAsync, called on each main-process start, and
 * initOnFirstLaunch, gated by UserManager.isLoginAllowed. Low-memory signals from the system are
 * logged and recorded as a flag in the private initReport_v2 preferences.
 */
package com.qiniu.upd.base

import android.app.Application
import android.content.Context

import com.qiniu.droidutil.ActivityManager
import com.qiniu.logger.Logger
import com.qiniu.upd.base.manager.UserInfoStore
import com.qiniu.upd.base.manager.UserManager

import unnamed.AppContextHolder
import unnamed.AppInitializer
import unnamed.FeatureSwitch
import unnamed.FileUtil
import unnamed.KeepAliveManager
import unnamed.SdkCallback
import unnamed.SdkManager

open class BaseApp : Application() {

    open fun initAsync() {

    }

    open fun initOnFirstLaunch() {

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The context holder is filled before onCreate, so code reached from there can already use
        // it.
        AppContextHolder.init(base)
    }

    fun markLowMemory(context: Context){
        // apply writes in the background, so the main thread is not blocked while it handles a
        // memory callback.
        val initReportPref = context.applicationContext.getSharedPreferences("initReport_v2", Context.MODE_PRIVATE)
        initReportPref.edit()
            .putBoolean("agent_low_memory", true)
            .apply()
    }

    override fun onCreate() {
        super.onCreate()
        val start = System.currentTimeMillis()
        AppInitializer.init(this)
        FileUtil.init(this)
        if (KeepAliveManager.isDaemonProcess(this)) {
            return
        }

        ActivityManager.registerActivityLifecycle(this)


        UserManager.app = this
        UserInfoStore.loadUserInfo()
        FeatureSwitch.setEnabled(false)
        SdkManager.getInstance().init(this, false)
        SdkManager.register(true, SdkCallback(this))

        initAsync()
        // initAsync runs on every main-process start; initOnFirstLaunch runs only when login is
        // allowed, after debug is set.
        if (UserManager.isLoginAllowed()) {
            UserManager.debug = true
            initOnFirstLaunch()
        }

        val end = System.currentTimeMillis()
        " app 启动耗时 ${end - start}"
    }

    override fun onLowMemory() {
        super.onLowMemory()
        markLowMemory(this)
        Logger.info("onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.info("onTrimMemory-$level")
        if (level == TRIM_MEMORY_COMPLETE) {
            // 进程即将被系统回收
            markLowMemory(this)
        }
    }

}
