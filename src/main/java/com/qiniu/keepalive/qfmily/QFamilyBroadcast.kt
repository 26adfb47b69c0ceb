/*
 * Implements a receiver that records when it last got a broadcast and reports itself to
 * KeepAliveManager. sendWakeBroadcast sends an explicit broadcast to the receiver of the same
 * class name inside targetPacket.
 */
package com.qiniu.keepalive.qfmily

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import unnamed.KeepAliveManager

class QFamilyBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        lastReceiveTime = System.currentTimeMillis()
        KeepAliveManager.notifyListener(context, QFamilyBroadcast::class.java.simpleName)
    }

    companion object {

        fun sendWakeBroadcast(context: Context, targetPacket: String) {
            try {
                val intent = Intent()
                intent.component = ComponentName(
                    targetPacket,
                    QFamilyBroadcast::class.java.canonicalName!!
                )
                // The intent already names its component, so it is delivered to that receiver; the
                // action string travels with it.
                intent.action = "com.qiniu.qfamily.broadcast"
                context.sendBroadcast(intent)
            } catch (exception: Exception) {
                // Failures are printed and swallowed, so the caller cannot tell whether the
                // broadcast went out.
                exception.printStackTrace()
            }
        }

        /**
         * This value lives in the companion and is shared across the process. It stays 0 until the
         * first onReceive in the process, and only onReceive writes it.
         */
        var lastReceiveTime = 0L
            get() = field
            private set

    }
}
