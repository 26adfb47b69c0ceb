package com.qiniu.upd.base.manager

import com.qiniu.upd.base.model.KeepAliveConfig

/**
 * The keep-alive switches WakeUpService applies to each wake-up source.
 */
object AppConfigManager {
    var keepAliveConfig = KeepAliveConfig()
}
