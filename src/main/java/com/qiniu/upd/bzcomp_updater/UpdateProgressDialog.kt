/*
 * Shows upgrade progress from an UpdateProgressVM and slides a percent label along the bar. A
 * background button dismisses the dialog and is shown only when the dialog is cancelable.
 */
package com.qiniu.upd.bzcomp_updater

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import com.qiniu.upd.bzcomp_updater.databinding.DialogUpdataProgressBinding
import unnamed.QBindingDialog

/**
 * 升级进度对话框
 */
class UpdateProgressDialog : QBindingDialog<DialogUpdataProgressBinding>() {

    companion object {}

    init {
        setGravity(Gravity.CENTER)
    }

    /**
     * viewModels() scopes the VM to this dialog, so whoever updates progress must go through this
     * property.
     */
    val viewModel by viewModels<UpdateProgressVM>()

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isCancelable) {
            binding.btnBg.visibility = View.GONE
        } else {
            binding.btnBg.visibility = View.VISIBLE
        }

        binding.btnBg.setOnClickListener {
            onCancelClick(it)
        }

        viewModel.progress.observe(this) {
            //设置进度
            binding.tvProcess.text = "${(it * 100).toInt()}%"
            binding.pbUpdateProgress.progress = (it * 100).toInt()
            binding.tvProcess.translationX = (binding.pbUpdateProgress.width * it).toFloat()
        }

    }

    private fun onCancelClick(view: View) {
        dismiss()
    }


}
