package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

// 关注视频评论 Modifier：remember 一个 MutableInteractionSource，无点击指示效果，点击时执行 FollowVideoCommentAction。
class FollowVideoCommentModifier(
    private val tab: VideoSelectionTab,
    private val page: Int,
    private val myFollowUserVideoList: List<*>
) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, i: Int): Modifier {
        // Two groups open here and must both close. The inner one wraps only the remember step.
        composer.startReplaceableGroup(-2060317687)
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        var interactionSource = composer.rememberedValue()
        // The first composition creates the source, and recompositions reuse the stored instance.
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            onClick = FollowVideoCommentAction(tab, page, myFollowUserVideoList)
        )
        // This closes the outer group after clickable is built, balancing the first start.
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
