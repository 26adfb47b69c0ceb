/*
 * The base URL comes from the appstarter.baseUrl system property, read on every access, with a
 * fixed fallback.
 */
package unnamed

object ApiConfig {
    /** Backend base URL, ending with "/". */
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("appstarter.baseUrl", "https://api.example/")
}
