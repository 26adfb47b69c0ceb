package com.qiniu.upd.base.manager

import com.qiniu.upd.base.model.UserInfo
import unnamed.JsonHelper
import unnamed.PrefStore

object UserInfoStore {

    var configName = "config:user"
    var userInfo: UserInfo? = null
    const val userInfoKey = "user_info"

    fun loadUserInfo() {
        val value = PrefStore.getInstance(configName).getString(userInfoKey)
        // Replaces any in-memory userInfo with what is stored under user_info.
        userInfo = JsonHelper.fromJson(value ?: "", UserInfo::class.java)
    }
}
