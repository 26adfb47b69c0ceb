/*
 * Asks ActivityManager again on every call, so the answer follows the app's current foreground
 * state.
 */
package unnamed

import com.qiniu.droidutil.ActivityManager

/** Whether the app's task has come to the front, which ends LifecycleUtils' moveTaskToFront retries. */
object AppState {
    @JvmStatic
    fun isFinished(): Boolean = ActivityManager.isAppInForeground(AppContextHolder.getContext())
}
