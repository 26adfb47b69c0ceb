/*
 * Builds a one-button message dialog on QBindingDialog. The Builder puts the message and confirm
 * text into the arguments bundle, so they survive the fragment being recreated, and onViewCreated
 * reads them back into the bound views. The single action reports true to the listener and then
 * dismisses.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.qiniu.upd.base.databinding.DialogCommonTipBinding

/**
 * A message with one confirm button (layout dialog_common_tip). Confirming reports the result
 * and dismisses, which the listener gets as onDialogDismiss.
 */
class TipDialog : QBindingDialog<DialogCommonTipBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvContent.text = arguments?.getString("message")
        // A null confirmText, the Builder's default, skips this, so the button keeps the label
        // from the layout.
        arguments?.getString("confirmText")?.let { binding.btnConfirm.text = it }
        binding.btnCancel.visibility = View.GONE
        binding.btnConfirm.setOnClickListener {
            // With no listener found the click still dismisses, and the result goes nowhere.
            findListener()?.onDialogResult(this, true)
            dismiss()
        }
    }

    class Builder {
        private var cancelable = true
        private var message = ""
        private var confirmText: String? = null

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setMessage(message: String) = apply { this.message = message }

        fun setConfirmText(confirmText: String) = apply { this.confirmText = confirmText }

        fun build(): TipDialog = TipDialog().apply {
            arguments = bundleOf("message" to message, "confirmText" to confirmText)
            // Cancelability is set on the dialog instance, not kept in the bundle.
            setDialogCancelable(cancelable)
        }
    }
}
