package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Swallows taps without ripple or effect; the changed argument is not read.
 */
internal class NoOpInnerClickable : Function3<Modifier, Composer, Int, Modifier> {

    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Every start call below needs its matching end before returning, or the composer's groups
        // become unbalanced.
        composer.startReplaceableGroup(-2060317687)
        // 在组合中记住交互源
        composer.startReplaceableGroup(-3687241)
        var interactionSource = composer.rememberedValue()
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
