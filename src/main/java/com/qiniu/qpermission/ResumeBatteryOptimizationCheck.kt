/*
 * Resumes the battery-optimisation check's coroutine with Unit once the wait ends.
 */
package com.qiniu.qpermission

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeBatteryOptimizationCheck(private val continuation: Continuation<Unit>) : () -> Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }
}
