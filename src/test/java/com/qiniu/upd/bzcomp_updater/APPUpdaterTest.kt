/*
 * Tests APPUpdater.check end to end. A MockWebServer answers /upd/conf with the JSON built by
 * config and every other path with the APK bytes. check fetches the config, downloads the APK,
 * verifies its MD5 and shows an UpdateDialogFragment on the ViewLogActivity. setUp resets
 * APPUpdater's state and the dialog's last dismiss time by reflection, so each case starts fresh.
 * checkAndWait counts server requests to know when the updater has finished without showing a
 * dialog.
 */
package com.qiniu.upd.bzcomp_updater

import android.content.Intent
import android.view.View
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.qiniu.upd.base.ViewLogActivity
import com.qiniu.upd.core.UPDService
import com.qiniu.upd.sdk.Jarvis
import com.qiniu.upd.sdk.JarvisState
import java.security.MessageDigest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class APPUpdaterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val apk = "apk-bytes".toByteArray()
    /**
     * Lowercase hex MD5 of the APK bytes, two digits per byte, in the form config sends.
     */
    private val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
    private val server = MockWebServer()
    /**
     * Body served for /upd/conf; set by config before each check.
     */
    private var conf = ""
    private val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()

    @Before
    fun setUp() {
        // A fresh updater for each case: idle, never closed.
        APPUpdater::class.java.getDeclaredField("state").apply { isAccessible = true }.set(null, APPUpdater.State.Idle)
        // A zero last dismiss time keeps the ten-minute hold-off from an earlier test from hiding
        // this test's dialog.
        UpdateDialogFragment::class.java.getDeclaredField("sLastDismissTime").apply { isAccessible = true }.setLong(null, 0L)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/upd/conf")) MockResponse().setBody(conf) else MockResponse().setBody(Buffer().write(apk))
        }
        server.start()
        System.setProperty("appstarter.baseUrl", server.url("/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun config(version: String, md5: String = this.md5, vararg more: String) {
        // Each arg is quoted and joined with commas. For example, version 2 with minForceVersion=2
        // gives "2","minForceVersion=2".
        val args = (listOf(version) + more).joinToString(",") { "\"$it\"" }
        // The apps entry is keyed by this app's package name, and its url points at the mock
        // server, so the APK download is the second request.
        conf = """{"name":"c","ttl":60,"timestamp":0,"apps":{"${app.packageName}":{"alter":{"url":"${server.url("/app.apk")}","md5":"$md5","args":[$args]}}}}"""
    }

    private fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>().firstOrNull()

    /**
     * Idles the looper up to 100 times, 30 ms apart. It returns as soon as a dialog appears, or
     * once the expected number of new requests has arrived and more than 20 rounds have passed,
     * which leaves time for a dialog to show after the last request.
     */
    private fun checkAndWait(requests: Int): UpdateDialogFragment? {
        val before = server.requestCount
        APPUpdater.check()
        repeat(100) {
            ShadowLooper.idleMainLooper()
            // && binds tighter than ||, so a dialog being present is enough on its own to return.
            if (dialog() != null || server.requestCount >= before + requests && it > 20) return dialog()
            Thread.sleep(30)
        }
        return dialog()
    }

    @Test
    fun newerVersionDownloadsShowsDialogAndOkInstalls() {
        // Version 2 is above the installed version, so the APK is fetched as well, making two
        // requests.
        config("2")
        val dialog = checkAndWait(2)!!
        assertEquals("新版本：2", dialog.binding.tvVersion.text.toString())
        assertEquals(View.VISIBLE, dialog.binding.ivClose.visibility)
        dialog.binding.btnOk.performClick()
        ShadowLooper.idleMainLooper()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent uses a content URI, not a file path.
        assertEquals("content", install.data!!.scheme)
        assertTrue(install.data!!.path!!.endsWith("app.apk"))
    }

    @Test
    fun wrongMd5ShowsNoDialog() {
        // An MD5 of 32 zeros does not match the download, so the APK is rejected and no dialog is
        // shown.
        config("2", md5 = "0".repeat(32))
        assertNull(checkAndWait(2))
    }

    @Test
    fun closedDialogStaysAwayForTenMinutes() {
        config("2")
        checkAndWait(2)!!.binding.ivClose.performClick()
        ShadowLooper.idleMainLooper()
        // The second check waits for one request and expects no dialog, because it comes right
        // after a close.
        assertNull(checkAndWait(1))
    }

    @Test
    fun forcedUpdateStopsJarvisHidesCloseAndCannotBeCancelled() {
        // Jarvis running, as the main process's status holder sees it once UPDService reports in
        val holder = Jarvis::class.java.getDeclaredField("statusHolder").apply { isAccessible = true }.get(null)
        // Reads a public field of the status holder by name; setting context and status makes
        // Jarvis count as running.
        val field = { name: String -> holder.javaClass.getField(name).apply { isAccessible = true } }
        field("context").set(holder, app)
        field("status").set(holder, JarvisState.RUNNING)
        // KeepAliveManager.stop cancels the worker: a WorkManager on the calling thread
        val wm = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, wm, WorkManagerTaskExecutor(wm.taskExecutor), true))
        config("2", md5, "minForceVersion=2")
        // context is cleared in finally, so the holder does not keep the app for later tests.
        val dialog = try { checkAndWait(2)!! } finally { field("context").set(holder, null) }
        // A forced update stops UPDService and records forceStop in the KeepAliveManager
        // preferences.
        assertEquals(UPDService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(app.getSharedPreferences("KeepAliveManager", 0).getBoolean("forceStop", false))
        assertEquals(View.GONE, dialog.binding.ivClose.visibility)
        assertFalse(dialog.isCancelable)
        // Back does not close the dialog, because it is not cancelable.
        @Suppress("DEPRECATION") dialog.requireDialog().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.requireDialog().isShowing)
    }

    @Test
    fun equalVersionDoesNothing() {
        config("1")
        assertNull(checkAndWait(1))
        // Only the config request was made: an equal version downloads nothing.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun progressDialogShowsPercent() {
        val dialog = UpdateProgressDialog()
        dialog.show(activity.supportFragmentManager, "")
        ShadowLooper.idleMainLooper()
        // Setting 0.42 shows 42% in the text and 42 on the progress bar.
        dialog.viewModel.progress.value = 0.42
        assertEquals("42%", dialog.binding.tvProcess.text.toString())
        assertEquals(42, dialog.binding.pbUpdateProgress.progress)
    }
}
