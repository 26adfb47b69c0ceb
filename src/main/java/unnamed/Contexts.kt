/*
 * Keeps one process-lifetime scope whose work runs on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Process-wide scopes. */
object Contexts {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope itself.
     */
    private val background = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** One scope for background work that lives as long as the process. */
    @JvmStatic
    fun background(): CoroutineScope = background
}
