/*
 * Checks two base widgets. TVLinearLayout changes its drawing order so the focused child comes
 * last and is drawn over its siblings. TipPluginUpdateDialog counts down on its button and then
 * kills the process and starts the app's launch activity. The dialog tests advance the paused main
 * looper by fixed times, so the countdown runs without real waiting.
 */
package com.qiniu.upd.base.ui

import android.app.Application
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.norsatia.android.appstarter.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseWidgetsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun tvLayoutDrawsFocusedChildLast() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val layout = TVLinearLayout(activity).also { activity.setContentView(it) }
        val children = List(3) { View(activity).apply { isFocusable = true; layout.addView(this) } }
        // With no child focused, the order is the natural 0, 1, 2.
        assertEquals(listOf(0, 1, 2), (0..2).map { layout.getChildDrawingOrder(it) })
        children[0].requestFocus()
        // Focusing child 0 gives 1, 2, 0: the other children keep their order and the focused one
        // is drawn last.
        assertEquals(listOf(1, 2, 0), (0..2).map { layout.getChildDrawingOrder(it) })
    }

    private fun showTip(): Pair<TipPluginUpdateDialog, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TipPluginUpdateDialog()
        dialog.show(activity.supportFragmentManager, "tip")
        shadowOf(Looper.getMainLooper()).idle()
        return dialog to dialog.requireView()
    }

    @Test
    fun tipCountsDownFromNineThenRestarts() {
        val button = showTip().second.findViewById<Button>(R.id.btnOk)
        // After 1 s the button shows 9.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.plugin_apk_update_btn, "9"), button.text.toString())
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        // Ten more seconds bring the count to 0. At that point the process is killed and the
        // launch activity started.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.plugin_apk_update_btn, "0"), button.text.toString())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The restart starts the component from the package's launch intent.
        assertEquals(launch.component, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun tipCloseDismissesWithoutRestart() {
        val (dialog, view) = showTip()
        view.findViewById<View>(R.id.ivClose).performClick()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // Even 10 s after the close, the dialog is gone, shouldRestart is false and the process
        // was not killed.
        assertFalse(dialog.isAdded || TipPluginUpdateDialog.shouldRestart)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }
}
