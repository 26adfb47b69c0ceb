/*
 * Main screen for the StarterViewModel install-and-launch flow. It requests storage permissions,
 * runs an initial status check, and mirrors every state emission in the status button and message
 * text. Clicking the status button reruns the check with true, but the button is clickable only in
 * some states. It also shows a QR code built from the node ID and opens the other app's log
 * screen.
 */
package com.norsatia.android.appstarter

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.lifecycleScope
import com.norsatia.android.appstarter.databinding.ActivityMainBinding
import com.qiniu.qbaseframe.vm.attachOwner
import com.qiniu.qpermission.QPermissionUtil
import com.qiniu.upd.base.BaseBindingActivity
import com.qiniu.upd.core.util.NodeIDUtil
import kotlinx.coroutines.launch
import unnamed.LogConfigUtil
import unnamed.ViewInflaterFactory

class MainActivity : BaseBindingActivity<ActivityMainBinding>() {
    private val viewModel by viewModels<StarterViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate: a LayoutInflater accepts a factory only once and throws
        // if one is already set.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), ViewInflaterFactory(delegate))
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        viewModel.attachOwner(this)
        binding.statusView.setOnClickListener {
            // Passes true, unlike the startup check below, which passes false.
            viewModel.checkStatus(this@MainActivity, true)
        }
        // 动态申请
        QPermissionUtil.requestPermissions(
            this,
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ),
        ) { granted, denied, doNotAskAgain ->
        }
        viewModel.checkStatus(this, false)
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state is JarvisAppState.Downloading) {
                    binding.statusView.text = "下载中"
                    binding.tvMsgView.text = ""
                } else if (state is JarvisAppState.Downloaded) {
                    if (state.success) {
                        binding.statusView.text = "下载完成"
                    } else {
                        binding.statusView.text = "下载失败"
                    }
                    binding.tvMsgView.text = state.msg
                } else if (state is JarvisAppState.InstallingState) {
                    binding.statusView.text = "安装中"
                } else if (state is JarvisAppState.LaunchingState) {
                    binding.statusView.text = "重新安装"
                } else {
                    binding.statusView.text = "安装并启动"
                }
                // Clickable only in LaunchingState, FailedState or a failed Downloaded state. For
                // example, Downloaded with success true leaves it unclickable.
                binding.statusView.isClickable = state is JarvisAppState.LaunchingState || state is JarvisAppState.FailedState ||
                    state is JarvisAppState.Downloaded && !state.success
            }
        }
        // The QR image is set only when a bitmap comes back for the node ID; on null the view
        // keeps its current content.
        LogConfigUtil.getQrCode(NodeIDUtil.nodeID)?.let {
            binding.qrcode.setImageBitmap(it)
        }
        // Queued on the view, so focus is requested after initViews returns.
        binding.statusView.post {
            binding.statusView.requestFocus()
        }
        binding.btnGoLog.setOnClickListener {
            JarvisAppProxy.openViewLog(this)
        }
    }
}
