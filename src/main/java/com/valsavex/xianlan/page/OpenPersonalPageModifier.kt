package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.valsavex.xianlan.bean.TextMessage

/**
 * Makes a modifier clickable with no ripple; a click opens the personal page of this message's
 * sender.
 */
class OpenPersonalPageModifier(private val item: TextMessage) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Each startReplaceableGroup is matched by an endReplaceableGroup in reverse order;
        // unbalanced groups break the composer's slot table.
        composer.startReplaceableGroup(-2060317687)
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // The interaction source is created once and reused on later recompositions.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // clickable without any ripple indication
        val result = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            onClick = OpenPersonalPageAction(item),
        )
        composer.endReplaceableGroup()
        return result
    }
}
