/*
 * Sends a collect request for the followed-user video at index page, passing its id read as a
 * string.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.valsavex.xianlan.vm.postFollowCollect

// 关注视频收藏点击：postFollowCollect(myFollowUserVideoList[page].id, page)。
class FollowVideoCollectAction(
    private val tab: VideoSelectionTab,
    private val myFollowUserVideoList: List<*>,
    private val page: Int
) : Function0<Unit> {
    override fun invoke() {
        // The element must be a JSONObject and page must be in range, or the cast or index throws.
        tab.viewModel.postFollowCollect(getYzString(myFollowUserVideoList[page] as JSONObject, "id"), page)
    }
}
