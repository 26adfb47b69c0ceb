/*
 * One static setEnabled entry point, exposed to Java through @JvmStatic.
 */
package unnamed

/** A global on/off switch; BaseApp turns it off at start. */
object FeatureSwitch {
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
    }
}
