/*
 * Tests small helper classes, each against the library behaviour it wraps or reimplements. They
 * cover the ZipCrypto key stream compared with zip4j's engine, request statistics with a merge
 * that saturates, elevation sync on Material shape drawables, and coroutine job helpers. They also
 * cover a reversing interpolator, app-ops lookup, notification extras and a data-binding rebind
 * callback. The tests share only the Robolectric application context.
 */
package unnamed

import android.app.AppOpsManager
import android.app.Notification
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.ViewDataBinding
import org.robolectric.RuntimeEnvironment
import com.google.android.material.shape.MaterialShapeDrawable
import kotlinx.coroutines.Job
import net.lingala.zip4j.crypto.engine.ZipCryptoEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun zipCryptoKeyStreamEqualsZip4j() {
        // The true flag asks zip4j's initKeys for UTF-8, so the ä checks that both sides encode
        // the password the same way.
        val password = "pässword".toCharArray()
        val ours = ZipCryptoEncoder().apply { setPassword(password, true) }
        val engine = ZipCryptoEngine().apply { initKeys(password, true) }
        // Each step compares the next key-stream byte, then mixes the plain byte into both key
        // states, the order ZipCrypto follows when encrypting.
        for (b in "some plain data".toByteArray()) {
            assertEquals(engine.decryptByte(), ours.nextKeyByte())
            ours.updateKeys(b)
            engine.updateKeys(b)
        }
    }

    @Test
    fun statsCountIntoTheirOwnFieldsAndMergeSaturates() {
        val stats = RequestStatsCollector()
        stats.onSuccess(2)
        stats.onFailure(3)
        stats.onTimeout(5)
        stats.onRetry(7)
        stats.onCancel()
        assertEquals(StatsSnapshot(2, 1, 1, 3, 12, 1), stats.snapshot())
        // A merge into an empty collector gives the same six values.
        val other = RequestStatsCollector().apply { merge(stats) }
        // The delegate reports Long.MAX_VALUE in the first field. Adding it to the 2 already
        // merged would overflow, and the expected result shows the sum capped at Long.MAX_VALUE
        // instead of wrapping to a negative; the other fields add zero.
        other.merge(object : StatsListener by stats {
            override fun snapshot() = StatsSnapshot(Long.MAX_VALUE, 0, 0, 0, 0, 0)
        })
        assertEquals(StatsSnapshot(Long.MAX_VALUE, 1, 1, 3, 12, 1), other.snapshot())
    }

    @Test
    fun drawableHelperSetsElevationAndParentElevation() {
        // Material shape drawables need a MaterialComponents theme to resolve their elevation
        // overlay colours.
        val themed = ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents)
        val parent = FrameLayout(themed).apply { elevation = 4f }
        val view = View(themed).apply { background = MaterialShapeDrawable.createWithElevationOverlay(themed) }
        parent.addView(view)
        DrawableHelper.setCornerRadius(view, 6f)
        DrawableHelper.syncDrawable(view)
        val drawable = view.background as MaterialShapeDrawable
        assertEquals(6f, drawable.elevation)
        // The parent elevation comes from the FrameLayout's elevation of 4.
        assertEquals(4f, drawable.parentAbsoluteElevation)
    }

    @Test
    fun coroutineHelpersCreateAttachAndCancelRealJobs() {
        val parent = Job()
        // createScope wraps a new Job that is a child of parent.
        val child = CoroutineHelpersKt.createScope(JobScope(parent))
        assertTrue(parent.children.contains(child.job))
        var disposed = false
        // The handle is disposed once the child is cancelled, while cancelChildren leaves the
        // parent itself active.
        CoroutineHelpersKt.attach(child, JobHandle { disposed = true })
        CoroutineHelpersKt.cancelChildren(parent, null)
        assertTrue(child.job.isCancelled && disposed && parent.isActive)
        // getContextScope wraps the given job itself rather than a child of it.
        assertSame(parent, CoroutineHelpersKt.getContextScope(parent).job)
        CoroutineHelpersKt.cancelContext(parent)
        assertTrue(parent.isCancelled)
    }

    @Test
    fun interpolatorAppOpsAndNotificationExtras() {
        // With false as the flag, 0.2 maps to 0.8, that is 1 − 0.2 over a linear curve.
        assertEquals(0.8f, ReversingInterpolator.reverseIf(false, LinearInterpolator()).getInterpolation(0.2f), 1e-6f)
        val op = AppOpsPermissions.toOpString(android.Manifest.permission.CAMERA)
        assertEquals(AppOpsManager.OPSTR_CAMERA, op)
        // The app's own uid and package, with no mode set, are expected to be allowed.
        assertEquals(AppOpsManager.MODE_ALLOWED,
            AppOpsPermissions.checkPermission(context, android.os.Process.myUid(), op, context.packageName))
        val notification = Notification()
        // getExtras gives the notification's own Bundle, so the put shows through
        // notification.extras.
        NotificationExtras.getExtras(notification).putString("k", "v")
        assertEquals("v", notification.extras.getString("k"))
    }

    /**
     * A minimal binding: ViewDataBinding's constructor takes a binding component (null here), the
     * root view and a local field count of 0; executeBindings only counts its calls.
     */
    class TestBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
        var executed = 0
        override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
        override fun setVariable(variableId: Int, value: Any?) = false
        override fun executeBindings() { executed++ }
        override fun invalidateAll() {}
        /**
         * It always reports pending work, so each executePendingBindings reaches the rebind
         * callbacks.
         */
        override fun hasPendingBindings() = true
    }

    @Test
    fun bindingCallbackDecidesRebinds() {
        val binding = TestBinding(FrameLayout(context))
        val calls = mutableListOf<String>()
        var allow = false
        binding.addOnRebindCallback(object : BindingCallback<TestBinding>() {
            override fun shouldBind(binding: TestBinding) = allow
            override fun onUnbind(binding: TestBinding) { calls.add("unbind") }
            override fun onBind(binding: TestBinding) { calls.add("bind") }
        })
        // With shouldBind false the rebind is cancelled, so executeBindings does not run.
        binding.executePendingBindings()
        assertEquals(0, binding.executed)
        allow = true
        binding.executePendingBindings()
        assertEquals(1, binding.executed)
        assertEquals(listOf("unbind", "bind"), calls)
    }
}
