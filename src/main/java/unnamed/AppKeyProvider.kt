/*
 * Needs AppContextHolder initialized first; the package name is the same in every process of the
 * app.
 */
package unnamed

/** The key of this app among the update configuration's apps: its package name. */
object AppKeyProvider {
    @JvmStatic
    fun getAppKey(): String = AppContextHolder.getContext().packageName
}
