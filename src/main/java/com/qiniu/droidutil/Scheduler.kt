package com.qiniu.droidutil

import kotlinx.coroutines.CoroutineScope

/**
 * A named job that runScheduled runs every [interval] ms; [count] is how many runs have started.
 */
class Scheduler(val name: String, val interval: Long, val action: suspend CoroutineScope.() -> Unit) {
    var count = 0
}
