package unnamed

import com.google.gson.JsonParser
import com.qiniu.upd.core.NodeHarness
import com.qiniu.upd.core.UPDService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AliyunApmReporterTest {

    @Test
    fun lifecycleEventsReachTheLogStoreAgainAfterARefusal() {
        NodeHarness.setUp()
        NodeHarness.refuseApmOnce = "\"state\":\"onCreate\""
        val upd = Robolectric.buildService(UPDService::class.java).create()
        val sent = generateSequence { NodeHarness.apm.poll(10, TimeUnit.SECONDS) }
            .filter { it.contains("\"state\":\"onCreate\"") }.take(2).toList()
        // refused once with 500, the same event arrives again
        assertEquals(sent[0], sent[1])
        val log = JsonParser.parseString(sent[1]).asJsonObject["__logs__"].asJsonArray.single().asJsonObject
        assertEquals("upd", log["event_layer"].asString)
        assertEquals("service_state_changed", log["event_id"].asString)
        // numbers go as strings
        assertEquals(true, log["event_version"].asJsonPrimitive.isString)
        assertEquals(true, log["timestamp"].asJsonPrimitive.isString)
        upd.destroy()
    }
}
