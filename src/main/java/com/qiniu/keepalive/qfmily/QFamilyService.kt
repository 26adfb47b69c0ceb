/*
 * Implements a started, unbindable service that reports itself to KeepAliveManager on every start
 * command. startWakeService starts the service of the same class name inside targetPacket.
 */
package com.qiniu.keepalive.qfmily

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import unnamed.KeepAliveManager

class QFamilyService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        KeepAliveManager.notifyListener(this, QFamilyService::class.java.simpleName)
        // Every start command reports again, including repeated starts of an already running
        // service. The base class then supplies the return value, which is START_STICKY by
        // default.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null refuses binding, so this service can only be started.
        return null
    }

    companion object {
        fun startWakeService(context: Context, targetPacket: String) {
            val intent: Intent =
                Intent()
            intent.component = ComponentName(
                targetPacket,
                QFamilyService::class.java.canonicalName!!
            )
            try {
                // startService can throw, for example IllegalStateException when a background
                // caller starts a service on Android 8+. Such errors are printed and ignored.
                context.startService(intent)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }
}
