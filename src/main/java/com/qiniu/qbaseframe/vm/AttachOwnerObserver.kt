package com.qiniu.qbaseframe.vm

import unnamed.LifecycleAware
import unnamed.OwnerLifecycleObserver

internal class AttachOwnerObserver(private val viewModel: QViewModel) : OwnerLifecycleObserver {

    override fun onOwnerEvent(owner: LifecycleAware) {
        viewModel.handleOwnerEvent()
        // The view model is notified before the default handling runs.
        super.onOwnerEvent(owner)
    }
}
