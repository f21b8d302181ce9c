/*
 * Follow action that checks for a login first: with a stored token it sends the userInfo "id" to
 * the view model, else it shows a prompt and opens LoginActivity.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.extend.getYzInt
import com.ice.compose.getActivity

class SearchActivityFollowFromUserInfo(
    private val activity: SearchActivity,
    private val userInfo: JSONObject,
) : () -> Unit {

    override fun invoke() {
        if (SPUtils.getInstance().getString("token") != "") {
            activity.viewModel.postAdduserFollowUser(userInfo.getYzInt("id"))
        } else {
            ToastUtils.showShort("请先登录，关注主播!")
            ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
            // LoginActivity is started before finishAllActivities is called.
            ActivityUtils.finishAllActivities()
        }
    }
}
