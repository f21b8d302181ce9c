/*
 * Builds a click modifier that closes the follow comment panel. It makes the same two view-model
 * writes as CloseFollowCommentAction, but is attached as a Compose clickable instead of passed as
 * a callback.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 关闭关注评论可点击
 */
internal class CloseFollowCommentClickable(private val viewModel: VideoSelectionTabVM) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // 在组合中记住交互源
        val interactionSource = remember { MutableInteractionSource() }
        // indication = null suppresses the ripple, and because the interaction source is
        // remembered, the same instance is kept across recompositions.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            viewModel.follow_open_comment = false
            viewModel.page_follow_video_comment = 0
        }
        return clickableModifier
    }
}
