/*
 * Implemented by a screen: true displays the loading view and false hides it.
 */
package unnamed

/** A host that shows or hides the loading view a QViewModel asks for (UiEvent.ShowLoading). */
interface LoadingHost {
    fun showLoading(show: Boolean)
}
