/*
 * Mutable strings that stay empty until the app assigns them; @JvmField exposes each to Java as a
 * plain static field.
 */
package unnamed

/**
 * Node settings the app sets at start: the binding URL that the QR code carries and the node ID
 * prefix.
 */
object APPConfig {
    @JvmField
    var NODE_REDIRECT_URL: String = ""

    @JvmField
    var NODE_ID_PREFIX: String = ""
}
