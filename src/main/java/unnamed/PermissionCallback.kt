/*
 * Receives three lists from PermissionFragment; for a given result, each asked permission appears
 * in exactly one of them.
 */
package unnamed

/** The answer to a permission request; permanently denied ones are those whose rationale is off. */
fun interface PermissionCallback {
    fun onResult(
        grantedPermissionList: List<String>,
        deniedPermissionList: List<String>,
        permDeniedPermissionList: List<String>
    )
}
