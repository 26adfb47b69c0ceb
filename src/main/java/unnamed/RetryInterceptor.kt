/*
 * Retries by calling proceed again, which OkHttp allows only in application interceptors;
 * exceptions other than IOException propagate at once.
 */
package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Tries a call again after an I/O failure, at most maxRetry more times. */
class RetryInterceptor(private val maxRetry: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var retries = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                // Post-increment: with maxRetry 2 the third failure throws, three attempts in all,
                // and maxRetry 0 means a single attempt; a cancelled call is never retried.
                if (retries++ >= maxRetry || chain.call().isCanceled()) throw e
            }
        }
    }
}
