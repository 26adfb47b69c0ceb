/*
 * Builds an OkHttp cache in cacheDir/http_cache, limited to 10 × 1024 × 1024 = 10,485,760 bytes.
 */
package unnamed

import android.content.Context
import okhttp3.Cache
import java.io.File

/** The HTTP disk cache in the app's cache dir. */
class CacheHelper(private val context: Context) {
    fun create(): Cache = Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024)
}
