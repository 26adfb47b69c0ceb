/*
 * Sends HTTP requests through one shared OkHttpClient and decodes their JSON envelopes.
 * requestAsync suspends the caller and queues a RequestTask on the pool; the task calls
 * requestJson, which gets the raw body from executeRequest, parses it as HttpResp of the requested
 * class and returns its data. SelectorDns looks up host names through the lazily built
 * SelectorResolver first, then through the system resolver. appContext must be assigned before the
 * client is first used, because the client's cache is built from it.
 */
package com.qiniu.upd.base.http

import android.annotation.SuppressLint
import android.content.Context
import com.qiniu.android.dns.NetworkInfo
import com.qiniu.logger.Logger
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import unnamed.CacheHelper
import unnamed.HeaderInterceptor
import unnamed.HttpLog
import unnamed.HttpsResolver
import unnamed.NetworkStatInterceptor
import unnamed.ParameterizedTypeImpl
import unnamed.EventFormatter
import unnamed.Resolver
import unnamed.ResolvedIp
import unnamed.RetryInterceptor
import unnamed.SelectorResolver
import unnamed.UdpResolver

@SuppressLint("StaticFieldLeak")
object OkHttpManager {

    /**
     * Read only once, when client is first built, so assigning it later does not change the cache.
     */
    @SuppressLint("StaticFieldLeak")
    internal var appContext: Context? = null

    /**
     * Created by the first resolveHost call and reused for every later lookup.
     */
    private var resolver : SelectorResolver? = null

    /**
     * Logs headers and bodies of each network exchange through logDnsMessage, so HTTP traffic
     * shares the DNS log tag.
     */
    private val loggingInterceptor = HttpLoggingInterceptor {
        logDnsMessage(it)
    }.apply { level = HttpLoggingInterceptor.Level.BODY }

    /**
     * Built on first use. appContext must be set before the first request, or the !! throws.
     * callTimeout bounds the whole call, including the retries.
     */
    private val client : OkHttpClient by lazy {
        // Application interceptors run in the order added, HeaderInterceptor before
        // RetryInterceptor; network interceptors run for each network request, with
        // NetworkStatInterceptor ahead of the logger.
        OkHttpClient.Builder()
            .callTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(HeaderInterceptor())
            .dns(SelectorDns())
            .addNetworkInterceptor(NetworkStatInterceptor())
            .addInterceptor(RetryInterceptor())
            .addNetworkInterceptor(loggingInterceptor)
            .cache(CacheHelper(appContext!!).create())
            .build()
    }

    private val executor = ThreadPoolExecutor(
        8, 100, 60, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
    )

    enum class Method {
        POST, GET, DELETE, PUT
    }

    /**
     * Carries one request's arguments to a pool thread and ends the suspended requestAsync call
     * with either the decoded data or the thrown exception, which then surfaces in the caller's
     * coroutine.
     */
    private class RequestTask<T>(
        private val method: Method,
        private val path: String,
        private val map: HashMap<String, String>?,
        private val jsonString: String,
        private val tClass: Class<T>,
        private val continuation: Continuation<T>
    ) : Runnable {
        override fun run() {
            try {
                continuation.resume(requestJson(method, path, map, jsonString, tClass))
            } catch (e: Exception) {
                e.printStackTrace()
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Each server address can be overridden by a JVM system property, and the built-in default is
     * used when the property is absent; the UDP resolver is listed first.
     */
    fun buildResolver(): SelectorResolver {
        val resolvers = arrayOf<Resolver>(
            UdpResolver(arrayOf(System.getProperty("appstarter.dnsUdp", "223.5.5.5")), 1, 10),
            HttpsResolver(arrayOf(System.getProperty("appstarter.dnsDoh", "https://223.6.6.6/dns-query")), 1, 10),
        )
        return SelectorResolver(NetworkInfo.normal, resolvers)
    }

    private fun logDnsMessage(message: String) {
        HttpLog.log("apphttpdns", message)
    }

    /**
     * Any resolver failure is logged and turned into null, so SelectorDns still falls back to the
     * system lookup.
     */
    fun resolveHost(host: String): Array<ResolvedIp>? {
        if (resolver == null){
            resolver = buildResolver()
        }
        return try {
            resolver!!.resolve(host)
        }catch (e: Exception){
            Logger.info("[dns] parseSelectorResolverIp error: " + e.message)
            null
        }
    }

    fun executeRequest(method: Method,path: String,map: HashMap<String, String>?,jsonString:String): String{
        val builder = Request.Builder()
            .url(path)
        map?.forEach {
            builder.addHeader(it.key , it.value)
        }
        // GET sends no body and ignores jsonString; the other methods send jsonString as UTF-8
        // JSON.
        when(method){
            Method.GET -> builder.get().build()
            Method.POST -> builder.post(jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            Method.DELETE -> builder.delete(jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            Method.PUT -> builder.put(jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        }
        val request = builder.build()
        var body : String? = ""
        var response: Response? = null
        try {
            response = client.newCall(request).execute()
            // Any status other than 200, even another 2xx, throws before the body is read; for
            // code 404, path P and message Not Found the text is "404 PNot Found".
            if (response.code != 200) {
                throw NetBzException(response.code, "${response.code} $path${response.message}")
            }
            body = response.body?.string() ?: ""
            HttpLog.log("http","$path   ----   $body")
        } finally {
            try {
                response?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return body ?: ""
    }

    /**
     * Suspends the caller while the blocking request runs on the shared pool, so the coroutine's
     * own thread is not held by network I/O.
     */
    suspend fun <T>requestAsync(
        method: Method,
        path: String,
        map: HashMap<String, String>?,
        jsonString:String,
        tClass: Class<T>
    ):T {
        return suspendCoroutine { continuation ->
            executor.execute(RequestTask(method,path,map,jsonString,tClass,continuation))
        }
    }

    fun<T>requestJson(
        method: Method,
        path: String,
        map: HashMap<String, String>?,
        jsonString:String,
        tClass: Class<T>
    ):T {
        val json = executeRequest(method, path, map, jsonString)
        // Builds HttpResp<T> at runtime from tClass, so the decoder gets the generic type that
        // erasure would otherwise drop.
        val type = ParameterizedTypeImpl(
            arrayOf<Type>(tClass),
            HttpResp::class.java,
            HttpResp::class.java
        )
        val httpResp = EventFormatter.fromJson<HttpResp<T>>(json, type)!!
        // This is a second check: executeRequest already required HTTP 200, and the envelope's own
        // code must also be 200, else its code and msg are thrown.
        if (httpResp.code != 200){
            throw NetBzException(httpResp.code, httpResp.msg)
        }
        return httpResp.data as T
    }

    /**
     * Puts resolver addresses first and system addresses after, so connections try the custom
     * answers first; duplicates are kept.
     */
    class SelectorDns() : Dns{
        override fun lookup(hostname: String): List<InetAddress> {
            val list: ArrayList<InetAddress> = ArrayList()
            val resolvedIps = resolveHost(hostname)
            if (!resolvedIps.isNullOrEmpty()) {
                for (resolvedIp in resolvedIps) {
                    list.addAll(InetAddress.getAllByName(resolvedIp.value))
                }
            }
            try {
                list.addAll(InetAddress.getAllByName(hostname))
            } catch (e: UnknownHostException) {
                // A failed system lookup is ignored when the resolver already supplied addresses,
                // and it is rethrown only when the list is empty.
                if (list.isEmpty()) throw e
            }
            return list
        }
    }

}
