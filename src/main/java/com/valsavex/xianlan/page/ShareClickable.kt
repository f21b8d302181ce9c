/*
 * Makes an element clickable so a tap runs shareAction for vm, first sharing and then refreshing
 * the video info.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun Modifier.shareClickable(vm: VideoDetailsActivityVM): Modifier = composed {
    // composed gives each element its own remembered interaction source, and shareAction(vm) is
    // re-created on each recomposition.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = shareAction(vm)
    )
}
