/*
 * Handles a follow-user click: with a non-empty saved token it asks the view model to follow the
 * user whose integer id is read from userInfo; otherwise it shows a toast and opens LoginActivity,
 * then finishes all activities.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.page.LoginActivity

// 关注用户点击：已登录则 followUser(id)，未登录提示并跳转登录页，同时关闭所有页面。
class FollowUserOrLogin(
    private val tab: VideoSelectionTab,
    private val userInfo: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        if (SPUtils.getInstance().getString("token") != "") {
            tab.viewModel.followUser(getYzInt(userInfo, "id"))
        } else {
            ToastUtils.showShort("请先登录，关注主播!")
            // The shared activity from com.ice.compose supplies the Intent context.
            ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
