/*
 * Opens a one-to-one chat when invoked: it copies headUrl and nickName from the JSON record into a
 * new EaseUser and passes that, with followUserId, to YzHxIM.startP2PChatActivity.
 */
package com.valsavex.xianlan.page


import com.alibaba.fastjson.JSONObject
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.valsavex.hxim.YzHxIM

class FiltersDialogFollowChatAction(private val myFollowInfo: JSONObject) : () -> Unit {
    override fun invoke() {
        val easeUserSender = EaseUser()
        easeUserSender.avatar = myFollowInfo.getYzString("headUrl")
        easeUserSender.nickname = myFollowInfo.getYzString("nickName")
        // followUserId is read as an int and then turned to text, so an id of 42 is passed as
        // "42".
        YzHxIM.startP2PChatActivity(activity, myFollowInfo.getYzInt("followUserId").toString(),easeUserSender)
    }
}
