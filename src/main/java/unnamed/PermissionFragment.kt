/*
 * setRequestAction and setCallback must be called before the fragment is added, because onCreate
 * runs the action right away. The answer is reported at most once.
 */
package unnamed

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Headless fragment behind QPermissionUtil: once added it runs the request action, hands the
 * answer to the callback split into granted, denied and permanently denied (rationale off), then
 * removes itself.
 */
class PermissionFragment : Fragment() {
    private var requestAction: (() -> Unit)? = null
    private var callback: PermissionCallback? = null
    /**
     * lateinit: calling requestPermissionsArray before onCreate throws, because launcher is not
     * yet set.
     */
    private lateinit var launcher: ActivityResultLauncher<Array<String>>

    fun setRequestAction(action: () -> Unit) {
        requestAction = action
    }

    fun setCallback(cb: PermissionCallback?) {
        callback = cb
    }

    fun requestPermissionsArray(permissions: Array<String>) {
        launcher.launch(permissions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the fragment starts, so it is done in onCreate, ahead
        // of the request action that launches it.
        launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = result.filterValues { it }.keys.toList()
            // Example: {CAMERA=true, MIC=false with rationale shown} gives granted [CAMERA],
            // denied [MIC] and an empty permanently-denied list.
            val (denied, permDenied) = result.filterValues { !it }.keys
                .partition { shouldShowRequestPermissionRationale(it) }
            // The fragment removes itself before reporting; commit only schedules the removal.
            parentFragmentManager.beginTransaction().remove(this).commit()
            callback?.onResult(granted, denied, permDenied)
            // Cleared so a repeated result cannot report a second time.
            callback = null
        }
        // Runs only after the launcher exists, so the action may call requestPermissionsArray.
        requestAction?.invoke()
    }
}
