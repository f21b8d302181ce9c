/*
 * Text-change callback that writes each new value straight into the view model's comment.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 更新评论文本
 */
internal class UpdateCommentText(private val viewModel: VideoSelectionTabVM) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.comment = value
    }
}
