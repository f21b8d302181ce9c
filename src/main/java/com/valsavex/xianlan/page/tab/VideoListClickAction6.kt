/*
 * Follow-user click handler for one row of a video list. With a saved non-empty token it reads the
 * row's userType and userId through a fastjson JSONObject wrapper and asks the tab's view model to
 * follow that user, passing the row index along. Without a token it shows a login prompt, opens
 * LoginActivity and finishes the activity stack. Being a Function0 lets it be passed directly as a
 * Compose onClick.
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

class VideoListClickAction6(
    private val userVideoList: MutableList<Any?>,
    private val page: Int,
    private val tab: VideoSelectionTab
) : Function0<Unit> {
    override fun invoke() {
        // SPUtils getString returns an empty string for a missing key, so an absent token is
        // treated as logged out.
        if (SPUtils.getInstance().getString("token") != "") {
            // The item at page is read as a map (the feed's rows are Gson maps); an index outside
            // the list throws.
            if (with(JSONObject(userVideoList[page] as Map<String, Any>)) { getYzInt("userType") == 2 }) {
                tab.viewModel.postAdduserFollowUser(
                    with(
                        JSONObject(userVideoList[page] as Map<String, Any>)
                    ) { getYzInt("userId") }, page
                )
            } else {
                tab.viewModel.postAdduserFollowUser(
                    with(
                        JSONObject(userVideoList[page] as Map<String, Any>)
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
