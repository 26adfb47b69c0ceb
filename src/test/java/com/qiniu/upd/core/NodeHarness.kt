/*
 * Brings one node up inside the Robolectric process and plays Android's part around it. setUp
 * resets the system properties, the device ID, the unbind behaviour and the node values Jarvis
 * cached. startAll runs Jarvis.init and start, then creates, binds and starts UPDService and
 * AgentService by hand. tick advances UPDService's handler looper by one monitor period, and
 * stopAll stops and destroys both services. A shared dispatcher answers config fetches from the
 * mutable conf field, serves a generated plugin jar, and collects APM bodies and all other
 * requests in queues that tests poll. setUp must come before startAll, and startAll before plugin,
 * tick or stopAll, because app, upd and agent are lateinit.
 */
package com.qiniu.upd.core

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import com.qiniu.agent.plugin.AgentPlugin
import com.qiniu.upd.sdk.Jarvis
import com.qiniu.upd.sdk.JarvisConfig
import com.qiniu.upd.sdk.JarvisListener
import com.qiniu.upd.sdk.NodeState
import com.qiniu.upd.sdk.NotificationProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.jar.Attributes
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

/**
 * The node SDK as a new user brings it up under Robolectric, where all processes are one. One
 * local server (kept for the whole run, so queued APM events always find it) serves the update
 * config, the plugin package and the log store; Robolectric records service starts, so the test
 * runs them and hands each bound service's binder to Robolectric itself.
 */
object NodeHarness {
    /**
     * It is started in init and never shut down here, so its URLs stay valid for every test that
     * uses the harness.
     */
    val server = MockWebServer()
    /**
     * Requests to any path the dispatcher does not route, such as a log upload, queued for tests
     * to poll.
     */
    val requests = LinkedBlockingQueue<RecordedRequest>()
    /**
     * Raw APM POST bodies in arrival order, refused ones included.
     */
    val apm = LinkedBlockingQueue<String>()
    /**
     * Counts every /upd/conf request, including those answered with 500.
     */
    val confFetches = AtomicInteger()
    /**
     * When set, the first APM body containing this text gets a 500 and the field is cleared, so
     * the resend and everything after it succeed.
     */
    @Volatile var refuseApmOnce: String? = null
    /**
     * Body served for /upd/conf; null makes the server answer 500.
     */
    @Volatile var conf: String? = null
    /**
     * A jar with only a manifest, which names AgentPlugin as its Plugin-Class.
     */
    private val pluginBytes = ByteArrayOutputStream().also {
        val manifest = Manifest()
        manifest.mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
        manifest.mainAttributes.putValue("Plugin-Class", AgentPlugin::class.java.name)
        JarOutputStream(it, manifest).close()
    }.toByteArray()
    /**
     * Lowercase hex MD5 of the jar. BigInteger drops leading zero digits, so a digest whose first
     * byte is 0x0a would print only 31 digits without the %032x padding.
     */
    val pluginMd5: String = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(pluginBytes)))

    init {
        server.dispatcher = object : Dispatcher() {
            // Routes on the path without its query string. For /upd/conf, conf.also reads the
            // field once and counts the fetch whether or not it is null, then answers 200 with the
            // body or 500.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path!!.substringBefore('?')) {
                "/upd/conf" -> conf.also { confFetches.incrementAndGet() }?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
                "/plugin.apk" -> MockResponse().setBody(Buffer().write(pluginBytes))
                "/apm" -> {
                    val body = request.body.readUtf8()
                    apm.add(body)
                    // The field is read into a local once, so the check and the clear act on the
                    // same value.
                    val refuse = refuseApmOnce
                    if (refuse != null && body.contains(refuse)) { refuseApmOnce = null; MockResponse().setResponseCode(500) } else MockResponse()
                }
                else -> { requests.add(request); MockResponse() }
            }
        }
        server.start()
    }

    /**
     * Builds the config JSON. range is spliced between ttl and apps, so it must be a whole JSON
     * member ending with a comma, as in AgentUpdateMonitorTest. conf(pluginMd5), for example,
     * gives ttl 60 and a plugin URL on this server.
     */
    fun conf(md5: String, ttl: Int = 60, range: String = "") =
        """{"name":"node","ttl":$ttl,$range"apps":{"pluginapk":{"alter":{"url":"${server.url("/plugin.apk")}","md5":"$md5"}}}}"""

    lateinit var app: Application
    lateinit var upd: ServiceController<UPDService>
    lateinit var agent: ServiceController<AgentService>
    /**
     * Usable only once AgentService has loaded a plugin; if the plugin is null, the cast throws.
     */
    val plugin get() = agent.get().plugin as AgentPlugin

    /** Points the app at the local server; the device gets an ANDROID_ID as a real one has. */
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        System.setProperty("appstarter.baseUrl", server.url("/").toString())
        System.setProperty("appstarter.apmUrl", server.url("/apm").toString())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "8a3f0c2b9d1e4f57")
        // Android calls no onServiceDisconnected on unbindService; Robolectric posts one, and
        // ServiceStatusHolder, which unbinds before each bind, would then rebind forever.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        // a real start comes with a fresh process: drop the node values the last test cached
        val holder = Jarvis::class.java.getDeclaredField("statusHolder").apply { isAccessible = true }.get(null)
        // Resets the cached values by reflection to what a new process holds: IDLE state, an empty
        // remark and an empty vendor ID. The names must match the holder's private fields, or
        // getDeclaredField throws NoSuchFieldException.
        for ((name, value) in listOf("nodeState" to NodeState.IDLE, "nodeRemark" to "", "vendorID" to "")) {
            holder.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(holder, value)
        }
        // Every test begins with a config naming the package already served, so the monitor finds
        // no new MD5 unless a test changes conf.
        conf = conf(pluginMd5)
        requests.clear()
        apm.clear()
    }

    /**
     * The prefix and suffix become the two ends of the 32-character node ID, and appID reaches the
     * plugin as KEY_ACCESS_KEY, as JarvisTest checks.
     */
    fun config() = JarvisConfig().apply {
        nodeIDPrefix = "ant"
        nodeIDSuffix = "x9z"
        appID = "ak-1"
        appSalt = "sk-1"
        notificationProvider = NotificationProvider { Notification.Builder(it, "node").setContentTitle("node on").build() }
    }

    /** Jarvis.init and start, then what Android would do: run both services and bind them. */
    fun startAll(listener: JarvisListener? = null) {
        Jarvis.init(app, config())
        listener?.let { Jarvis.registerStatusListener(it) }
        // Both services are created before Jarvis.start, so their binders exist when binding is
        // registered.
        agent = Robolectric.buildService(AgentService::class.java).create()
        upd = Robolectric.buildService(UPDService::class.java).create()
        // Registers each service's binder for its explicit intent, so Robolectric answers a
        // bindService call with that binder.
        for ((service, binder) in listOf(UPDService::class.java to upd.get().onBind(Intent()), AgentService::class.java to agent.get().onBind(Intent()))) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        }
        // start gives false before init, as JarvisTest checks; here it must succeed.
        assertTrue(Jarvis.start(app))
        // The recorded start intents are delivered by hand, and the main looper is idled between
        // them so that work posted by UPDService runs before AgentService starts.
        upd.get().onStartCommand(nextStart(UPDService::class.java), 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        agent.get().onStartCommand(nextStart(AgentService::class.java), 0, 1)
        // Drops the remaining start and bind records, so tests see only later starts, such as the
        // monitor's restart.
        shadowOf(app).clearStartedServices()
        // Waits up to 20 seconds for an empty task on AgentService's executor; get throws
        // TimeoutException if the task has not run by then.
        agent.get().executor.submit {}.get(20, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Robolectric lists bindService intents among the started ones: skip those. */
    private fun nextStart(service: Class<*>): Intent = generateSequence { shadowOf(app).nextStartedService }
        .first { it.component!!.className == service.name && it.extras != null }

    /** Jarvis.stop, then the destroys Android runs after the recorded stops. */
    fun stopAll() {
        // Jarvis.stop records the service stops that JarvisTest reads in order; destroy then runs
        // each service's onDestroy through its controller.
        Jarvis.stop(app)
        upd.destroy()
        agent.destroy()
    }

    /** Runs the main looper until the condition holds (work arrives from other threads). */
    fun waitMain(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 seconds, then asserts once more, so a condition that is
        // still false fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** One update-monitor period of UPDService. */
    fun tick(seconds: Long = 60) {
        // Reads UPDService's private handlerThread by reflection. idleFor moves that looper's
        // clock forward and runs whatever falls due, so tick(120), for example, runs a task posted
        // 120 seconds ahead.
        val thread = UPDService::class.java.getDeclaredField("handlerThread").apply { isAccessible = true }.get(upd.get()) as HandlerThread
        shadowOf(thread.looper).idleFor(Duration.ofSeconds(seconds))
    }

    fun online() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A shadowed capability set holding only the internet capability, attached to the active
        // network.
        val nc = ShadowNetworkCapabilities.newInstance()
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, nc)
    }
}
