/*
 * Exercises the base framework under Robolectric: dialog listeners across activity recreation, a
 * binding-backed tip dialog reporting its result, the backGround coroutine helper, toast events
 * sent from a view model, and refresh and load-more through refreshWithList. Each test builds its
 * own activity or state. Each test drives the main looper by hand with
 * ShadowLooper.idleMainLooper, so queued fragment transactions, clicks and posted callbacks have
 * run before the assertions read their effects.
 */
package com.qiniu.qbaseframe

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.norsatia.android.appstarter.MainActivity
import com.norsatia.android.appstarter.StarterViewModel
import com.qiniu.qbaseframe.ext.backGround
import com.qiniu.qbaseframe.mvirecycler.ListChange
import com.qiniu.qbaseframe.mvirecycler.LoadState
import com.qiniu.qbaseframe.mvirecycler.RefreshState
import com.qiniu.qbaseframe.mvirecycler.refreshWithList
import com.qiniu.qbaseframe.vm.UiEvent
import com.qiniu.upd.base.ViewLogActivity
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.TipDialog

/**
 * Records every dismiss callback it receives, so a test can tell which instance, the old one or
 * the recreated one, the dialog reported to.
 */
class DialogHostFragment : Fragment(), QDialog.Listener {
    val heard = mutableListOf<String>()
    override fun onDialogDismiss(dialog: DialogFragment) { heard += "dismiss" }
}

@RunWith(RobolectricTestRunner::class)
class BaseFrameTest {

    @Test
    fun hostSetAsListenerIsTheRecreatedOneAfterAConfigurationChange() {
        val controller = Robolectric.buildActivity(ViewLogActivity::class.java).setup()
        val host = DialogHostFragment()
        controller.get().supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        // Shown on the host's child fragment manager, so after recreation the dialog is restored
        // under the new host's child manager with the tag "tip".
        TipDialog.Builder().setMessage("msg").build().setListener(host).show(host.childFragmentManager, "tip")
        ShadowLooper.idleMainLooper()
        // recreate destroys and rebuilds the activity, which rebuilds the host fragment and the
        // dialog from saved state. The old host object is then reachable only through this test's
        // variable.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // This snapshot of the old host's calls is taken before the dismiss and compared at the
        // end. That shows the dismiss did not reach the old host.
        val heardByOld = host.heard.toList()
        val newHost = controller.get().supportFragmentManager.findFragmentByTag("host") as DialogHostFragment
        (newHost.childFragmentManager.findFragmentByTag("tip") as QDialog).dismiss()
        ShadowLooper.idleMainLooper()
        // The dismiss reaches only the recreated host, which heard exactly one dismiss, while the
        // old host heard nothing new.
        assertEquals(listOf("dismiss"), newHost.heard)
        assertEquals(heardByOld, host.heard)
    }

    @Test
    fun bindingDialogTellsItsListenerResultThenDismiss() {
        val activity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val dialog = TipDialog.Builder().setMessage("msg").setConfirmText("go").build()
        dialog.setListener(object : QDialog.Listener {
            override fun onDialogResult(dialog: DialogFragment, result: Any?) { heard += "result $result" }
            override fun onDialogDismiss(dialog: DialogFragment) { heard += "dismiss" }
        }).show(activity.supportFragmentManager, "")
        ShadowLooper.idleMainLooper()
        // binding is usable once the looper has run the show transaction. The message given to the
        // builder appears in tvContent.
        assertEquals("msg", dialog.binding.tvContent.text.toString())
        dialog.binding.btnConfirm.performClick()
        ShadowLooper.idleMainLooper()
        // Confirm reports result true first and dismiss second, in that order.
        assertEquals(listOf("result true", "dismiss"), heard)
    }

    @Test
    fun backGroundReportsErrorThenComplete() {
        val heard = mutableListOf<String>()
        // The assertion right after this call relies on Unconfined running the work and both
        // handlers on the test thread before backGround returns.
        backGround(Dispatchers.Unconfined) {
            onWork { throw IOException("boom") }
            onError { heard += "error ${it.message}" }
            onComplete { heard += "complete" }
        }
        // onError receives the thrown exception, and onComplete still runs after it.
        assertEquals(listOf("error boom", "complete"), heard)
    }

    @Test
    fun viewModelToastEventShowsOnMainActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ViewModelProvider(activity)[StarterViewModel::class.java].sendEvent(UiEvent.ShowToast("hello"))
        ShadowLooper.idleMainLooper()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshReplacesLoadMoreAppendsAndErrorEndsIdle() = runBlocking {
        val state = MutableStateFlow(LoadState(RefreshState.Idle(), mutableListOf<Int>()))
        val changes = Channel<ListChange<Int>>(Channel.UNLIMITED)
        // With true (refresh), the loaded [1, 2] replaces the empty data.
        refreshWithList(true, state, changes) { mutableListOf(1, 2) }
        // With false (load more), [3] is appended after [1, 2], giving [1, 2, 3].
        refreshWithList(false, state, changes) { mutableListOf(3) }
        assertEquals(listOf(1, 2, 3), state.value.data)
        // The first message on the channel is the append, so the refresh put nothing there. In
        // ItemInsert(2, 1, [3]), 2 is the old size and 1 the number of items added. The channel is
        // empty after it.
        assertEquals(ListChange.ItemInsert(2, 1, listOf(3)), changes.tryReceive().getOrNull())
        assertTrue(changes.tryReceive().isFailure)
        // A failing load leaves the state Idle with the error attached and also rethrows, which is
        // why runCatching is needed here.
        val failure = runCatching { refreshWithList(false, state, changes) { throw IOException("down") } }
        assertEquals("down", (state.value.state as RefreshState.Idle).error?.message)
        assertTrue(failure.isFailure)
    }
}
