/*
 * Attaches a listener as a typed request tag; ProgressInterceptor looks it up under the same
 * ProgressListener key, and a second call replaces the first.
 */
package unnamed

import okhttp3.Request

object ProgressHelper {
    /** Tags the request with the listener that ProgressInterceptor reports to. */
    @JvmStatic
    fun withProgress(builder: Request.Builder, listener: ProgressListener): Request.Builder =
        builder.tag(ProgressListener::class.java, listener)
}
