/*
 * Holds app-wide user state: the application reference, a debug flag, a config name and the
 * listeners that OnLoginBlock notifies on login.
 */
package com.qiniu.upd.base.manager

import com.qiniu.upd.base.BaseApp
import com.qiniu.upd.base.model.UserInfo

object UserManager{

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var app: BaseApp
    var debug = false
    var configName = "config:user"

    interface LoginListener {
        suspend fun onLogin(info: UserInfo)
    }

    var listeners = arrayListOf<LoginListener>()

    fun isLoginAllowed(): Boolean {
        return true
    }
}
