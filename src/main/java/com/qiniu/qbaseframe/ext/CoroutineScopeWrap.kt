/*
 * Collects the work, error and complete callbacks; each defaults to a no-op, and only the
 * on-methods can replace them.
 */
package com.qiniu.qbaseframe.ext

import kotlinx.coroutines.CoroutineScope

/**
 * 成功，失败，完成包装类
 */
class CoroutineScopeWrap {
    /**
     * This is a suspending lambda with a CoroutineScope receiver, so callers must invoke it inside
     * a coroutine.
     */
    var work: suspend CoroutineScope.() -> Unit = {}
        private set
    var error: (Throwable) -> Unit = {}
        private set
    var complete: () -> Unit = {}
        private set

    /** 设置异常回调 */
    fun onError(error: (Throwable) -> Unit) {
        this.error = error
    }

    /** 设置执行的操作 */
    fun onWork(call: suspend CoroutineScope.() -> Unit) {
        work = call
    }

    /** 设置完成回调 */
    fun onComplete(call: () -> Unit) {
        complete = call
    }
}
