/*
 * Callback that copies typed text into the tab view model's comment field.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoSelectionTabVM

internal class CommentTextUpdate(
    private val viewModel: VideoSelectionTabVM,
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.comment = text
    }
}
