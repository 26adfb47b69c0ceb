/*
 * Implements a notification listener that keeps a flag set while the system has it connected. When
 * the system drops the connection, the listener asks to be bound again.
 */
package com.qiniu.keepalive.notifyservice

import android.content.ComponentName
import android.content.res.Configuration
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

class AccessNotifyService : NotificationListenerService() {
    private val tag = "NotifyService"


    /**
     * Only the two listener callbacks write this flag, so it is true between a connect and the
     * next disconnect.
     */
    var connected = false

    override fun onListenerConnected() {
        super.onListenerConnected()
        connected = true
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        connected = false
        // requestRebind exists only from API 24 (N), so older versions make no rebind request
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(ComponentName(this, AccessNotifyService::class.java))
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
