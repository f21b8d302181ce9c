// Stand-in for EaseCallKit (com.hyphenate.easecallkit.base): call settings; keeps the users' call display info.
package com.hyphenate.easecallkit.base

class EaseCallKitConfig {
    private val userInfoMap = HashMap<String, EaseCallUserInfo>()

    fun setUserInfo(userName: String?, userInfo: EaseCallUserInfo?) {
        if (userName == null) return
        if (userInfo == null) userInfoMap.remove(userName) else userInfoMap[userName] = userInfo
    }

    fun getUserInfo(userName: String?): EaseCallUserInfo? = userInfoMap[userName]
}
