/*
 * Extends the caller's Modifier so the whole row becomes clickable with no ripple, and a click
 * runs VideoListClickAction6 with this list, index and tab. It calls remember, so it must be
 * invoked during composition.
 */
package com.valsavex.xianlan.page.tab

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class VideoListClickModifier6(
    private val userVideoList: MutableList<Any?>,
    private val page: Int,
    private val tab: VideoSelectionTab
) {
    @SuppressLint("UnrememberedMutableInteractionSource")
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembered so the same interaction source survives recomposition, while a fresh click
        // action is built on every composition.
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null, // 禁用点击指示效果
            enabled = true,
            onClick = VideoListClickAction6(
                userVideoList,
                page,
                tab
            )

        )
    }
}
