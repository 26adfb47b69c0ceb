package com.qiniu.qbaseframe.vm

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * MVI base view model: attachOwner hands it the host's finish action and FragmentManager, and
 * shows the UiEvents it sends.
 */
open class QViewModel(application: Application) : AndroidViewModel(application) {

    val appContext: Context get() = getApplication()

    private var finishAction: (() -> Unit)? = null
    var fragmentManagerProvider: (() -> FragmentManager?)? = null
        private set

    // Buffered, so events sent while the host is stopped are shown when it starts again.
    private val events = Channel<UiEvent>(Channel.UNLIMITED)

    fun setFinishAction(action: () -> Unit) {
        finishAction = action
    }

    fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        fragmentManagerProvider = provider
    }

    fun eventFlow(): Flow<UiEvent> = events.receiveAsFlow()

    fun sendEvent(event: UiEvent) {
        events.trySend(event)
    }

    fun finish() {
        finishAction?.invoke()
    }

    /** The owner is destroyed: drop what points at it. */
    fun handleOwnerEvent() {
        finishAction = null
        fragmentManagerProvider = null
    }
}
