/*
 * Lifecycle observer that calls the view model's handleOwnerEvent when its owner reaches
 * onDestroy, before default handling.
 */
package com.qiniu.qbaseframe.vm

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class AttachOwnerObserver(private val viewModel: QViewModel) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        viewModel.handleOwnerEvent()
        super.onDestroy(owner)
    }
}
