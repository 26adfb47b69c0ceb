package com.qiniu.upd.base.manager

import android.os.Looper
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.qiniu.upd.core.util.NodeIDUtil

@RunWith(RobolectricTestRunner::class)
class LogFileUploaderTest {
    private val server = MockWebServer()
    private val bucket = Files.createTempDirectory("kodo").toFile()
    private val logDir = Files.createTempDirectory("logs").toFile()

    @Before
    fun setUp() {
        System.setProperty("appstarter.dnsUdp", "127.0.0.1:9")
        System.setProperty("appstarter.dnsDoh", "http://127.0.0.1:9/dns-query")
        System.setProperty("appstarter.baseUrl", server.url("/").newBuilder().host("127.0.0.1").build().toString())
        System.setProperty("appstarter.kodoBucketDir", bucket.path)
        System.setProperty("appstarter.kodoKey.ak-loop", "sk-loop")
        LogFileUploader.logDir = logDir.path
        LogFileUploader.accessKey = "ak-loop"
        LogFileUploader.secretKey = "sk-loop"
        File(logDir, "a.txt").writeText("a")
        File(logDir, "b.txt").writeText("b")
        File(logDir, "c.log").writeText("c")
    }

    @After
    fun tearDown() = server.shutdown()

    /** Runs the loop past its first 30 s wait and returns the uploaded file names once the server was asked. */
    private fun runLoopOnce(hasTask: Int, expected: Int): List<String> {
        server.enqueue(MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"hasTask\":$hasTask}}"))
        val job = CoroutineScope(Dispatchers.Main).launch { LogFileUploader.logUploadLoop() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/nodetask/uplog?nodeid=${NodeIDUtil.nodeID}", request.path)
        val end = System.currentTimeMillis() + 3000
        var names = emptyList<String>()
        while (System.currentTimeMillis() < end && names.size < expected.coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            names = File(bucket, "upd-sdk-log").list()?.sorted() ?: emptyList()
        }
        job.cancel()
        return names
    }

    @Test
    fun serverTaskUploadsEveryTxtFile() {
        val id = NodeIDUtil.nodeID
        assertEquals(listOf("${id}a.txt", "${id}b.txt"), runLoopOnce(1, 2))
    }

    @Test
    fun noServerTaskUploadsNothing() {
        assertTrue(runLoopOnce(0, 0).isEmpty())
    }
}
