package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

// 搜索按钮 Modifier：remember 一个 MutableInteractionSource，无点击指示效果，点击打开搜索页。
class OpenSearchModifier : Function3<Modifier, Composer, Int, Modifier> {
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
            onClick = OpenSearchAction()
        )
        // This closes the outer group after clickable is built, matching the first start call.
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
