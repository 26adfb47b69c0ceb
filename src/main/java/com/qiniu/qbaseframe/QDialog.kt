/*
 * Provides a base DialogFragment whose subclasses supply a layout. Callers set the listener,
 * gravity, dim and cancelable options through chainable setters before showing it. onCreate merges
 * the listener and the cancelable flag with a fragment-scoped ViewModel so they survive
 * recreation, and onStart applies gravity, full width and dim to the window. On dismiss the class
 * reports to a listener, looking first at the explicit one, then the parent fragment, then the
 * host activity.
 */
package com.qiniu.qbaseframe

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.norsatia.android.appstarter.R

abstract class QDialog : DialogFragment() {

    var listener: Listener? = null
    private var cancelable: Boolean = true
    var gravity = Gravity.CENTER
    /**
     * -1 keeps the theme's dim; onStart applies only values of 0 or more.
     */
    var dimAmount = -1f
    var isCanceledOnTouchOutside = true

    /**
     * viewModels() scopes this to the fragment, so it outlives a configuration change, while plain
     * fields reset to their defaults.
     */
    private val viewModel: DialogHolderVM by viewModels()

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(),container,false)
    }

    override fun onResume() {
        super.onResume()
        // The ViewModel's flag is reapplied on every resume.
        isCancelable = viewModel.cancelable
    }


    override fun onStart() {
        super.onStart()
        dialog?.run {
            // The qualifier selects the fragment's field rather than anything on the Dialog
            // receiver.
            setCanceledOnTouchOutside(this@QDialog.isCanceledOnTouchOutside)
            val window = window
            if (window != null) {
                val windowParams = window.attributes
                windowParams.gravity = gravity
                // Width is always forced to full screen; height keeps the window's own value.
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
                if (dimAmount >= 0) {
                    windowParams.dimAmount = dimAmount
                }
                window.attributes = windowParams
            }
        }
    }

    /**
     * The methods are empty defaults, so implementers override only what they need. Only
     * onDialogDismiss is called within this class.
     */
    interface Listener {

        fun onDialogDismiss(dialog: DialogFragment) {
            // do nothing
        }

        fun onDialogResult(dialog: DialogFragment, result: Any?) {
            // do nothing
        }

        fun onDialogCancel(dialog: DialogFragment) {
            // do nothing
        }
    }


    /**
     * The lookup order is the explicit listener, then the parent fragment, then the host activity,
     * and it returns null when none match. requireActivity throws if the fragment is not attached.
     */
    protected fun findListener(): Listener? {
        if (listener != null) return listener
        val parent = parentFragment
        if (parent is Listener) {
            return parent
        }
        val activity = requireActivity()
        if (activity is Listener) {
            return activity
        }
        return null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 去通知对应Listener关闭Dialog
        dialog.also {
            findListener()?.onDialogDismiss(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.dialogFullScreen)
        // 传递临时变量到domain中; an activity or fragment is not kept, as after recreation
        // findListener finds its new instance
        if (viewModel.listener == null && listener != null && listener !is Activity && listener !is Fragment) {
            viewModel.listener = listener
        }
        if (viewModel.listener != null && listener == null) {
            listener = viewModel.listener
        }

        // A false stored in the ViewModel always wins; otherwise the field's value (true by
        // default) is saved. Example: setDialogCancelable(false) before the first show stores
        // false, and after recreation the field resets to true but is overwritten with false.
        if (!viewModel.cancelable) {
            cancelable = viewModel.cancelable
        } else {
            viewModel.cancelable = cancelable
        }
        isCancelable = viewModel.cancelable
    }

    // isCancelable = x (also from a subclass's init) is kept as the stored value that onCreate uses.
    override fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        super.setCancelable(cancelable)
    }

    /**
     * This changes only the stored field, not the live dialog, so it must be called before
     * onCreate to take effect.
     */
    fun setDialogCancelable(cancelable: Boolean): QDialog {
        this.cancelable = cancelable
        return this
    }

    /**
     * The gravity value is read in onStart, so it applies the next time the dialog starts.
     */
    fun setGravity(gravity: Int): QDialog {
        this.gravity = gravity
        return this
    }

    fun setListener(defaultListener: Listener): QDialog {
        this.listener = defaultListener
        return this
    }
}
