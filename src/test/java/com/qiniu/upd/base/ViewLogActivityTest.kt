/*
 * Checks the log viewer. ViewLogActivity lists the .txt files of the jarvis_log folder as buttons,
 * and each button opens a LogFileOperateDialog that can open, share or upload that file. Uploads
 * are written to a folder named by the appstarter.kodoBucketDir property. They are signed with
 * LogFileUploader's keys and checked against the secret in appstarter.kodoKey.<accessKey>. waitFor
 * polls while idling the main looper, so work that finishes on other threads can post back.
 */
package com.qiniu.upd.base

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.qiniu.upd.base.manager.LogFileUploader
import com.qiniu.upd.core.util.NodeIDUtil
import java.io.File
import java.nio.file.Files
import androidx.core.content.FileProvider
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
import unnamed.FileUtil

@RunWith(RobolectricTestRunner::class)
class ViewLogActivityTest {
    /**
     * Getters, so each test reads the application and folder of its own Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val logDir get() = File(FileUtil.getDirPath(app, "jarvis_log"))

    @Before
    fun setUp() {
        // FileProvider keeps the roots it saw first, but each Robolectric test has its own data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Emptied and recreated before each test, so the listing sees only the files that test
        // wrote.
        logDir.deleteRecursively()
        logDir.mkdirs()
    }

    /**
     * Polls cond every 20 ms for up to 10 s. The main looper is idled each round so results posted
     * from background work get handled, and check fails with the given name on timeout.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Only the Button children of llContent are returned; any other views there are skipped.
     */
    private fun ViewLogActivity.fileButtons() =
        (0 until binding.llContent.childCount).map { binding.llContent.getChildAt(it) }.filterIsInstance<Button>()

    @Test
    fun listsTxtFilesAndOpensSharesAndUploadsOne() {
        File(logDir, "a.txt").writeText("alpha")
        // The .log file must not appear in the listing.
        File(logDir, "b.log").writeText("not listed")
        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val buttons = activity.fileButtons()
        assertEquals(listOf("a.txt"), buttons.map { it.text.toString() })
        assertTrue(activity.binding.tvDebugInfo.text.startsWith("app版本versionCode:1"))

        buttons[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ViewLogActivity.LogFileOperateDialog>().single()
        dialog.binding.btnOpen.performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/plain", open.type)
        // The view intent carries a content URI whose stream reads back the file's text. The share
        // below must send the same URI.
        assertEquals("alpha", app.contentResolver.openInputStream(open.data!!)!!.reader().readText())

        dialog.binding.btnShare.performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(open.data, send.getParcelableExtra(Intent.EXTRA_STREAM))

        // Each run uploads into a new temporary folder.
        val bucketDir = Files.createTempDirectory("kodo").toFile()
        System.setProperty("appstarter.kodoBucketDir", bucketDir.path)
        System.setProperty("appstarter.kodoKey.ak-view", "sk-view")
        LogFileUploader.accessKey = "ak-view"
        LogFileUploader.secretKey = "sk-view"
        dialog.binding.btnUpLoad.performClick()
        // The stored name is upd-sdk-log/ followed by the node ID joined directly to the file
        // name, for example <nodeID>a.txt.
        val uploaded = File(bucketDir, "upd-sdk-log/${NodeIDUtil.nodeID}a.txt")
        // The upload runs off the main thread, so the test polls for the file to appear.
        waitFor("upload") { uploaded.exists() }
        assertEquals("alpha", uploaded.readText())

        // A token signed with the wrong secret is refused by the store and shown as a toast.
        LogFileUploader.secretKey = "wrong"
        dialog.binding.btnUpLoad.performClick()
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == "bad token signature" }
    }

    @Test
    fun openWithNoTextViewerInstalledDoesNotCrash() {
        File(logDir, "a.txt").writeText("alpha")
        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        activity.fileButtons()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // no installed app resolves the viewing intent
        shadowOf(app).checkActivities(true)
        activity.supportFragmentManager.fragments.filterIsInstance<ViewLogActivity.LogFileOperateDialog>().single().binding.btnOpen.performClick()
    }

    @Test
    fun folderWithoutTxtFilesShowsNoLogsTip() {
        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        assertEquals("暂无日志", activity.binding.tvTip.text.toString())
        // With no .txt files, the tip text is shown and no file buttons are added.
        assertTrue(activity.fileButtons().isEmpty())
    }
}
