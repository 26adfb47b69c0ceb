package com.qiniu.qpermission

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.PermissionCallback
import unnamed.PermissionFragment

object QPermissionUtil {
    /**
     * Cached across calls while free. Each request replaces the action and callback on this same
     * instance; one that is still added (unanswered, maybe in another activity) is replaced. The
     * add is committed at once so that a second request sees the first one as added.
     */
    private var permissionFragment: PermissionFragment? = null

    fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<String>,
        callback: PermissionCallback?,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If every permission is already granted, all are reported as granted with empty
            // denied lists, and no fragment is added. An empty list also passes all().
            val allGranted = permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                callback?.onResult(permissions, mutableListOf(), mutableListOf())
                return
            }
            if (permissionFragment == null || permissionFragment!!.isAdded) {
                permissionFragment = PermissionFragment()
            }
            val fragment = permissionFragment!!
            fragment.setRequestAction {
                fragment.requestPermissionsArray(permissions.toTypedArray())
            }
            fragment.setCallback(callback)
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "permissionFragment@777")
                .commitNow()
        } else {
            // Below Android 6 permissions are granted at install, so all of them are reported as
            // granted.
            callback?.onResult(permissions, mutableListOf(), mutableListOf())
        }
    }

    private class PermissionResultCallback(private val continuation: Continuation<List<String>>) : PermissionCallback {
        override fun onResult(
            grantedPermissionList: List<String>,
            deniedPermissionList: List<String>,
            permDeniedPermissionList: List<String>
        ) {
            // Only the granted list is passed on; denied permissions are simply absent from it.
            continuation.resume(grantedPermissionList)
        }

    }

    suspend fun requestPermissionsAwait(activity: FragmentActivity, permissions: List<String>): List<String> =
        suspendCoroutine { continuation ->
            requestPermissions(activity, permissions, PermissionResultCallback(continuation))
        }

    /**
     * The outcome of the permission request is ignored, and the settings screen is opened either
     * way.
     */
    suspend fun goManagerFileAccess(activity: AppCompatActivity) {
        // 1. request the storage permissions
        requestPermissionsAwait(activity, listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ))

        // nothing more to do below Android 11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }

        // 2. try detail setting all files
        val intentAppDetail = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        intentAppDetail.data = Uri.parse("package:" + activity.packageName)
        // Falls back to the general list screen only when no activity handles the per-app screen.
        // Other exceptions propagate to the caller.
        try {
            ActivityStartWaitUtil.startActivityWaitResume(activity, intentAppDetail)
            return
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        // 3. try set all files
        val intentListAll = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
        ActivityStartWaitUtil.startActivityWaitResume(activity, intentListAll)
    }

    /**
     * Opens the screen that exempts this app from battery optimisation, unless it already is, and
     * returns when the user comes back (a failed start returns at once).
     */
    suspend fun checkBatteryOptimization(activity: FragmentActivity) {
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || pm.isIgnoringBatteryOptimizations(activity.packageName)) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName))
        suspendCoroutine { continuation -> waitForReturn(activity, intent, CallOnFailure(ResumeBatteryOptimizationCheck(continuation))) }
    }

    /**
     * Opens the notification-access screen (AccessNotifyService) unless access is already granted,
     * and returns when the user comes back.
     */
    suspend fun checkNotificationAccess(activity: FragmentActivity) {
        if (NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.packageName)) return
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        suspendCoroutine { continuation -> waitForReturn(activity, intent, CallOnFailure(ResumeNotificationCheck(continuation))) }
    }

    private fun waitForReturn(activity: FragmentActivity, intent: Intent, onEnd: (Exception?) -> Unit) {
        val fragment = ActivityStartWaitUtil.ActivityStartWaitFragment.newInstance(intent)
        fragment.setFailureCallback(onEnd)
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, "permissionFragment@777${System.currentTimeMillis()}")
            .commitNow()
    }
}
