/*
 * Keeps the current user in memory and fills it by reading a JSON string from the preferences
 * named by configName and parsing it with EventFormatter.
 */
package com.qiniu.upd.base.manager

import com.qiniu.upd.base.model.UserInfo
import unnamed.EventFormatter
import unnamed.SpHelper

object UserInfoStore {

    /**
     * Changing this before loadUserInfo switches which preferences file is read.
     */
    var configName = "config:user"
    var userInfo: UserInfo? = null
    const val userInfoKey = "user_info"

    fun loadUserInfo() {
        val value = SpHelper.getInstance(configName).getString(userInfoKey, "")
        userInfo = EventFormatter.fromJson(value ?: "", UserInfo::class.java)
    }
}
