/*
 * Robolectric tests of MainActivity's start-up against a MockWebServer serving the APK. With the
 * node app registered, the activity launches it, shows its QR code and opens its log; without it,
 * a click downloads with progress, hands the file to the installer and launches the app after
 * resume; a 404 shows the failure. waitFor pumps the main looper and drains started activities
 * into started, which launched reads.
 */
package com.norsatia.android.appstarter

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.qiniu.upd.core.util.NodeIDUtil
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.APPConfig
import unnamed.FileUtil

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so each read returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Started by the url() call in setUp and shut down after each test.
     */
    private val server = MockWebServer()
    private val started = mutableListOf<Intent>()

    @Before
    fun setUp() {
        // FileProvider keeps the roots it saw first, but each Robolectric test has its own data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // AndroidX also keeps the first test's Application in its static view-model factory.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        System.setProperty("appstarter.dnsUdp", "127.0.0.1:9")
        System.setProperty("appstarter.dnsDoh", "http://127.0.0.1:9/dns-query")
        System.setProperty("appstarter.apkUrl", server.url("/apps/app-noui-release.apk").newBuilder().host("127.0.0.1").build().toString())
        // A start of an activity that nothing on the device handles fails, as on a phone.
        shadowOf(app).checkActivities(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Advances the main looper 100 ms at a time, collects newly started activities and checks
     * cond; real 20 ms sleeps let background threads move on, and it fails once 15 s of wall time
     * pass.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity hands each intent out once and returns null when none is left,
            // ending the sequence.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun installNodeApp() {
        // Needed because checkActivities(true) makes starting an unregistered component fail.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.qiniu.upd.app", "com.qiniu.upd.app.MainActivity"))
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.qiniu.upd.app", "com.qiniu.upd.base.ViewLogActivity"))
    }

    /**
     * Matches any intent collected so far, so a launch seen during an earlier wait still counts.
     */
    private fun launched(cls: String) = started.any { it.component?.className == cls }

    @Test
    fun withNodeAppStartLaunchesItShowsQrAndOpensItsLog() {
        installNodeApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("node app started") { launched("com.qiniu.upd.app.MainActivity") }
        assertTrue(activity.binding.statusView.hasFocus())

        // Reads the drawn QR bitmap back into ARGB pixels and decodes it with ZXing.
        val bitmap = (activity.binding.qrcode.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals(APPConfig.NODE_REDIRECT_URL + NodeIDUtil.nodeID, text)

        activity.binding.btnGoLog.performClick()
        waitFor("node app log viewer") { launched("com.qiniu.upd.base.ViewLogActivity") }
    }

    @Test
    fun clickDownloadsInstallsAndLaunchesNodeApp() {
        // 300000 bytes of a repeating 256-value pattern, so a misplaced chunk changes the content.
        val apk = ByteArray(300_000) { it.toByte() }
        // 30000 bytes per 100 ms spreads the body over about ten steps, so the dialog shows
        // several percentages.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)).throttleBody(30_000, 100, TimeUnit.MILLISECONDS))
        // The system installer handles the starter's install intent for the downloaded file.
        val apkUri = FileUtil.getUriForFile(File(FileUtil.getDirPath(app, "no_ui_apk"), "app-noui-release.apk"), app)
        // Registered for the exact Uri and type of the install intent, so it resolves under
        // checkActivities.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, "application/vnd.android.package-archive"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.packageinstaller"; name = "InstallActivity" } },
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val status = controller.get().binding.statusView
        // The check fails because the node app is absent, so the status offers installing.
        waitFor("failed check") { status.text == "安装并启动" && status.isClickable }

        status.performClick()
        val percents = mutableSetOf<String>()
        // Percentages are sampled on each poll while a download dialog exists.
        waitFor("installer") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<DownLoaderDialog>()
                .forEach { percents += it.binding.tvProcess.text.toString() }
            started.any { it.action == Intent.ACTION_VIEW }
        }
        assertTrue(percents.toString(), percents.count { it.endsWith("%") && it != "0%" } >= 2)
        assertEquals("安装中", status.text)
        val install = started.first { it.action == Intent.ACTION_VIEW }
        assertEquals("content", install.data!!.scheme)
        // The installer gets a content Uri whose bytes match the served body exactly.
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())

        // The installer puts the node app on the device and hands back to the starter.
        installNodeApp()
        // Pausing and resuming stands for returning from the installer, and the resume makes the
        // activity check again.
        controller.pause().resume()
        waitFor("node app started") { launched("com.qiniu.upd.app.MainActivity") }
        assertEquals("重新安装", status.text)
    }

    @Test
    fun failedDownloadShowsServerMessageAndLogButtonToastsMissingApp() {
        // The only queued response, so the APK request gets a 404.
        server.enqueue(MockResponse().setResponseCode(404))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("failed check") { activity.binding.statusView.isClickable }
        activity.binding.btnGoLog.performClick()
        assertEquals("app没有安装", ShadowToast.getTextOfLatestToast())

        activity.binding.statusView.performClick()
        waitFor("download failure") { activity.binding.statusView.text == "下载失败" }
        // The message is a fixed prefix followed by the 404's reason phrase.
        assertEquals("网络请求失败 Client Error", activity.binding.tvMsgView.text.toString())
        // The toast is posted, so it is waited for rather than read at once.
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "网络请求失败 Client Error" }
    }
}
