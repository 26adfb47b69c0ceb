/*
 * Starts an activity and suspends until the user comes back to the host. startActivityWaitResume
 * adds a headless ActivityStartWaitFragment with commitNow. Its first onResume starts the Intent
 * from its arguments, and the next onResume counts as the return. In either case
 * finishWithException removes the fragment and calls the callback once. It passes null on return,
 * or the exception when the start failed, which the coroutine then rethrows.
 */
package com.qiniu.qpermission

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ActivityStartWaitUtil {

    class ActivityStartWaitFragment() : Fragment() {
        /**
         * Counts starts: 0 before the first onResume and 1 after it, so any later onResume means
         * the started activity has been left.
         */
        private var retryCount: Int = 0
        private var failureCallback: ((exception: Exception?) -> Unit)? = null

        companion object Factory {
            fun newInstance(intent: Intent): ActivityStartWaitFragment {
                val args = Bundle()
                args.putParcelable("intent", intent)
                val fragment = ActivityStartWaitFragment()
                fragment.arguments = args
                return fragment
            }
        }

        override fun onResume() {
            super.onResume()
            // resumed again after the started activity returned
            if (retryCount >= 1) {
                finishWithException(null)
                return
            }
            retryCount++
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("intent", Intent::class.java)
            } else {
                arguments?.getParcelable<Intent>("intent")
            }
            try {
                // A missing intent throws NullPointerException here, which the catch turns into a
                // failure like any other start error.
                startActivity(intent!!)
            } catch (e: Exception) {
                e.printStackTrace()
                finishWithException(e)
            }
        }

        private fun finishWithException(e: java.lang.Exception?) {
            // Null before setFailureCallback or after the first finish, so only one finish takes
            // effect.
            if (failureCallback == null) {
                return
            }
            parentFragmentManager.beginTransaction().remove(this@ActivityStartWaitFragment).commit()
            failureCallback?.let { it(e) }
            failureCallback = null
        }

        fun setFailureCallback(callback: (exception: Exception?) -> Unit) {
            failureCallback = callback
        }
    }

    suspend fun startActivityWaitResume(activity: FragmentActivity, intent: Intent) {
        return suspendCoroutine { continuation ->
            val fragment = ActivityStartWaitFragment.newInstance(intent)
            fragment.setFailureCallback { exception ->
                if (exception != null) {
                    continuation.resumeWithException(exception)
                } else {
                    continuation.resume(Unit)
                }
            }
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "permissionFragment@777${System.currentTimeMillis()}")
                .commitNow()
        }
    }
}
