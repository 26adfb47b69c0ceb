/*
 * Records the outcome of each exchange into a shared collector and rethrows errors so callers
 * still see them.
 */
package unnamed

import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

/** Counts each network exchange into one RequestStatsCollector for the process. */
class NetworkStatInterceptor : Interceptor {
    companion object {
        /**
         * A companion field, so every interceptor instance counts into the same collector.
         */
        @JvmField
        val stats = RequestStatsCollector()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        try {
            val response = chain.proceed(chain.request())
            // isSuccessful covers codes 200–299; a 404 counts as a failure yet is still returned.
            if (response.isSuccessful) stats.onSuccess(1) else stats.onFailure(1)
            return response
        } catch (e: SocketTimeoutException) {
            stats.onTimeout(System.currentTimeMillis() - start)
            throw e
        } catch (e: IOException) {
            stats.onFailure(1)
            throw e
        }
    }
}
