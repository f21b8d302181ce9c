/*
 * Plain callback that closes the follow comment panel by clearing its open flag and zeroing the
 * comment page.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 关闭关注评论动作
 */
internal class CloseFollowCommentAction(private val viewModel: VideoSelectionTabVM) : () -> Unit {
    override fun invoke() {
        viewModel.follow_open_comment = false
        viewModel.page_follow_video_comment = 0
    }
}
