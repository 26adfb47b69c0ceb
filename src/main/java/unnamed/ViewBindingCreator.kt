/*
 * Walks from the runtime class up its superclasses and takes the first generic superclass with a
 * ViewBinding class among its type arguments. For A : Base<XBinding>() the first step finds
 * XBinding, and a subclass B : A() with no arguments is passed over to A. Type variables are not
 * Class objects, so they are skipped.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Creates the binding named by the implementing class's generic superclass, through the binding's
 * static inflate(LayoutInflater, ViewGroup, boolean).
 */
interface ViewBindingCreator<T : ViewBinding> {
    @Suppress("UNCHECKED_CAST")
    fun createBinding(context: Context, parent: ViewGroup?): T {
        var type: Class<*>? = javaClass
        while (type != null) {
            val arg = (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments
                ?.firstOrNull { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) } as Class<*>?
            if (arg != null) {
                val inflate = arg.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                // The receiver is null because inflate is static; attachToParent is false, so
                // parent only supplies layout params.
                return inflate.invoke(null, LayoutInflater.from(context), parent, false) as T
            }
            type = type.superclass
        }
        // Reached once the walk passes Object without finding a binding class argument.
        throw IllegalStateException("No ViewBinding type argument on ${javaClass.name}")
    }
}
