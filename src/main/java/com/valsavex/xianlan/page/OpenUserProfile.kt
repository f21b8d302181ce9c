/*
 * Click callback that opens a message sender's profile page by the message's userId.
 */
package com.valsavex.xianlan.page

import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.bean.TextMessage

/**
 * 以小程序打开消息发送者的个人主页（`pages/personal-hm/personal-hm?id=<userId>`）。
 */
class OpenUserProfile(
    private val item: TextMessage,
) : () -> Unit {
    override fun invoke() {
        // It uses the imported activity instead of an owner, so it needs no LivingActivity
        // reference.
        YzUniUtil.openPage(activity, "pages/personal-hm/personal-hm?id=${item.userId}")
    }
}
