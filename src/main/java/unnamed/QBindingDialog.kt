/*
 * Dialog base that inflates its view through ViewBindingCreator.createBinding and keeps the
 * binding for subclasses.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.qiniu.qbaseframe.QDialog

/**
 * A QDialog whose view is the binding named by the subclass's type argument.
 */
abstract class QBindingDialog<VB : ViewBinding> : QDialog(), ViewBindingCreator<VB> {

    /**
     * lateinit: reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    // The view comes from the binding, not from a layout id.
    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before the root is returned, so later lifecycle steps can use binding.
        binding = createBinding(inflater.context, container)
        return binding.root
    }
}
