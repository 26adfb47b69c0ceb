/*
 * Bridges a suspended caller to login handling: invoke registers a work block that calls onLogin
 * on every UserManager listener and then resumes the continuation, and an error block that resumes
 * it with the throwable.
 */
package com.qiniu.upd.base.manager

import com.qiniu.qbaseframe.ext.CoroutineScopeWrap
import com.qiniu.upd.base.model.UserInfo
import kotlin.coroutines.Continuation

class OnLoginBlock(
    private val continuation: Continuation<Unit>,
    private val userInfo: UserInfo
) : (CoroutineScopeWrap) -> Unit {

    override fun invoke(backGround: CoroutineScopeWrap) {
        backGround.onWork {
            UserManager.listeners.forEach { listener -> listener.onLogin(userInfo) }
            // This runs only after every listener's onLogin has returned, so the suspended caller
            // waits for all of them.
            continuation.resumeWith(Result.success(Unit))
        }
        backGround.onError { throwable ->
            continuation.resumeWith(Result.failure(throwable))
        }
    }
}
