package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * Closing resets both fields together, so page_video_comment does not keep its old value for the
 * next opening.
 */
internal class CloseCommentAction(
    private val viewModel: VideoSelectionTabVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.open_comment = false
        viewModel.page_video_comment = 0
    }
}
