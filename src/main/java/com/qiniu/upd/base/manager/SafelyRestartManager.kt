/*
 * Restarts the SDK and the host app in a fixed sequence, and starts a floating view through the
 * `FloatingController` base. `rebootApp` stops keep-alive and `Jarvis`, force-kills leftover
 * service processes, and starts both again. It then invokes `restartAppCall`, whose default
 * relaunches the launcher activity and kills the current process. `restartAppCall` is a `var`, so
 * callers can replace that final step. `startFloating` suspends until the base class's start
 * callback reports a result and calls `show()` only on success.
 */
package com.qiniu.upd.base.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Process
import com.qiniu.droidutil.ActivityManager
import com.qiniu.floating.FloatingController
import com.qiniu.logger.Logger
import com.qiniu.upd.sdk.Jarvis
import kotlinx.coroutines.delay
import unnamed.AppContextHolder
import unnamed.KeepAliveManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("StaticFieldLeak")
object SafelyRestartManager : FloatingController() {

    suspend fun startFloating(): Boolean = suspendCoroutine { continuation ->
        start(StartFloatingCallback(continuation))
    }

    /**
     * Default final step: restores activity state, launches the package's launch intent with
     * `CLEAR_TOP`, starts `WakeUpService` tagged "rebootApp", and then kills this process.
     */
    var restartAppCall: suspend () -> Unit = {
        ActivityManager.checkAndRestoreActivity()
        val intent = AppContextHolder.getContext().packageManager.getLaunchIntentForPackage(AppContextHolder.getContext().packageName)

        intent?.run { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        intent?.run { AppContextHolder.getContext().startActivity(this) }

        WakeUpService.startWakeUpService(AppContextHolder.getContext(), "rebootApp")
        Logger.info("[rebootApp] 重启App")
        Process.killProcess(Process.myPid())
    }

    /** Kills the SDK's ":UPDService" and ":AgentService" processes if they are running. */
    private fun killUpdServices() {
        val manager = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager

        // -11111 marks "not found", so a pid is killed only when a process with the exact name was
        // seen; the second loop repeats the same search for the other name.
        var updServicePid = -11111
        for (process in manager.runningAppProcesses) {
            if (process.processName == "${AppContextHolder.getContext().packageName}:UPDService") {
                updServicePid = process.pid
                break
            }
        }
        if (updServicePid != -11111) {
            Process.killProcess(updServicePid)
        }

        var agentServicePid = -11111
        for (process in manager.runningAppProcesses) {
            if (process.processName == "${AppContextHolder.getContext().packageName}:AgentService") {
                agentServicePid = process.pid
                break
            }
        }
        if (agentServicePid != -11111) {
            Process.killProcess(agentServicePid)
        }
    }

    /**
     * Steps run strictly in order with pauses of 1+5+2+2+1 = 11 s before the relaunch; an
     * exception in any step skips the remaining steps and is only logged, so the app is then not
     * relaunched.
     */
    suspend fun rebootApp() {
        try {
            Logger.info("[rebootApp] 开始")
            KeepAliveManager.stop(AppContextHolder.getContext())
            Logger.info("[rebootApp] 结束保活")
            delay(1000)
            Jarvis.stop(AppContextHolder.getContext())
            Logger.info("[rebootApp] 正常结束Jarvis")
            delay(5000)
            // Runs after a graceful `Jarvis.stop` and a 5 s wait, so any service process still
            // alive is killed before `Jarvis.start` begins.
            killUpdServices()
            Logger.info("[rebootApp] 强行杀Jarvis 彻底清理")
            delay(2000)
            Jarvis.start(AppContextHolder.getContext())
            Logger.info("[rebootApp] 重启Jarvis")
            delay(2000)
            KeepAliveManager.start(AppContextHolder.getContext())
            delay(1000)
            // This comes last because the default implementation ends the current process.
            restartAppCall.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info("[rebootApp] 重启App失败 ${e.message}")
        }
    }

    /**
     * Adapts `start`'s `(Boolean, String)` callback to the suspended caller; the message is
     * ignored.
     */
    private class StartFloatingCallback(private val continuation: Continuation<Boolean>) : (Boolean, String) -> Unit {
        override fun invoke(isSuccess: Boolean, msg: String) {
            continuation.resume(isSuccess)
            // The caller is resumed first, and `show()` is called only when start succeeded.
            isSuccess.takeIf { it }?.let { show() }
        }

    }


}
