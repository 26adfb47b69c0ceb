/*
 * Brings a task to the front again and again on the main thread, then runs a callback. The loop
 * stops when AppState.isFinished() returns true or when the attempts run out.
 */
package com.qiniu.floating.uitls

import android.app.ActivityManager
import android.content.Context
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.AppState

object LifecycleUtils {
    fun moveTaskToFront(taskId: Int, call: () -> Unit) {
        MainScope().launch {
            // 每隔 500ms 尝试把任务移到前台，直到状态满足或重试次数用完
            var retry = -1
            while (!AppState.isFinished() && retry < 10) {
                val am =
                    AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                delay(500)
                retry++
            }
            // This callback runs whether the loop ended on the AppState check or on the retry
            // limit, so it cannot tell the two cases apart.
            call()
        }
    }
}
