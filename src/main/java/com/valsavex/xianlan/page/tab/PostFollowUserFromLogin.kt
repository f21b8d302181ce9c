/*
 * A click handler that asks the view model to follow the user whose integer id is read from
 * listByLoginInfo, with no token check.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt

// 关注用户点击：调用 postFollowUser 关注该用户。
class PostFollowUserFromLogin(
    private val tab: VideoSelectionTab,
    private val listByLoginInfo: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.postFollowUser(getYzInt(listByLoginInfo, "id"))
    }
}
