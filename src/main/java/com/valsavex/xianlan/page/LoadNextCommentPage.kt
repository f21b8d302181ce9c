package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

internal class LoadNextCommentPage(
    private val viewModel: VideoSelectionTabVM,
) : () -> Unit {
    override fun invoke() {
        // pageNum is advanced first, so the fetch runs with the incremented value.
        viewModel.pageNum.value = viewModel.pageNum.value + 1
        viewModel.getUserCommentVideoList(viewModel.video_id, viewModel.tabType)
    }
}
