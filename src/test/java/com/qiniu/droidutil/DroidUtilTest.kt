/*
 * Robolectric tests of ActivityManager, NetworkStateUtil and runScheduled. The network tests drive
 * ConnectivityManager's shadow, send connectivity broadcasts or call onReceive directly, and watch
 * currentState and the states heard by listener. currentState and listeners belong to
 * NetworkStateUtil and outlive one test, so tests reset the state and remove the listener.
 */
package com.qiniu.droidutil

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.qiniu.upd.base.ViewLogActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DroidUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    private val heard = mutableListOf<NetworkStateUtil.NetworkState>()
    private val listener = object : NetworkStateUtil.NetworkStateListener {
        override fun onStateChanged(state: NetworkStateUtil.NetworkState) { heard += state }
    }

    @After
    fun tearDown() {
        NetworkStateUtil.listeners.remove(listener)
    }

    private fun setWifi() {
        // Wi-Fi transport with the internet capability, set on the active network.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun broadcast() {
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The receiver runs on the main looper, so the looper is run before any assertion.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun tracksResumedActivityAndFinishesAll() {
        val first = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        // The activity set up last is the resumed one, so it becomes current.
        assertSame(second, ActivityManager.currentActivity)
        ActivityManager.finishAllActivities()
        assertTrue(first.isFinishing && second.isFinishing)
    }

    @Test
    fun registeredReceiverTellsListenersOnlyOnAChange() {
        // Starting from UNKNOWN makes the first broadcast a change.
        NetworkStateUtil.currentState = NetworkStateUtil.NetworkState.UNKNOWN
        NetworkStateUtil.listeners.add(listener)
        setWifi()
        broadcast()
        // With no active network info the state becomes NOT_AVAILABLE; the third broadcast finds
        // the same state and tells no listener.
        shadowOf(cm).setActiveNetworkInfo(null)
        broadcast()
        broadcast()
        assertEquals(listOf(NetworkStateUtil.NetworkState.WIFI, NetworkStateUtil.NetworkState.NOT_AVAILABLE), heard)
    }

    @Test
    fun belowAndroid6NeitherWifiNorMobileConnectedIsNotAvailable() {
        NetworkStateUtil.currentState = NetworkStateUtil.NetworkState.UNKNOWN
        for (type in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        }
        val sdk = Build.VERSION.SDK_INT
        // SDK 22 sends onReceive down the pre-Android-6 path, which reads the Wi-Fi and mobile
        // NetworkInfo set above; finally restores SDK_INT because later tests share the static
        // field.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
        try {
            NetworkStateUtil.onReceive(app, Intent())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals(NetworkStateUtil.NetworkState.NOT_AVAILABLE, NetworkStateUtil.currentState)
    }

    @Test
    fun failedPingMarksUnavailableAndASuccessfulOneRechecks() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("ok"))
        server.start()
        // The ping target comes from this property, which is set again below for the second
        // server.
        System.setProperty("appstarter.pingUrl", server.url("/").toString())
        setWifi()
        NetworkStateUtil.listeners.add(listener)
        pingBaidu()
        assertEquals(1, server.requestCount)
        // With the server down the ping fails and marks the network NOT_AVAILABLE.
        server.shutdown()
        pingBaidu()
        assertEquals(NetworkStateUtil.NetworkState.NOT_AVAILABLE, NetworkStateUtil.currentState)
        val back = MockWebServer()
        back.enqueue(MockResponse().setBody("ok"))
        back.start()
        System.setProperty("appstarter.pingUrl", back.url("/").toString())
        // A successful ping after a failure rechecks the network, which reports WIFI from the
        // capabilities set above.
        pingBaidu()
        assertEquals(NetworkStateUtil.NetworkState.WIFI, heard.last())
        back.shutdown()
    }

    @Test
    fun runScheduledCountsEachRun() = runBlocking {
        lateinit var scheduler: Scheduler
        // The block cancels once count reads 3, and exactly three counted runs are expected.
        scheduler = Scheduler("count", 1) { if (scheduler.count == 3) cancel() }
        launch { runScheduled(scheduler) }.join()
        assertEquals(3, scheduler.count)
    }
}
