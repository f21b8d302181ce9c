/*
 * Builds callbacks that close the comment panel; the tab variant also resets page_video_comment to
 * 0, while the details variant only hides it.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal class CloseCommentAction(
    private val viewModel: VideoSelectionTabVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.open_comment = false
        viewModel.page_video_comment = 0
    }
}

internal fun closeCommentAction(vm: VideoDetailsActivityVM): () -> Unit = { vm.open_comment = false }
