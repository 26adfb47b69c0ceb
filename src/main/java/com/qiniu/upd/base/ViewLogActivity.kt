/*
 * Lists the .txt log files in the jarvis_log directory as focusable buttons and shows the app
 * version below them. Tapping a button opens LogFileOperateDialog with that file's absolute path
 * in its arguments. The bottom-aligned dialog then lets the user open the file in a plain-text
 * viewer or share it through a chooser. It can also upload the file with LogFileUploader in a
 * background job while a loading dialog is shown.
 */
package com.qiniu.upd.base

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.qiniu.qbaseframe.ext.backGround
import com.qiniu.upd.base.databinding.ActivityViewLogBinding
import com.qiniu.upd.base.databinding.DialogLogOperateBinding
import com.qiniu.upd.base.manager.LogFileUploader
import com.qiniu.upd.base.ui.LoadingDialog

import java.io.File

import unnamed.QBindingDialog
import unnamed.FileUtil
import unnamed.ToastUtil

class ViewLogActivity : BaseBindingActivity<ActivityViewLogBinding>() {

    companion object {}


    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val filePath = FileUtil.getDirPath(this, "jarvis_log")
        // Listing errors are printed and swallowed, so the version info below is still shown. The
        // tip is set when the directory is missing or holds no ".txt" file.
        try {
            val file = File(filePath)
            // listFiles returns null when the path is missing or is not a directory; the safe call
            // then compares null to true, which leads to the tip.
            if (file.listFiles()?.any { it.name.endsWith(".txt") } == true) {
                val files = file.listFiles()
                if (!files.isNullOrEmpty()) {
                    files.forEach {

                        // Other files in the same directory get no button.
                        if (it.name.endsWith(".txt")) {
                            val btn = Button(this)
                            btn.onFocusScale()
                            btn.text = it.name
                            binding.llContent.addView(
                                btn, ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                            btn.bindFileClick(it.absolutePath)
                        }
                    }
                }

            } else {
                binding.tvTip.text = "暂无日志"
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // getAppVersion returns an empty string on failure, so the label then reads only "app版本".
        val debugInfo = StringBuffer("").append("app版本").append(getAppVersion(this))
        binding.tvDebugInfo.text = debugInfo.toString()
    }


    /**
     * Builds "versionCode:<code> versionName:<name>" from the PackageManager entry for this app,
     * for example "versionCode:12 versionName:1.2.0"; any lookup error is printed and an empty
     * string returned.
     */
    fun getAppVersion(context: Context): String {

        var version: String = ""
        try {
            val packageInfo: PackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS)
            version = "versionCode:" + packageInfo.versionCode + " versionName:" + packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }


    /**
     * Every menu item is reported as handled, but only the home/up item finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * On API 26 and above, where the int-flag setFocusable overload exists, this makes the view
     * focusable. On any API level it scales the view to 115% while it has focus and back to 100%
     * when focus leaves.
     */
    private fun View.onFocusScale(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.setFocusable(View.FOCUSABLE)
        }
        this.onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
            if (focused) {
                ViewCompat.animate(view).scaleX(1.15F).scaleY(1.15F).start()
            } else {
                ViewCompat.animate(view).scaleX(1F).scaleY(1F).start()
            }
        }
    }

    /**
     * Each tap creates a new dialog instance for the given path and shows it on the activity's
     * fragment manager.
     */
    fun View.bindFileClick(url: String) {
        setOnClickListener {
            LogFileOperateDialog.newInstance(url).show(supportFragmentManager, "")
        }

    }


    class LogFileOperateDialog : QBindingDialog<DialogLogOperateBinding>() {

        companion object {

            /**
             * The path travels in the arguments bundle under "url", so it survives the system
             * recreating the fragment.
             */
            fun newInstance(url: String): LogFileOperateDialog {
                val args = Bundle()
                args.putString("url", url)
                val fragment = LogFileOperateDialog()
                fragment.arguments = args
                return fragment
            }

        }


        init {
            setGravity(Gravity.BOTTOM)
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // A missing argument becomes an empty path, and the buttons then act on File("").
            val url = arguments?.getString("url") ?: ""
            binding.btnOpen.setOnClickListener {
                openFile(File(url))
            }

            binding.btnShare.setOnClickListener {
                shareFile(File(url))
            }

            binding.btnUpLoad.setOnClickListener {
                // The loading dialog is shown before the upload starts and onComplete dismisses
                // it; an error's message, if it has one, is toasted.
                lifecycleScope.backGround {
                    LoadingDialog.show(childFragmentManager)
                    onWork {
                        LogFileUploader.uploadFile(url)
                    }
                    onError {
                        it.message?.let { message -> ToastUtil.show(message) }
                    }

                    onComplete {
                        LoadingDialog.dismiss()
                    }
                }
            }
        }

        fun openFile(file: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri: Uri
            intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The file is exposed through a content URI from FileUtil, and the read-grant flag
            // lets the viewer app open it.
            uri = FileUtil.getUriForFile(file, requireActivity())

            intent.setDataAndType(uri, "text/plain")
            // With no app installed that views plain text, nothing opens.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        fun shareFile(file: File) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The stream URI is shared with a wildcard type; any failure here, such as a
                // detached fragment or no matching activity, is printed and ignored.
                val uri: Uri =  FileUtil.getUriForFile(file, requireActivity())
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // 设置分享的类型为文件类型
                shareIntent.type = "*/*"
                // 使用Intent.createChooser()方法弹出分享选择器
                val chooser = Intent.createChooser(shareIntent, "分享")
                requireActivity().startActivity(chooser)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

}
