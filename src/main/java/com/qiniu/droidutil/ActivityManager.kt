/*
 * Tracks the app's activities through lifecycle callbacks and uses that state to bring the app's
 * task back to the front when needed. The callbacks update the current activity, a count of
 * resumed activities, a foreground flag and a stack of weak references to live activities.
 * checkAndRestoreActivity reads the current activity and the count to decide whether to move the
 * task forward, call wakeActivityCall, or both. None of this state changes until
 * registerActivityLifecycle has been called with the Application.
 */
package com.qiniu.droidutil

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppContextHolder

/**
 * currentActivity strongly holds an Activity in a static object; it is cleared only when that same
 * instance is destroyed.
 */
@SuppressLint("StaticFieldLeak")
object ActivityManager {
    // 当前的前台页面
    var currentActivity: Activity? = null
        private set
    // 是否创建过第一个activity
    private var firstActivityCreated = false
    // 处于resume状态的activity数量
    private var activityCount = 0
    // 第一个activity创建回调
    var firstActivityCreatedCall: (() -> Unit) = {}
    /**
     * Invoked from the pause handler when a check one second after a pause finds the process no
     * longer foreground.
     */
    var onHomeCall: (() -> Unit) = {}
    // 当前应用是否处于前台
    private var inForeground = true


    // 用于存储所有打开的 Activity 的 WeakReference
    private val activityStack = Stack<WeakReference<Activity>>()

    /**
     * Receives the context from AppContextHolder; callers wait one second afterwards so that a
     * launched activity can reach onActivityCreated.
     */
    var wakeActivityCall: ((Context) -> Unit) = {}

    /**
     * 获取当前的 Activity（为 FragmentActivity 时）
     */
    fun getFragmentActivity(): FragmentActivity? {
        return if (currentActivity is FragmentActivity) {
            currentActivity as FragmentActivity
        } else {
            null
        }
    }

    /**
     * 应用是否处于前台
     */
    fun getIsInForeground(): Boolean {
        return inForeground
    }

    /**
     * 查找 Activity 对应的 WeakReference
     */
    private fun findActivityReference(activity: Activity): WeakReference<Activity>? {
        // Entries whose activity has been collected are skipped but stay in the stack; matching
        // uses equals on the live referent.
        activityStack.forEach { activityWeakReference ->
            if (activityWeakReference.get() != null) {
                if(activityWeakReference.get()==activity){
                    return activityWeakReference
                }
            }
        }
        return null
    }

    /**
     * 关闭所有 Activity
     */
    fun finishAllActivities() {
        if (activityStack.isEmpty()) return

        activityStack.forEach {
            it.get()?.finish()
        }
        // Cleared at once instead of waiting for onActivityDestroyed, whose later removal then
        // finds nothing.
        activityStack.clear()  // 清空 WeakReference 列表
    }

    /**
     * 判断app是否在前台
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val packageName = context.applicationContext.packageName

        // A null process list is treated as background.
        val appProcessesList =
            activityManager.runningAppProcesses ?: return false // 如果没有正在运行的进程，直接返回非前台状态

        for (appProcess in appProcessesList) {
            // Only the process whose name equals the package name counts, so the app's other named
            // processes never make this true.
            if (appProcess.processName == packageName && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true // 应用在前台
            }
        }
        return false // 应用不在前台
    }
    /**
     * 将 Task 移动到前台，直到成功或达到循环次数
     */
    @SuppressLint("MissingPermission")
    private suspend fun moveTaskToFrontWithRetry(taskId: Int) {
        // 如果循环次数小于20
        for (i in -1 until 20) {
            // 是否在前台
            if (isAppInForeground(AppContextHolder.getContext())) {
                // The range -1 until 20 runs 21 times, so there are at most 21 move attempts and
                // about 10.5 s of delays; it stops early once the process reports
                // IMPORTANCE_FOREGROUND.
                break
            }
            val activityManager = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            activityManager.moveTaskToFront(taskId, android.app.ActivityManager.MOVE_TASK_WITH_HOME)
            delay(500) // 延迟500ms
        }
    }

    /**
     * 确保有可用的前台页面，必要时将任务移到前台或唤起页面
     */
    suspend fun checkAndRestoreActivity(): Boolean{
        try{
            if (isAppInForeground(AppContextHolder.getContext()) && currentActivity != null) {
                // 当前应用处于前台，且有前台页面
                if(activityCount<=0){
                    // The process is foreground but no activity is resumed, so the task is pushed
                    // forward first.
                    moveTaskToFrontWithRetry(currentActivity!!.taskId)
                }
                // Checked again because a resume during the retries increments activityCount.
                if(activityCount<=0){
                    wakeActivityCall(AppContextHolder.getContext())
                    delay(1000)
                }
                // True is returned whether or not an activity actually resumed.
                return true
            } else if (currentActivity != null && !isAppInForeground(AppContextHolder.getContext())) {
                // 当前应用在后台，有前台页面，移动该页面到前台
                moveTaskToFrontWithRetry(currentActivity!!.taskId)
                if(activityCount<=0){
                    wakeActivityCall(AppContextHolder.getContext())
                    delay(1000)
                }
                return true
            } else if (currentActivity == null) {
                // With no tracked activity, the result depends on whether onActivityCreated sets
                // currentActivity during the one-second wait.
                wakeActivityCall(AppContextHolder.getContext())
                delay(1000)
            }
        }catch (e: Exception){
            // Exceptions fall through to the final check of currentActivity.
            e.printStackTrace()
        }
        return currentActivity!=null
    }
    /**
     * 添加 Activity 到堆栈中
     */
    private fun addActivityToStack(activity: Activity) {
        // 检查是否已经添加了该Activity
        if (findActivityReference(activity) == null) {
            // Skipping duplicates keeps repeated creation callbacks for one instance from adding a
            // second entry.
            activityStack.add(WeakReference(activity))
        }
    }

    /**
     * 从堆栈中移除 Activity，并释放内存
     */
    private fun removeActivityFromStack(activity: Activity) {
        // 查找并移除 Activity 的 WeakReference
        activityStack.forEach { activityWeakReference ->
            if (activityWeakReference.get() != null) {
                if(activityWeakReference.get()==activity){
                    activityStack.remove(activityWeakReference)
                    // Returning right after remove matters: continuing the fail-fast iteration of
                    // the modified Stack would throw ConcurrentModificationException.
                    return
                }
            }
        }
    }

    /**
     * 注册Activity监听
     */
    fun registerActivityLifecycle(application: Application) {
        // Each call registers a new callback instance, so a second call would update the count
        // twice per event.
        application.registerActivityLifecycleCallbacks(InnerActivityLifecycle())
    }

    class InnerActivityLifecycle : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            ActivityManager.currentActivity = activity
            // The flag is never reset, so firstActivityCreatedCall runs at most once per process.
            if (!ActivityManager.firstActivityCreated) {
                ActivityManager.firstActivityCreated = true
                firstActivityCreatedCall()
            }
            addActivityToStack(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // A newer current activity is kept when an older one is destroyed.
            if (activity == ActivityManager.currentActivity) {
                ActivityManager.currentActivity = null
            }
            removeActivityFromStack(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Resumes minus pauses; when A opens B, A's pause takes the count from 1 to 0 and B's
            // resume takes it back to 1.
            ActivityManager.activityCount--
            // On the main thread, so the check cannot overwrite the true set by a later start.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // 延迟后判断应用是否已进入后台
                    delay(1000)
                    // Uses the system's process importance rather than activityCount, sampled one
                    // second after the pause.
                    inForeground = isAppInForeground(activity)
                    if(!inForeground){
                        ActivityManager.onHomeCall()
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            ActivityManager.activityCount++
            ActivityManager.currentActivity = activity
        }

        override fun onActivityStarted(activity: Activity) {
            // 应用回到前台
            ActivityManager.currentActivity = activity
            // Set without asking the system; the next pause check recomputes it.
            ActivityManager.inForeground = true
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}
