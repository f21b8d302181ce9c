/*
 * Follow-user click handler like VideoListClickAction6, except each row must already be a fastjson
 * JSONObject, so it is cast instead of wrapped. A non-empty saved token leads to a follow request
 * with the row's userId and index. Otherwise it prompts for login, opens LoginActivity and
 * finishes the activity stack.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.page.LoginActivity

class VideoListClickAction7(
    private val userVideoList: MutableList<Any?>,
    private val page: Int,
    private val tab: VideoSelectionTab
) : Function0<Unit> {
    override fun invoke() {
        // A missing token reads as an empty string and so takes the login branch.
        if (SPUtils.getInstance().getString("token") != "") {
            // A row stored as a plain Map rather than a JSONObject throws ClassCastException here.
            if (with(userVideoList[page] as JSONObject) { getYzInt("userType") == 2 }) {
                tab.viewModel.postAdduserFollowUser(
                    with(
                        userVideoList[page] as JSONObject
                    ) { getYzInt("userId") }, page
                )
            } else {
                tab.viewModel.postAdduserFollowUser(
                    with(
                        userVideoList[page] as JSONObject
                    ) { getYzInt("userId") },
                    page
                )
            }


        } else {
            ToastUtils.showShort("请先登录，再关注用户!")
            ActivityUtils.startActivity(
                Intent(
                    getActivity(),
                    LoginActivity::class.java
                )
            )
            ActivityUtils.finishAllActivities()
        }
    }
}
