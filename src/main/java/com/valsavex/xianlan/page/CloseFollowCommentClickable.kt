package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 关闭关注评论可点击
 */
internal class CloseFollowCommentClickable(private val viewModel: VideoSelectionTabVM) : Function3<Modifier, Composer, Int, Modifier> {
    /**
     * Tap without ripple closes the follow comments and resets their page to 0.
     */
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(-2060317687)
        // 在组合中记住交互源
        composer.startReplaceableGroup(-3687241)
        // The remembered source survives recomposition, so the same instance backs every tap.
        var interactionSource = composer.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null
        ) {
            viewModel.follow_open_comment = false
            viewModel.page_follow_video_comment = 0
        }
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
