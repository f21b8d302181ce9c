/*
 * Opens comments for a followed-user video. It sets the comment-open flag, stores the page, loads
 * comments by the video's id and the current tabType, then saves that id as video_id.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString

// 关注视频评论点击：打开评论、记录页码，按 myFollowUserVideoList[page].id 和 tabType 加载评论，并记录视频 id。
class FollowVideoCommentAction(
    private val tab: VideoSelectionTab,
    private val page: Int,
    private val myFollowUserVideoList: List<*>
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.follow_open_comment = true
        tab.viewModel.page_follow_video_comment = page
        tab.viewModel.followCommentVideoList(getYzString(myFollowUserVideoList[page] as JSONObject, "id"),
            tab.viewModel.tabType)
        // The id is read from the list a second time, so page must index a JSONObject for both
        // reads.
        tab.viewModel.video_id = getYzString(myFollowUserVideoList[page] as JSONObject, "id")
    }
}
