/*
 * Robolectric check that starting the App wires up the shared state: the context holder, the node
 * id, the crash reporter's user id, UserManager, the file logger, activity tracking and stored
 * user info.
 */
package com.norsatia.android.appstarter

import com.qiniu.droidutil.ActivityManager
import com.qiniu.logger.Logger
import com.qiniu.upd.base.ViewLogActivity
import com.qiniu.upd.base.manager.UserInfoStore
import com.qiniu.upd.base.manager.UserManager
import com.qiniu.upd.core.util.NodeIDUtil
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppContextHolder
import unnamed.FileUtil
import unnamed.SpHelper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startSetsContextNodeIdLoggerTrackingAndUser() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertSame(app, AppContextHolder.getContext())
        assertEquals(32, NodeIDUtil.nodeID.length)
        assertTrue(NodeIDUtil.nodeID.startsWith("ant"))
        assertEquals(NodeIDUtil.nodeID, CrashReport.getUserId())
        assertSame(app, UserManager.app)
        assertTrue(UserManager.debug)

        // The logger installed at start writes into the folder the log viewer lists.
        Logger.info("start-check")
        // listFiles returns null when the folder does not exist, which fails here through !!.
        val logs = File(FileUtil.getDirPath(app, "jarvis_log")).listFiles()!!
        assertTrue(logs.any { it.name.endsWith(".txt") && it.readText().contains("start-check") })

        // After setup the activity has been resumed, and ActivityManager must report it as the
        // current one.
        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        assertSame(activity, ActivityManager.getFragmentActivity())

        // Stores the JSON under user_info in the "config:user" file, where loadUserInfo reads and
        // parses it into userInfo.
        SpHelper.getInstance("config:user").putString("user_info", "{\"uid\":\"u7\"}")
        UserInfoStore.loadUserInfo()
        assertEquals("u7", UserInfoStore.userInfo!!.uid)
    }
}
