/*
 * Ripple-free clickable that closes the comment panel and resets page_video_comment to 0, matching
 * CloseCommentAction.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.valsavex.xianlan.vm.VideoSelectionTabVM

private fun Modifier.filterDialogCloseClickable(viewModel: VideoSelectionTabVM): Modifier = composed {
    // Remembered so recomposition keeps the same interaction source.
    val interactionSource = remember { MutableInteractionSource() }
    // Indication is null, so the tap shows no ripple.
    clickable(interactionSource = interactionSource, indication = null, onClick = {
        viewModel.open_comment = false
        viewModel.page_video_comment = 0
    })
}
