/*
 * Callback that likes one user comment. It sends the comment's "id" from its JSON, together with
 * the view model's current tab type, to the view model.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzLong
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 点赞用户评论
 */
internal class LikeUserComment(
    private val viewModel: VideoSelectionTabVM,
    private val userCommentVideoInfo: JSONObject
) : () -> Unit {

    override fun invoke() {
        viewModel.postfollowUserLikeCommentSupplyDemand(
            userCommentVideoInfo.getYzLong("id"),
            viewModel.tabType
        )
    }
}
