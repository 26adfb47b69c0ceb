/*
 * Asks the user to update to the version in an UpDataModel and reports the answer to whatever
 * listener findListener returns. newInstance stores the model in the arguments, onCreate reads it
 * back, and onViewCreated closes at once if it is missing. A forced update hides the close button
 * and stays open after OK. A manual close records the time that isRecentlyDismissed checks.
 */
package com.qiniu.upd.bzcomp_updater

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.qiniu.upd.bzcomp_updater.databinding.DialogfragUpdataBinding
import unnamed.QBindingDialog

/**
 * 更新提示对话框
 */
class UpdateDialogFragment : QBindingDialog<DialogfragUpdataBinding>() {

    var updateModel: UpDataModel? = null

    init {
        setGravity(Gravity.CENTER)
        isCancelable = false
    }

    fun onCloseClick(view: View) {
        sLastDismissTime = System.currentTimeMillis()
        findListener()?.onDialogCancel(this)
        dismiss()
    }

    fun onOkClick(view: View) {
        //判断是不是强制
        val notForced = !updateModel!!.force
        findListener()?.onDialogResult(this, notForced)
        //不强制，手动消失就好
        if(notForced){
            dismiss()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //非法打开数据时，立刻关闭
        if (updateModel == null) {
            dismiss()
            return
        }
        binding.ivClose.run {
            visibility = if (updateModel!!.force) View.GONE else View.VISIBLE
            setOnClickListener(this@UpdateDialogFragment::onCloseClick)
        }
        binding.tvVersion.text = "新版本：${updateModel?.version}"
        binding.btnOk.setOnClickListener(this::onOkClick)
    }

    companion object {
        //记录上次dismiss,防止重新开启
        private var sLastDismissTime = 0L

        fun newInstance(upDataModel: UpDataModel): UpdateDialogFragment {
            return UpdateDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("upDataModel", upDataModel)
                }
            }
        }

        /**
         * 判断最近是不是手动关过
         */
        fun isRecentlyDismissed(): Boolean {
            if (sLastDismissTime == 0L) {
                //没关过
                return false
            }
            // The window is 600000 ms, which is ten minutes. A close five minutes ago gives 300000
            // < 600000, so the result is true. The time lives in the companion and goes back to 0
            // when the process restarts.
            return System.currentTimeMillis() - sLastDismissTime < 600000 //十分钟之内，不弹
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The key must match the one newInstance writes. From Android 13 on, the typed
            // getParcelable overload is used.
            updateModel =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(
                    "upDataModel",
                    UpDataModel::class.java
                ) else getParcelable("upDataModel")
        }
    }

}
