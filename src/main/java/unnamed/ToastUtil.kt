/*
 * Shows short toasts through the context in AppContextHolder, always making them on the main
 * thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtil {
    /** Shows a short toast; from another thread it is posted to the main thread. */
    @JvmStatic
    fun show(msg: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Retried on the main looper, where the check above passes and the toast is made.
            Handler(Looper.getMainLooper()).post { show(msg) }
            return
        }
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
