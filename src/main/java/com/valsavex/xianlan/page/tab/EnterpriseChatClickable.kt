/*
 * Turns a modifier into a tap target that starts a one-to-one chat with the enterprise's user when
 * a login token is stored. Otherwise it sends the user to the login screen. The enterprise JSON is
 * captured when the object is built and is read only when a tap happens. invoke must run inside
 * composition because it remembers its interaction source.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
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

class EnterpriseChatClickable(private val enterpriseInfo: JSONObject) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // indication = null gives no ripple. The token is read at tap time, so logging in or out
        // needs no recomposition, and only a non-empty token counts as logged in.
        val r = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                if (SPUtils.getInstance().getString("token") != "") {
                    // Avatar and nickname come from the enterprise's headUrl and nickName fields
                    // and go to the chat screen with the peer id.
                    val users = EaseUser()
                    users.avatar = enterpriseInfo.getYzString("headUrl")
                    users.nickname = enterpriseInfo.getYzString("nickName")
                    // The peer id is the integer userId turned into text, so userId 1024 becomes
                    // "1024".
                    YzHxIM.startP2PChatActivity(
                        activity,
                        enterpriseInfo.getYzInt("userId").toString(),
                        users
                    )
                } else {
                    // not logged in: go to the login screen
                    ToastUtils.showShort("请先登录，在咨询!")
                    ActivityUtils.startActivity(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                    // Runs after the login Intent has been handed off, closing every open
                    // activity.
                    ActivityUtils.finishAllActivities()
                }

            },
        )
        return r
    }
}
