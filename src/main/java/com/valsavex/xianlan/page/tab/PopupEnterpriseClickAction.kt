/*
 * Starts a one-to-one chat with the enterprise described by a popup JSON object when a non-empty
 * token is stored, and otherwise redirects to login.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.page.LoginActivity

internal class PopupEnterpriseClickAction(private val popupEnterpriseInfo: JSONObject) : () -> Unit {
    override fun invoke() {
        if (SPUtils.getInstance().getString("token") != "") {
            // The peer shows headUrl as its avatar and enterpriseName as its nickname. userId is
            // passed as text, so 42 becomes "42".
            val user = EaseUser()
            user.avatar = popupEnterpriseInfo.getYzString("headUrl")
            user.nickname = popupEnterpriseInfo.getYzString("enterpriseName")

            YzHxIM.startP2PChatActivity(
                activity,
                popupEnterpriseInfo.getYzInt("userId").toString(), user
            )
        } else {
            // Without a token, the order is: show the toast, start the login screen, then finish
            // all activities.
            ToastUtils.showShort("请先登录，再咨询!")
            ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
