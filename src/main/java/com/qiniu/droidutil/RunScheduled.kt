/*
 * Repeats scheduler.action with scheduler.interval pauses, before or after each run, until the
 * coroutine is cancelled or action throws.
 */
package com.qiniu.droidutil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.runScheduled(scheduler: Scheduler, delayBefore: Boolean = false) {
    while (true) {
        scheduler.count++
        if (delayBefore) {
            delay(scheduler.interval)
            scheduler.action(this)
        } else {
            scheduler.action(this);
            delay(scheduler.interval)
        }
        // Resets before Int.MAX_VALUE, so count++ never overflows.
        if (scheduler.count > (Int.MAX_VALUE - 10000)) {
            scheduler.count = 0
        }
    }
}
