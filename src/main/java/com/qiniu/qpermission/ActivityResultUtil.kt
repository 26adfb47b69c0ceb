/*
 * Runs an Intent for a result from a suspend function. startForActivityResult adds a headless
 * ActivityResultFragment, whose onCreate registers a StartActivityForResult launcher and launches
 * the Intent stored in its arguments. The result removes the fragment and goes to the callback,
 * which resumes the coroutine. A ViewModel keeps the callback so that a fragment restored with a
 * recreated activity still reaches it. The callback must be set before onCreate runs, since
 * onCreate copies it into that ViewModel.
 */
package com.qiniu.qpermission

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ActivityResultUtil {

    class ActivityResultFragment() : Fragment() {
        private lateinit var launcher: ActivityResultLauncher<Intent>
        /**
         * Used at most once: finishWithResult clears it after calling it.
         */
        private var resultCallback: ((result: ActivityResult) -> Unit)? = null
        // Keeps the callback for the fragment that is restored when the activity is recreated.
        private val holder: CallbackHolder by viewModels()

        class CallbackHolder : ViewModel() {
            var resultCallback: ((result: ActivityResult) -> Unit)? = null
        }

        companion object Factory {
            fun newInstance(intent: Intent): ActivityResultFragment {
                val args = Bundle()
                args.putParcelable("intent", intent)
                val fragment = ActivityResultFragment()
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * Schedules this fragment's removal, then hands the result on; clearing the callback stops
         * a second result from resuming the same coroutine twice.
         */
        private fun finishWithResult(result: ActivityResult) {
            parentFragmentManager.beginTransaction().remove(this@ActivityResultFragment).commit()
            resultCallback?.let { it(result) }
            resultCallback = null
        }

        fun setResultCallback(callback: (result: ActivityResult) -> Unit) {
            resultCallback = callback
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Registered before any early return, so that a restored instance also has a launcher
            // to receive the pending result.
            launcher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                finishWithResult(result)
            }
            // Restored with its activity: the launch is still open and its result comes to this
            // launcher, so it is not launched again.
            if (savedInstanceState != null) {
                resultCallback = holder.resultCallback
                return
            }
            // On first creation, this stores the callback from setResultCallback where a restored
            // instance can find it.
            holder.resultCallback = resultCallback

            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("intent", Intent::class.java)
            } else {
                arguments?.getParcelable<Intent>("intent")
            }

            // -100 marks a launch that could not happen
            if (intent == null) {
                finishWithResult(ActivityResult(-100, null))
                return
            }
            try {
                launcher.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                finishWithResult(ActivityResult(-100, null))
            }
        }
    }

    /**
     * Suspends until the fragment reports. A -100 result resumes with an exception; any other
     * code, RESULT_CANCELED included, resumes with the ActivityResult. The timestamp gives each
     * request its own tag. Because commit is not immediate, the callback is already set when the
     * fragment's onCreate runs.
     */
    suspend fun startForActivityResult(activity: FragmentActivity, intent: Intent): ActivityResult {
        return suspendCoroutine { continuation ->
            val fragment = ActivityResultFragment.newInstance(intent)
            fragment.setResultCallback { result ->
                if (result.resultCode == -100) {
                    continuation.resumeWithException(Exception(" resultCode${result.resultCode}"))
                } else {
                    continuation.resume(result)
                }
            }
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "permissionFragment@${System.currentTimeMillis()}")
                .commit()
        }
    }
}
