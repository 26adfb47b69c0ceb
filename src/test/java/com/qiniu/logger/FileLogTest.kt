/*
 * Robolectric tests of the file logger installed at app start: info lines go to a single .txt file
 * in the jarvis_log folder, which ViewLogActivity lists as a button, and debug lines reach it only
 * while DebugConfig.DEBUG is true. DEBUG is a static flag, so it is reset after each test.
 */
package com.qiniu.logger

import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.qiniu.upd.base.ViewLogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.DebugConfig
import unnamed.FileUtil
import unnamed.LogDirHolder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileLogTest {
    /**
     * A getter, so each read uses the current test's application.
     */
    private val logDir get() = File(FileUtil.getDirPath(RuntimeEnvironment.getApplication(), "jarvis_log"))

    @After
    fun tearDown() {
        DebugConfig.DEBUG = false
    }

    @Test
    fun infoLinesLandInATxtFileThatTheLogViewerLists() {
        // the app's start installed the file logger
        Logger.info("node agent up")
        // single fails if the folder holds no .txt file or more than one.
        val file = logDir.listFiles()!!.single { it.name.endsWith(".txt") }
        assertTrue(file.readText().contains("[Info]: node agent up"))

        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val names = mutableListOf<CharSequence>()
        // Walks the decor view tree depth first, collecting button labels.
        fun collect(view: android.view.View) {
            if (view is Button) names += view.text
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        assertTrue(names.toString(), names.contains(file.name))
    }

    @Test
    fun debugLinesReachTheFileOnlyInDebug() {
        // An empty LOG_DIR makes reloadDebug fall back to the app's jarvis_log folder.
        DebugConfig.LOG_DIR = ""
        DebugConfig.reloadDebug()
        assertEquals(logDir.path, LogDirHolder.get().logDir)
        DebugConfig.DEBUG = false
        Logger.d("Tag", "quiet line")
        // Logged after the quiet line, so the file must hold only lines written while debug was
        // on.
        DebugConfig.DEBUG = true
        Logger.d("Tag", "loud line")
        val text = logDir.listFiles()!!.single { it.name.endsWith(".txt") }.readText()
        assertFalse(text.contains("quiet line"))
        assertTrue(text.contains("[Tag] loud line"))
    }
}
