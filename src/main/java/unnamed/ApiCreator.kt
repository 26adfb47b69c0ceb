/*
 * Builds Retrofit services with Gson conversion over one OkHttpClient.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit services at ApiConfig.baseUrl, read on each create so the setting may change. */
object ApiCreator {
    /**
     * Shared by every service built here, so all calls reuse one connection pool.
     */
    private val client = OkHttpClient()

    /**
     * Retrofit rejects a base URL that does not end in "/", so ApiConfig must keep that ending.
     */
    @JvmStatic
    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
