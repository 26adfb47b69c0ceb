package unnamed

/** A global on/off switch; BaseApp turns it off at start. */
object FeatureSwitch {
    private var enabled = true

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
