package com.qiniu.qbaseframe.ext

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 封装一步执行，统一处理异常的工具
 *
 * @param dispatcher 执行线程
 * @param block 操作包装
 */
fun backGround(dispatcher: CoroutineContext = Dispatchers.Main,
               block: CoroutineScopeWrap.() -> Unit) {
    CoroutineScope(EmptyCoroutineContext).launch(dispatcher) {
        // Apply block first so work, error and complete are set before use.
        CoroutineScopeWrap().apply(block).run {
            try {
                work()
            } catch (e: Exception) {
                e.printStackTrace()
                // Only Exception is caught, and complete still runs afterwards either way.
                error(e)
            } finally {
                complete()
            }
        }
    }
}

/**
 * 封装一步执行，主要用于执行统一处理异常的工具
 *
 * @param dispatcher 执行线程
 * @param block 操作包装
 */
fun CoroutineScope.backGround(
    dispatcher: CoroutineContext = Dispatchers.Main,
    block: CoroutineScopeWrap.() -> Unit
) {
    // Passes the receiver scope instead of a new empty-context scope.
    launch(dispatcher) {
        // 捕获异常
        CoroutineScopeWrap().apply(block).run {
            try {
                work()
            } catch (e: Exception) {
                error(e)
            } finally {
                complete()
            }
        }

    }
}

private fun CoroutineScope.doWork(block: suspend CoroutineScope.() -> Unit): suspend CoroutineScope.() -> Unit = {
    try {
        // Any Exception from block is swallowed, so this always completes normally.
        block()
    } catch (e: Exception) {
        // 忽略异常
    }
}
