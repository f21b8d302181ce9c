/*
 * Makes an element clickable so a tap clears vm.open_comment through closeCommentActionInlined,
 * showing the current indication.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun Modifier.closeCommentClickable(vm: VideoDetailsActivityVM): Modifier = composed {
    // remember inside composed keeps one interaction source per modified element across
    // recompositions.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = closeCommentActionInlined(vm)
    )
}
