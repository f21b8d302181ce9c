/*
 * Advances the view model's page number by one, then requests follow comments for the current
 * video and tab.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 翻到下一页并加载关注评论
 */
internal class PageUpAndLoadFollowComments(private val viewModel: VideoSelectionTabVM) : () -> Unit {
    override fun invoke() {
        viewModel.pageNum.value = viewModel.pageNum.value + 1

        viewModel.followCommentVideoList(viewModel.video_id, viewModel.tabType)

    }
}
