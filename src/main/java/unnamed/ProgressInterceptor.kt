/*
 * OkHttp interceptor that swaps in a progress-reporting response body.
 */
package unnamed

import com.qiniu.upd.base.http.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.Response

/** Wraps the body of a request tagged by ProgressHelper so reading it reports progress. */
class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Looked up after the exchange; untagged requests and bodiless responses pass through
        // unchanged.
        val listener = chain.request().tag(ProgressListener::class.java) ?: return response
        val body = response.body ?: return response
        // Progress is reported as the caller reads the body, not while the headers arrive.
        return response.newBuilder().body(ProgressResponseBody(body, listener)).build()
    }
}
