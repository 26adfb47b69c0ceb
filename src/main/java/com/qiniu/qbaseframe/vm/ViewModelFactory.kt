/*
 * Binds a QViewModel to an activity or fragment owner by giving it a finish action and a
 * FragmentManager provider, adding a destroy observer, and collecting its event flow while the
 * owner is STARTED. Toast and loading events reach the owner only if it implements ToastHost or
 * LoadingHost. Each call adds another observer and another collector.
 */
package com.qiniu.qbaseframe.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import unnamed.LoadingHost
import unnamed.ToastHost

fun QViewModel.attachOwner(activity: FragmentActivity) {
    setFinishAction {
        //vm 请求finish，就触发activity的finish()
        activity.finish()
    }
    setFragmentManagerProvider {
        //vm 需要 FragmentManager 时，提供 activity 的 supportFragmentManager
        activity.supportFragmentManager
    }
    activity.lifecycle.addObserver(AttachOwnerObserver(this))

    activity.lifecycleScope.launch {
        // Collection is cancelled below STARTED and relaunched on each restart, so nothing is
        // shown on a stopped screen.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            this@attachOwner.eventFlow().collect { event ->
                when (event) {
                    is UiEvent.ShowToast -> {
                        // Owners without ToastHost silently drop the message.
                        if(activity is ToastHost) {
                            activity.showToast(event.msg)
                        }
                    }
                    is UiEvent.ShowLoading -> {
                        if(activity is LoadingHost){
                            activity.showLoading(event.show)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Finishing closes the whole host activity, and the provider yields the child manager, not the
 * activity's.
 */
fun QViewModel.attachOwner(fragment: Fragment) {
    setFinishAction(AttachOwnerFragmentFinisher(fragment))
    setFragmentManagerProvider(AttachOwnerChildFragmentManager(fragment))
    fragment.lifecycle.addObserver(AttachOwnerObserver(this))

    // Uses the fragment lifecycle, not the view lifecycle.
    fragment.lifecycleScope.launch {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            this@attachOwner.eventFlow().collect { event ->
                when (event) {
                    is UiEvent.ShowToast -> {
                        if (fragment is ToastHost) {
                            fragment.showToast(event.msg)
                        }
                    }

                    is UiEvent.ShowLoading -> {
                        if (fragment is LoadingHost) {
                            fragment.showLoading(event.show)
                        }
                    }
                }
            }
        }
    }
}
