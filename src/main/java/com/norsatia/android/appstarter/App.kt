/*
 * Sets up node settings and the crash reporter during the base class's async startup. It first
 * fills the redirect URL and node ID prefix, then builds a node ID from them, then registers node
 * details with the crash reporter.
 */
package com.norsatia.android.appstarter

import com.qiniu.upd.base.BaseApp
import com.qiniu.upd.core.util.NodeIDUtil
import com.qiniu.upd.sdk.Jarvis
import com.tencent.bugly.crashreport.CrashReport
import unnamed.APPConfig
import unnamed.DeviceIdUtil

class App : BaseApp() {
    override fun initAsync() {
        super.initAsync()
        // A system property can override the redirect URL; without one, the built-in default is
        // used.
        APPConfig.NODE_REDIRECT_URL = System.getProperty("appstarter.nodeRedirectUrl", "https://cloud.example/antbind?device_id=")
        APPConfig.NODE_ID_PREFIX = "ant"
        // The generated ID is cut to Jarvis.NODE_ID_LENGTH characters. substring throws if the
        // generated ID is shorter than that.
        NodeIDUtil.nodeID =
            DeviceIdUtil.createNodeID(
                APPConfig.NODE_ID_PREFIX,
            ).substring(0, Jarvis.NODE_ID_LENGTH)
        // Runs and tests point the crash reporter at this machine through this setting.
        System.getProperty("appstarter.buglyUrl")?.let { CrashReport.setServerUrl(it) }
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // 设置自定义用户ID
        CrashReport.setUserId(Jarvis.getNodeID())
        CrashReport.setDeviceId(this, Jarvis.getNodeID())
        // The device ID and user ID both come from Jarvis.getNodeID(), not from NodeIDUtil.nodeID
        // directly.
        CrashReport.setDeviceModel(this, DeviceIdUtil.getDeviceModel())
    }
}
