/*
 * Performs the same reset as CloseFollowCommentAction, clearing the open flag and returning the
 * comment page to 0.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 重置关注评论筛选
 */
internal class ResetFollowCommentFilter(private val viewModel: VideoSelectionTabVM) : () -> Unit {
    override fun invoke() {
        viewModel.follow_open_comment = false
        viewModel.page_follow_video_comment = 0
    }
}
