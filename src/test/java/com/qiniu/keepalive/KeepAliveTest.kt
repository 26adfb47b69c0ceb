/*
 * Robolectric tests of KeepAliveManager and WakeUpService. Starting schedules an alarm, a
 * JobScheduler job and unique periodic work, each waking WakeUpService with its own fromID, and
 * stopping undoes them. Started service intents are read from the application shadow, by fromID or
 * by UPDService's KEY_NODE_ID extra. Each test gets a synchronous WorkManager, an initialised
 * Jarvis and a default keep-alive config, and KeepAliveManager is stopped afterwards.
 */
package com.qiniu.keepalive

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.qiniu.keepalive.job.KeepAliveJobService
import com.qiniu.keepalive.qfmily.QFamilyBroadcast
import com.qiniu.upd.base.manager.AppConfigManager
import com.qiniu.upd.base.manager.SafelyRestartManager
import com.qiniu.upd.base.manager.WakeUpService
import com.qiniu.upd.base.model.KeepAliveConfig
import com.qiniu.upd.core.UPDService
import com.qiniu.upd.sdk.Jarvis
import com.qiniu.upd.sdk.JarvisConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.KeepAliveManager

@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A WorkManager that runs work on the calling thread, as WorkManager's test helper sets up.
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        // Inline executors make enqueued work run and finish before the enqueueing call returns.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        Jarvis.init(app, JarvisConfig().apply { nodeIDPrefix = "ant" })
        AppConfigManager.keepAliveConfig = KeepAliveConfig()
    }

    @After
    fun tearDown() = KeepAliveManager.stop(app)

    private fun startedFromIds(): List<String?> {
        // Service starts may be posted, so the main looper runs first; clearing afterwards makes
        // each call return only the starts since the previous one.
        ShadowLooper.idleMainLooper()
        return shadowOf(app).allStartedServices.map { it.getStringExtra("fromID") }.also { shadowOf(app).clearStartedServices() }
    }

    /**
     * single fails unless the unique name has exactly one work entry.
     */
    private fun workState() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AliveWorker").get().single().state

    // Jarvis.start's start of UPDService (its bind is listed too, without the extras).
    private fun startUPDServiceCount() = shadowOf(app).allStartedServices.count { it.component?.className == UPDService::class.java.name && it.hasExtra("KEY_NODE_ID") }

    @Test
    fun startSchedulesEveryMechanismAndEachWakesWakeUpService() {
        val prefs = app.getSharedPreferences("KeepAliveManager", Context.MODE_PRIVATE)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val jobs = app.getSystemService(JobScheduler::class.java)
        KeepAliveManager.start(app)
        // The default true makes an absent key fail the check.
        assertFalse(prefs.getBoolean("forceStop", true))
        assertEquals(1, alarms.scheduledAlarms.size)
        assertTrue(jobs.allPendingJobs.map { it.service.className }.contains(KeepAliveJobService::class.java.name))
        assertTrue(workState() != WorkInfo.State.CANCELLED)
        // The periodic work ran once at once: that is the worker firing.
        assertTrue("AliveWorker" in startedFromIds())

        alarms.fireAlarm(alarms.scheduledAlarms.single())
        Robolectric.buildService(KeepAliveJobService::class.java).create().get().onStartJob(null)
        KeepAliveManager.keepAliveTick(app)
        QFamilyBroadcast.sendWakeBroadcast(app, app.packageName)
        // One start per trigger, in the order they were fired.
        assertEquals(listOf("AlarmKeepAlive", "KeepAliveJobService", "MainProcessKeepSchedule", "QFamilyBroadcast"), startedFromIds())

        KeepAliveManager.stop(app)
        // stop records forceStop true and cancels all three scheduled mechanisms.
        assertTrue(prefs.getBoolean("forceStop", false))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(jobs.allPendingJobs.none { it.service.className == KeepAliveJobService::class.java.name })
        assertEquals(WorkInfo.State.CANCELLED, workState())
    }

    @Test
    fun twoWorkerWakeUpsWithinASecondCancelTheWorker() {
        KeepAliveManager.start(app)
        val service = Robolectric.buildService(WakeUpService::class.java).create().get()
        val fromWorker = Intent().putExtra("fromID", "AliveWorker")
        // The first worker wake-up leaves the work running; a second one right after cancels it.
        service.onStartCommand(fromWorker, 0, 1)
        assertTrue(workState() != WorkInfo.State.CANCELLED)
        service.onStartCommand(fromWorker, 0, 2)
        assertEquals(WorkInfo.State.CANCELLED, workState())
    }

    @Test
    fun disabledFlagTurnsItsSourceAwayAndOthersStartJarvis() {
        AppConfigManager.keepAliveConfig = KeepAliveConfig().apply { isEnableJobService = false }
        val service = Robolectric.buildService(WakeUpService::class.java).create().get()
        // Cleared after the service is created, so only the two onStartCommand calls are counted.
        shadowOf(app).clearStartedServices()
        service.onStartCommand(Intent().putExtra("fromID", "KeepAliveJobService"), 0, 1)
        // The disabled job-service source starts no UPDService, while QFamilyService still does.
        assertEquals(0, startUPDServiceCount())
        service.onStartCommand(Intent().putExtra("fromID", "QFamilyService"), 0, 2)
        assertEquals(1, startUPDServiceCount())
    }

    @Test
    fun rebootStartsJarvisAndKeepAliveAgainThenRestartsAndFloats() = runBlocking {
        var restarted = false
        // Replaced so the restart rebootApp asks for is recorded, not performed.
        SafelyRestartManager.restartAppCall = { restarted = true }
        shadowOf(app).clearStartedServices()
        SafelyRestartManager.rebootApp()
        assertTrue(KeepAliveManager.isStarted())
        assertEquals(1, startUPDServiceCount())
        assertTrue(restarted)

        // With overlays allowed, startFloating adds exactly one view to the window manager.
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(SafelyRestartManager.startFloating())
        assertEquals(1, Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.size)
    }
}
