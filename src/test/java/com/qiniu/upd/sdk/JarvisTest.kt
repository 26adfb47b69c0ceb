/*
 * Exercises the public Jarvis API end to end through NodeHarness. The tests cover start then stop,
 * queries and commands relayed to the plugin, a plugin that cannot be loaded, a task sent while no
 * service is connected, and calls made in the wrong order. A listener records every callback as a
 * tagged string in seen, and tests wait on it with waitMain because callbacks come in through the
 * main looper after work on other threads. Each test that starts the node unregisters the listener
 * and calls stopAll in finally, so a failed assertion leaves no services running for the next
 * test.
 */
package com.qiniu.upd.sdk

import android.app.Notification
import android.content.Context
import android.provider.Settings
import com.qiniu.upd.core.AgentLoader
import com.qiniu.upd.core.AgentService
import com.qiniu.upd.core.NodeHarness
import com.qiniu.upd.core.NodeHarness.app
import com.qiniu.upd.core.UPDService
import com.qiniu.upd.core.util.NodeIDUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JarvisTest {
    /**
     * A copy-on-write list, so the test thread can read it while callbacks append.
     */
    private val seen = CopyOnWriteArrayList<String>()
    private val listener = object : JarvisListener {
        override fun onJarvisStateChange(state: JarvisState) { seen += "state:$state" }
        override fun onNodeStateChange(state: NodeState) { seen += "node:$state" }
        override fun onExtraMsg(cmd: String, msg: String) { seen += "extra:$cmd" }
        override fun onError(code: Int, error: String) { seen += "error:$code:$error" }
        override fun onNodeAliasChange(alias: String) { seen += "alias:$alias" }
    }

    @Before
    fun setUp() = NodeHarness.setUp()

    @Test
    fun startLoadsThePluginAndStopStopsBothServices() {
        NodeHarness.startAll(listener)
        try {
            assertEquals(32, Jarvis.getNodeID().length)
            assertTrue(Jarvis.getNodeID().startsWith("ant") && Jarvis.getNodeID().endsWith("x9z"))
            val notification = shadowOf(NodeHarness.upd.get()).lastForegroundNotification
            assertEquals("node on", notification.extras.getString(Notification.EXTRA_TITLE))
            val plugin = NodeHarness.plugin
            // The host puts the node ID and appID into the plugin's params before starting it.
            assertEquals(Jarvis.getNodeID(), plugin.params["KEY_NODE_ID"])
            assertEquals("ak-1", plugin.params["KEY_ACCESS_KEY"])
            assertTrue(plugin.params.containsKey("KEY_UPD_VERSION") && plugin.params.containsKey("clientVersion"))
            // The loaded package is the jar the harness served, identified by its MD5.
            assertEquals(NodeHarness.pluginMd5, AgentLoader.getInstance().currentMd5)
            assertEquals(JarvisState.RUNNING, Jarvis.getJarvisState())
        } finally {
            Jarvis.unregisterStatusListener(listener)
            NodeHarness.stopAll()
        }
        // Stops are recorded in call order: UPDService first, then AgentService.
        val stopped = listOf(shadowOf(app).nextStoppedService, shadowOf(app).nextStoppedService)
        assertEquals(listOf(UPDService::class.java.name, AgentService::class.java.name), stopped.map { it.component!!.className })
        assertFalse(NodeHarness.plugin.running)
        assertEquals(JarvisState.IDLE, Jarvis.getJarvisState())
    }

    @Test
    fun queriesCommandsAndNotificationsGoThroughThePlugin() {
        NodeHarness.startAll(listener)
        try {
            // AgentPlugin builds its default remark from the last six characters of the node ID.
            val alias = "node-" + Jarvis.getNodeID().takeLast(6)
            // These are the callbacks that follow AgentPlugin.start: running, the stage and the
            // remark.
            NodeHarness.waitMain { seen.containsAll(listOf("state:RUNNING", "node:REGISTERED", "alias:$alias")) }
            // the plugin's stage moves on; every 10th query asks it again
            app.getSharedPreferences("agent_plugin", Context.MODE_PRIVATE).edit().putString("stage", "inService").commit()
            // Under the rule in the comment above, ten calls force one refresh, so the next call
            // gives the state that "inService" maps to.
            repeat(10) { Jarvis.getNodeState() }
            assertEquals(NodeState.RUNNING, Jarvis.getNodeState())
            assertEquals(alias, Jarvis.getNodeRemark())
            assertEquals("ak-1", Jarvis.getVendorID())
            val jarvis = app.getSharedPreferences("JARVIS", Context.MODE_PRIVATE)
            // Jarvis also keeps the raw stage string, the remark and the vendor ID in the JARVIS
            // prefs.
            assertEquals(listOf("inService", alias, "ak-1"), listOf("Node_State", "Node_Alias", "VendorID").map { jarvis.getString(it, null) })

            Jarvis.autoOpenPermission()
            // AgentPlugin answers cmd_request_permission_assist by opening the app details
            // settings.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)

            var result = ""
            // The dispatcher does not route /logs, so the upload lands in requests; its body holds
            // one "==> name <==" header per .txt log file.
            Jarvis.upLoadLog(NodeHarness.server.url("/logs").toString(), object : UpLoadLogCallback {
                override fun onSuccess() { result = "ok" }
                override fun onError(msg: String) { result = msg }
            })
            val upload = NodeHarness.requests.poll(10, TimeUnit.SECONDS)!!
            assertEquals("/logs", upload.path)
            assertTrue(upload.body.readUtf8().contains("==> log_"))
            // The callback comes in later through the main looper, so waitMain idles the looper
            // until result is "ok".
            NodeHarness.waitMain { result == "ok" }
        } finally {
            Jarvis.unregisterStatusListener(listener)
            NodeHarness.stopAll()
        }
    }

    @Test
    fun aPluginThatCannotBeLoadedIsReportedAsAnError() {
        // With conf null the server answers 500, and the stored package is deleted, so nothing can
        // supply a plugin.
        NodeHarness.conf = null
        app.filesDir.resolve("plugin/plugin.apk").delete()
        NodeHarness.startAll(listener)
        try {
            assertNull(NodeHarness.agent.get().plugin)
            NodeHarness.waitMain { seen.contains("error:1:load plugin error") }
            // The failure is also persisted as a flag in the init-report prefs.
            assertTrue(app.getSharedPreferences("initReport_v2", Context.MODE_PRIVATE).getBoolean("agent_update_failed", false))
        } finally {
            Jarvis.unregisterStatusListener(listener)
            NodeHarness.stopAll()
        }
    }

    @Test
    fun aMockTaskWithNoServiceConnectedIsDropped() {
        // Reads Jarvis's private statusHolder without calling init or start, so no service is
        // connected.
        val holder = Jarvis::class.java.getDeclaredField("statusHolder").apply { isAccessible = true }.get(null) as ServiceStatusHolder
        assertNull(holder.serviceMessenger)
        // The test passes if mockTask returns without throwing while serviceMessenger is null.
        holder.mockTask("job-1")
    }

    @Test
    fun startBeforeInitAndInitWithoutPrefix() {
        // Clears the cached node ID, for which start must give false.
        NodeIDUtil.nodeID = ""
        assertFalse(Jarvis.start(app))
        // An empty nodeIDPrefix makes init throw.
        assertThrows(RuntimeException::class.java) { Jarvis.init(app, JarvisConfig().apply { nodeIDPrefix = "" }) }
    }
}
