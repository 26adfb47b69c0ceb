/*
 * Drives QPermissionUtil, ActivityResultUtil and ActivityStartWaitUtil against a Robolectric
 * ViewLogActivity. Permission requests are answered by reading the shadow's last request and
 * feeding results back through onRequestPermissionsResult. Activity results come back through
 * receiveResult or the activity result registry. The main looper is idled between steps so the
 * utilities' posted work runs, and the shared controller lets tests pause, resume or recreate the
 * same activity.
 */
package com.qiniu.qpermission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.qiniu.upd.base.ViewLogActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own activity.
     */
    private val controller = Robolectric.buildActivity(ViewLogActivity::class.java).setup()
    private val activity = controller.get()

    @Test
    fun requestSplitsGrantedDeniedAndPermanentlyDenied() {
        val perms = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)
        var answer: List<List<String>>? = null
        // The callback receives the granted, denied and permanently denied lists, in that order.
        QPermissionUtil.requestPermissions(activity, perms) { g, d, p -> answer = listOf(g, d, p) }
        ShadowLooper.idleMainLooper()
        // The expected split puts RECORD_AUDIO, which has a rationale, in denied, and
        // READ_CONTACTS, denied with no rationale, in permanently denied.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        // take(1), subList(1, 2) and takeLast(1) pick CAMERA, RECORD_AUDIO and READ_CONTACTS.
        assertEquals(listOf(perms.take(1), perms.subList(1, 2), perms.takeLast(1)), answer)
    }

    @Test
    fun aSecondRequestWhileTheFirstIsOpenAnswersBoth() {
        val answers = mutableMapOf<String, List<String>>()
        QPermissionUtil.requestPermissions(activity, listOf(Manifest.permission.CAMERA)) { g, _, _ -> answers["first"] = g }
        // Captured right after the first request, so the result delivered below answers that
        // request's code and permissions.
        val first = shadowOf(activity).lastRequestedPermission
        QPermissionUtil.requestPermissions(activity, listOf(Manifest.permission.RECORD_AUDIO)) { g, _, _ -> answers["second"] = g }
        ShadowLooper.idleMainLooper()
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        // The system takes one set at a time and answers the overlapping one as cancelled.
        assertEquals(mapOf("first" to listOf(Manifest.permission.CAMERA), "second" to emptyList()), answers)
    }

    @Test
    fun permissionsAlreadyHeldAreAllGrantedAtOnce() {
        // Granting on the application shadow makes the permission already held, so no system
        // request is needed.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        var answer: List<List<String>>? = null
        QPermissionUtil.requestPermissions(activity, listOf(Manifest.permission.CAMERA)) { g, d, p -> answer = listOf(g, d, p) }
        // No looper idle and no result delivery come before this check: the callback has already
        // run inside requestPermissions.
        assertEquals(listOf(listOf(Manifest.permission.CAMERA), emptyList(), emptyList()), answer)
    }

    @Test
    fun startForActivityResultReturnsTheLaunchedResult() {
        var result: ActivityResult? = null
        // lifecycleScope runs on the main thread, so idling the looper lets the launch reach the
        // point where the activity is started.
        activity.lifecycleScope.launch { result = ActivityResultUtil.startForActivityResult(activity, Intent("test.PICK")) }
        ShadowLooper.idleMainLooper()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("test.PICK", started.intent.action)
        // receiveResult matches the started intent and hands RESULT_OK with the extra k=v back to
        // the suspended call.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("k", "v"))
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        assertEquals("v", result!!.data!!.getStringExtra("k"))
    }

    @Test
    fun startForActivityResultAnswersTheCallerAfterTheHostIsRecreated() {
        var result: ActivityResult? = null
        // MainScope instead of lifecycleScope, because the activity's lifecycleScope is cancelled
        // when recreate destroys it, and that would drop the waiting caller.
        MainScope().launch { result = ActivityResultUtil.startForActivityResult(activity, Intent("test.PICK")) }
        ShadowLooper.idleMainLooper()
        val requestCode = shadowOf(activity).nextStartedActivityForResult.requestCode
        val recreated = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        // The recreated activity does not launch the intent a second time.
        assertNull(shadowOf(recreated).nextStartedActivityForResult)
        // Dispatching through the new activity's registry under the old request code reaches the
        // caller that suspended on the old activity.
        recreated.activityResultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, result?.resultCode)
    }

    @Test
    fun startActivityWaitResumeReturnsWhenTheHostResumes() {
        var done = false
        activity.lifecycleScope.launch {
            // Suspends after starting the intent and returns only when the host resumes again.
            ActivityStartWaitUtil.startActivityWaitResume(activity, Intent("test.SETTINGS"))
            done = true
        }
        ShadowLooper.idleMainLooper()
        assertEquals("test.SETTINGS", shadowOf(activity).nextStartedActivity.action)
        // Still waiting here: starting the other activity alone does not finish the call.
        assertTrue(!done)
        // A pause followed by a resume is the resume the call waits for.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(done)
    }
}
