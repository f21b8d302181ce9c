/*
 * Composable click modifier that likes one user comment. On each tap it reads the "id" from the
 * captured JSON object and posts it with the current tab type, matching LikeUserComment.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzLong
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 用户评论点赞可点击
 */
internal class LikeUserCommentClickable(
    private val viewModel: VideoSelectionTabVM,
    private val userCommentVideoInfo: JSONObject
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // 在组合中记住交互源
        val interactionSource = remember { MutableInteractionSource() }
        // No ripple is drawn because indication = null, and the remembered interaction source
        // survives recompositions.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            // Both the id and tabType are read when the tap happens, not during composition, so a
            // tab change made after composition is reflected in the request.
            viewModel.postfollowUserLikeCommentSupplyDemand(
                userCommentVideoInfo.getYzLong("id"),
                viewModel.tabType
            )
        }
        return clickableModifier
    }
}
