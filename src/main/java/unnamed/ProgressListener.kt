/*
 * Callback for transfer progress, registered on a request through ProgressHelper.
 */
package unnamed

interface ProgressListener {
    /** sofar bytes of total; total is -1 when the length is unknown. */
    fun onProgress(sofar: Long, total: Long)
}
