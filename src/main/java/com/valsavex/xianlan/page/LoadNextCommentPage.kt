/*
 * Callbacks that advance the comment page number and then reload the comment list for the current
 * video.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal class LoadNextCommentPage(
    private val viewModel: VideoSelectionTabVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.pageNum.value = viewModel.pageNum.value + 1
        viewModel.getUserCommentVideoList(viewModel.video_id, viewModel.tabType)
    }
}

/**
 * The details variant calls getUserCommentVideoList without a tab type.
 */
internal fun loadNextCommentPage(vm: VideoDetailsActivityVM): () -> Unit = {
    vm.pageNum.value += 1
    vm.getUserCommentVideoList(vm.video_id)
}
