/*
 * Checks the APM reporter's retry rules: an event refused with 500 is sent again with the same
 * body, while one refused with 400 is dropped and the next event goes out. The first test uses
 * NodeHarness's server and its refuseApmOnce switch on the onCreate event from UPDService. The
 * second points appstarter.apmUrl at a server of its own, enqueues two events directly, and
 * restores the property afterwards.
 */
package unnamed

import com.google.gson.JsonParser
import com.qiniu.upd.core.NodeHarness
import com.qiniu.upd.core.UPDService
import com.qiniu.upd.core.apm.upd.UPDEventServiceStateChanged
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AliyunApmReporterTest {

    @Test
    fun lifecycleEventsReachTheLogStoreAgainAfterARefusal() {
        NodeHarness.setUp()
        // Only the first body containing the onCreate state is refused; the dispatcher then clears
        // the switch.
        NodeHarness.refuseApmOnce = "\"state\":\"onCreate\""
        val upd = Robolectric.buildService(UPDService::class.java).create()
        // Takes the first two onCreate bodies, waiting up to 10 s for each. A poll that times out
        // gives null, which ends the sequence, and sent[1] then throws.
        val sent = generateSequence { NodeHarness.apm.poll(10, TimeUnit.SECONDS) }
            .filter { it.contains("\"state\":\"onCreate\"") }.take(2).toList()
        // refused once with 500, the same event arrives again
        assertEquals(sent[0], sent[1])
        // The body is a JSON object whose __logs__ array must hold exactly this one event;
        // single() fails on any other count.
        val log = JsonParser.parseString(sent[1]).asJsonObject["__logs__"].asJsonArray.single().asJsonObject
        assertEquals("upd", log["event_layer"].asString)
        assertEquals("service_state_changed", log["event_id"].asString)
        // numbers go as strings
        assertEquals(true, log["event_version"].asJsonPrimitive.isString)
        assertEquals(true, log["timestamp"].asJsonPrimitive.isString)
        upd.destroy()
    }

    @Test
    fun eventRefusedWithAClientErrorIsDroppedAndTheNextGoesOn() {
        val server = MockWebServer()
        val bodies = LinkedBlockingQueue<String>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = request.body.readUtf8().let {
                bodies.add(it)
                MockResponse().setResponseCode(if (it.contains("bad-event")) 400 else 200)
            }
        }
        // setProperty returns the previous value, which is kept for the restore; when there was
        // none, nothing is restored.
        val apmUrl = System.setProperty("appstarter.apmUrl", server.url("/apm").toString())
        AliyunApmReporter.getInstance().enqueue(UPDEventServiceStateChanged("bad-event", ""))
        AliyunApmReporter.getInstance().enqueue(UPDEventServiceStateChanged("next-event", ""))
        // Each poll waits up to 15 s; both names contain "-event", which filters out other
        // reporter traffic.
        val sent = generateSequence { bodies.poll(15, TimeUnit.SECONDS) }
            .filter { it.contains("-event") }.take(2).toList()
        apmUrl?.let { System.setProperty("appstarter.apmUrl", it) }
        server.shutdown()
        // The order matters: if bad-event were resent after its 400, sent[1] would be bad-event
        // again instead of next-event.
        assertEquals(listOf(true, true), listOf(sent[0].contains("bad-event"), sent[1].contains("next-event")))
    }
}
