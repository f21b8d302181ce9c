/*
 * Builds a Compose Modifier that makes an element clickable with no visual indication. A click
 * runs a FollowVideoCommentAction for the video at page in myFollowUserVideoList. The caller's
 * Modifier is extended and returned.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// 关注视频评论 Modifier：remember 一个 MutableInteractionSource，无点击指示效果，点击时执行 FollowVideoCommentAction。
class FollowVideoCommentModifier(
    private val tab: VideoSelectionTab,
    private val page: Int,
    private val myFollowUserVideoList: List<*>
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions at this call site.
        val interactionSource = remember { MutableInteractionSource() }
        // A new action is created on each recomposition, capturing the current page and list.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = FollowVideoCommentAction(tab, page, myFollowUserVideoList)
        )
        return clickableModifier
    }
}
