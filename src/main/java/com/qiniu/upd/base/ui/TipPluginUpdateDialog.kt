/*
 * Shows a non-cancelable prompt that restarts the app after a countdown or when OK is pressed,
 * unless the close button dismisses it first. The companion's restartApp finishes every activity
 * ActivityManager tracks, starts the package's launch intent and then kills the current process.
 * shouldRestart is set when the view is created and cleared on close.
 */
package com.qiniu.upd.base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.qiniu.droidutil.ActivityManager
import com.norsatia.android.appstarter.R
import com.qiniu.upd.base.databinding.DialogPluginApkUpdateBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.QBindingDialog

/**
 * 插件apk更新提示窗
 */
class TipPluginUpdateDialog() : QBindingDialog<DialogPluginApkUpdateBinding>() {

    /**
     * Seconds left. It is read when the view is created, so set it before showing the dialog. A
     * value of 0 or less restarts without waiting.
     */
    var countdown = 10

    init {
        isCancelable = false  //不可点外面来关闭
    }

    /**
     * 重启用的辅助库
     */
    companion object RestartHelper {
        var shouldRestart = false

        private var sText: String = ""

        /**
         * 重启app
         * @param appContext
         */
        fun restartApp(appContext: Context) {
            try {
                // 关闭所有Activity
                ActivityManager.finishAllActivities()
                // 获取重启 Intent 并添加清栈 Flag
                val intent =
                    appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)!!
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                // 重新启动
                appContext.startActivity(intent)
                //结束当前进程
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (e: Exception) {
                // Any failure is only printed, and the process keeps running. This includes a
                // package with no launch intent, which trips the !! above.
                e.printStackTrace()
            }
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldRestart = true
        binding.btnOk.setOnClickListener(this::onOkClick)
        binding.ivClose.setOnClickListener(this::onCloseClick)

        // 启动自动倒计时

        lifecycleScope.launch {
            // When the fragment's lifecycle ends, for example after onCloseClick dismisses it,
            // delay throws CancellationException. The catch below takes that to skip the restart.
            try {
                // With countdown 10, the label shows 9 after one second and 0 after ten seconds.
                // The loop then breaks and the restart runs.
                if (countdown > 0) {
                    delay(1000)
                    while (true) {
                        countdown--
                        binding.btnOk.text = String.format(
                            getString(R.string.plugin_apk_update_btn),
                            countdown.toString()
                        )
                        if (countdown > 0) {
                            delay(1000)
                        } else {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                //取消执行
                return@launch
            }

            //倒计时结束
            try {
                restartApp(requireContext().applicationContext)
            } catch (e: Exception) {
            }
        }

    }


    fun onOkClick(view: View) {
        restartApp(requireContext())
    }

    fun onCloseClick(view: View) {
        shouldRestart = false
        dismiss()
    }
}
