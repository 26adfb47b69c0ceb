/*
 * Singleton loading indicator: show and dismiss drive one lazily created LoadingFragment. The
 * showing flag keeps repeated calls from showing it twice or dismissing it while it is hidden.
 */
package com.qiniu.upd.base.ui

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.qiniu.qbaseframe.QDialog
import com.norsatia.android.appstarter.R

object LoadingDialog {

    private val loadingDialog by lazy { LoadingFragment() }

    private var showing = false

    fun dismiss() {
        if (showing) {
            loadingDialog.dismiss()
            showing = false
        }
    }

    fun show(fm: FragmentManager) {
        if (!showing) {
            loadingDialog.show(fm, "")
            showing = true
        }
    }

    class  LoadingFragment: QDialog(){

        init {
            setGravity(Gravity.CENTER)
        }

        override fun onStart() {
            super.onStart()
            // A dim amount of zero leaves the screen behind the dialog undarkened.
            dialog?.window?.setDimAmount(0f)
        }

        /**
         * An IllegalStateException from dismissing is printed and swallowed. showing is cleared
         * either way, so the next show can display the dialog again.
         */
        override fun dismiss() {
            try {
                super.dismiss()
            }catch (e:java.lang.IllegalStateException){
                e.printStackTrace()
            }
            showing = false
        }

        override fun getLayoutId(): Int = R.layout.dialog_loading
    }

}
