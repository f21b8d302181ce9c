package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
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
) : Function3<Modifier, Composer, Int, Modifier> {

    /**
     * Same like request as LikeUserComment, fired on tap with no ripple; tabType is read at tap
     * time, not at composition.
     */
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(-2060317687)
        // 在组合中记住交互源
        composer.startReplaceableGroup(-3687241)
        // Composer.Empty marks the first composition; the interaction source is created once and
        // then reused.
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
            viewModel.postfollowUserLikeCommentSupplyDemand(
                userCommentVideoInfo.getYzLong("id"),
                viewModel.tabType
            )
        }
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
