/*
 * Implements a short-lived activity that another app can start by explicit component name. On
 * creation it reports itself to KeepAliveManager under its simple class name, then it closes
 * itself after 700 ms.
 */
package com.qiniu.keepalive.qfmily

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import unnamed.KeepAliveManager

class QFamilyActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeepAliveManager.notifyListener(this, QFamilyActivity::class.java.simpleName)
        // onCreate runs on the main thread, so myLooper() returns that thread's looper here.
        Handler(Looper.myLooper()!!).postDelayed({
            finish()
        }, 700)
    }


    companion object {

        fun launchActivity(context: Context, targetPacket: String) {
            try {
                val intent = Intent()
                // The component joins targetPacket with this class's canonical name, so the target
                // app must declare an activity under the same class name.
                intent.component = ComponentName(
                    targetPacket,
                    QFamilyActivity::class.java.canonicalName!!
                )
                // NEW_TASK is needed because the context passed in may not be an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                // Failures are printed and dropped, so the caller gets no signal that the launch
                // failed; an example is ActivityNotFoundException when the target lacks the
                // activity.
                e.printStackTrace()
            }
        }
    }

}
