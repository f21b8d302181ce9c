package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Claims taps with no ripple and no action, so an enclosing clickable never receives them.
 */
internal class NoOpClickable : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, ignored: Int): Modifier {
        composer.startReplaceableGroup(-2060317687)
        // 在组合中记住交互源
        composer.startReplaceableGroup(-3687241)
        var interactionSource = composer.rememberedValue()
        // Composer.Empty marks the first composition; the source is created once and reused
        // afterwards.
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null
        ) { }
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
