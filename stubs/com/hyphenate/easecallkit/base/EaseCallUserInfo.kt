// Stand-in for EaseCallKit (com.hyphenate.easecallkit.base): the name and avatar a call shows for a user.
package com.hyphenate.easecallkit.base

class EaseCallUserInfo() {
    private var nickName: String? = null
    private var headImage: String? = null

    constructor(nickName: String?, headImage: String?) : this() {
        this.nickName = nickName
        this.headImage = headImage
    }

    fun getNickName(): String? = nickName

    fun setNickName(nickName: String?) {
        this.nickName = nickName
    }

    fun getHeadImage(): String? = headImage

    fun setHeadImage(headImage: String?) {
        this.headImage = headImage
    }
}
