package com.qiniu.upd.base.manager

import android.os.Looper
import com.qiniu.upd.base.http.OkHttpManager
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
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
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Section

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
        // c.log is there to show that only .txt files get uploaded.
        File(logDir, "c.log").writeText("c")
    }

    @After
    fun tearDown() = server.shutdown()

    /** Runs the loop past its first 30 s wait and returns the uploaded file names once the server was asked. */
    private fun runLoopOnce(hasTask: Int, expected: Int): List<String> {
        // hasTask 1 asks for an upload and 0 does not; the loop reads this field from the JSON
        // reply.
        server.enqueue(MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"hasTask\":$hasTask}}"))
        // Dispatchers.Main runs on the Robolectric main looper, so nothing in the loop runs until
        // the looper is idled.
        val job = CoroutineScope(Dispatchers.Main).launch { LogFileUploader.logUploadLoop() }
        // idleFor moves the looper clock forward 31 s, just past the loop's first 30 s wait,
        // without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/nodetask/uplog?nodeid=${NodeIDUtil.nodeID}", request.path)
        val end = System.currentTimeMillis() + 3000
        var names = emptyList<String>()
        // Polls for up to 3 s. coerceAtLeast(1) makes a test expecting 0 files wait the full time,
        // so a late upload would still be caught.
        while (System.currentTimeMillis() < end && names.size < expected.coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            names = File(bucket, "upd-sdk-log").list()?.sorted() ?: emptyList()
        }
        // Cancelling the job stops the loop before its next round.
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

    @Test
    fun hostOnlyTheResolverKnowsIsReached() {
        // a DNS server that answers every query with 127.0.0.1; the system DNS knows no "node.invalid"
        val dns = DatagramSocket(0, InetAddress.getLoopbackAddress())
        // Daemon thread, so it cannot keep the JVM alive; closing the socket ends its loop.
        thread(isDaemon = true) {
            val p = DatagramPacket(ByteArray(512), 512)
            // runCatching keeps a bad packet, or the socket closing, from ending the thread with
            // an exception.
            while (!dns.isClosed) runCatching {
                dns.receive(p)
                val q = Message(p.data.copyOf(p.length))
                // The reply reuses the query's id, sets QR to mark it as a response, and repeats
                // the question. Its answer is an A record pointing the asked name at loopback,
                // with a 60 s TTL.
                val r = Message(q.header.id).apply {
                    header.setFlag(Flags.QR.toInt())
                    addRecord(q.question, Section.QUESTION)
                    addRecord(ARecord(q.question.name, DClass.IN, 60, InetAddress.getLoopbackAddress()), Section.ANSWER)
                }.toWire()
                dns.send(DatagramPacket(r, r.size, p.socketAddress))
            }
        }
        // OkHttpManager's cached resolver is cleared after dnsUdp changes, and again in finally,
        // so the resolver built for this test does not carry over.
        val resolver = OkHttpManager::class.java.getDeclaredField("resolver").apply { isAccessible = true }
        System.setProperty("appstarter.dnsUdp", "127.0.0.1:${dns.localPort}")
        resolver.set(null, null)
        System.setProperty("appstarter.baseUrl", server.url("/").newBuilder().host("node.invalid").build().toString())
        try {
            assertEquals(2, runLoopOnce(1, 2).size)
        } finally {
            dns.close()
            resolver.set(null, null)
        }
    }
}
