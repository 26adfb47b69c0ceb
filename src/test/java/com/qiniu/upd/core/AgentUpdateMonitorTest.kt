/*
 * Drives UPDService's update monitor one period at a time, against the harness's local config
 * server, and checks three outcomes. A config naming a different plugin MD5 makes the service stop
 * the plugin and start AgentService again. A config whose update window lies ahead changes
 * nothing. A config fetch answered with 500 is reported as an APM event, and the next fetch waits
 * for the ttl received before the failure. Each test starts from setUp, startAll and online and
 * ends with stopAll, so every test gets newly built services and a newly loaded plugin.
 */
package com.qiniu.upd.core

import com.qiniu.upd.core.NodeHarness.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AgentUpdateMonitorTest {

    @Before
    fun setUp() {
        NodeHarness.setUp()
        NodeHarness.startAll()
        NodeHarness.online()
    }

    @After
    fun tearDown() = NodeHarness.stopAll()

    @Test
    fun aNewPluginMd5RestartsThePluginTheSameMd5DoesNot() {
        val plugin = NodeHarness.plugin
        // The first tick fetches the default config from setUp, whose md5 is pluginMd5, so the
        // plugin keeps running.
        NodeHarness.tick()
        assertTrue(plugin.running)

        // Any 32-digit value other than pluginMd5 names a new package, which the monitor is
        // expected to act on.
        NodeHarness.conf = NodeHarness.conf("0".repeat(32))
        NodeHarness.tick()
        // the restart stops the plugin and starts AgentService again
        val restart = shadowOf(app).nextStartedService
        // The restart happens off the test thread, so the started-service record is polled every
        // 50 ms for up to 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        var started = restart
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            started = shadowOf(app).nextStartedService
        }
        assertEquals(AgentService::class.java.name, started!!.component!!.className)
        assertFalse(plugin.running)
    }

    @Test
    fun outsideTheUpdateWindowNothingIsChecked() {
        val plugin = NodeHarness.plugin
        val hhmm = DateTimeFormatter.ofPattern("HH:mm")
        val now = LocalTime.now()
        // The window runs from one to two hours ahead: at 10:30, for example, it is 11:30 to
        // 12:30, so now lies outside it.
        val range = """"updTimeRange":{"start":"${now.plusHours(1).format(hhmm)}","end":"${now.plusHours(2).format(hhmm)}"},"""
        NodeHarness.conf = NodeHarness.conf("0".repeat(32), range = range)
        NodeHarness.tick()
        assertTrue(plugin.running)
        // No service start is recorded, so no restart was attempted.
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun aFailedFetchIsReportedAndKeepsTheLastTtl() {
        // A first successful fetch sets the ttl to 120 seconds.
        NodeHarness.conf = NodeHarness.conf(NodeHarness.pluginMd5, ttl = 120)
        NodeHarness.tick()
        // With conf null the dispatcher answers 500, but it still counts the fetch.
        NodeHarness.conf = null
        NodeHarness.apm.clear()
        NodeHarness.tick(120)
        val fetches = NodeHarness.confFetches.get()
        var report = ""
        // APM events arrive from a background sender in any order, so bodies are drained until the
        // failure report shows up; a poll that waits 10 s and finds nothing gives null, and the !!
        // fails the test.
        while (!report.contains("\"succeed\":\"false\"")) report = NodeHarness.apm.poll(10, TimeUnit.SECONDS)!!
        assertTrue(report, report.contains("request_jarvis_conf") && report.contains("http 500"))
        // With the ttl of 120 kept, the first 60 seconds after the failure bring no fetch and the
        // next 60 bring exactly one.
        NodeHarness.tick(60)
        assertEquals(fetches, NodeHarness.confFetches.get())
        NodeHarness.tick(60)
        assertEquals(fetches + 1, NodeHarness.confFetches.get())
    }
}
