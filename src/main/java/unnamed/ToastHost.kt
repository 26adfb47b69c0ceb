/*
 * Called once per toast message; the host decides how to display it.
 */
package unnamed

/** A host that shows the toasts a QViewModel asks for (UiEvent.ShowToast). */
interface ToastHost {
    fun showToast(msg: String)
}
