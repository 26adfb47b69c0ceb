/*
 * OkHttp interceptor that fills in a default Accept header.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the common headers that a request does not set itself. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An Accept header set by the caller is kept unchanged; otherwise a copy of the request
        // gets application/json.
        if (request.header("Accept") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Accept", "application/json").build())
    }
}
