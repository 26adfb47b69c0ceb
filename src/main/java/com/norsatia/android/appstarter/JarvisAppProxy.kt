/*
 * Wraps interaction with a separate app identified by APP_PACKAGE. It checks whether that app is
 * installed, launches its main activity and awaits the result, and opens its log screen. Each
 * launch addresses the other app's activity by explicit component name.
 */
package com.norsatia.android.appstarter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.qiniu.qpermission.ActivityResultUtil
import unnamed.ToastUtil

object JarvisAppProxy {
    val APP_PACKAGE by lazy {
        "com.qiniu.upd.app"
    }

    /**
     * Returns true when the package manager finds the package. A NameNotFoundException is printed
     * and yields false.
     */
    fun isAppInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        try {
            packageManager.getPackageInfo(
                APP_PACKAGE,
                0,
            ).let {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Suspends until the launched activity returns a result through ActivityResultUtil. It does
     * not check installation first.
     */
    suspend fun startAppForResult(activity: FragmentActivity): ActivityResult {
        return ActivityResultUtil.startForActivityResult(
            activity,
            Intent().apply {
                component =
                    ComponentName(APP_PACKAGE, "com.qiniu.upd.app.MainActivity")
            },
        )
    }

    /**
     * Checks installation before launching. If the app is installed, any launch exception is
     * printed and swallowed; otherwise a toast reports that the app is not installed.
     */
    fun openViewLog(context: FragmentActivity) {
        if (JarvisAppProxy.isAppInstalled(context)) {
            try {
                val intent = Intent()
                intent.setComponent(ComponentName(APP_PACKAGE, "com.qiniu.upd.base.ViewLogActivity"))
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastUtil.show("app没有安装")
        }
    }
}
