package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

/**
 * Adds a click to the modifier it is given. The click opens the rlse page.
 */
class CompanyMineTabRlseModifier(): Function3<Modifier, Composer, Int, Modifier> {
    // Click without ripple: remembered interaction source and no indication
    override fun invoke(p1: Modifier, composer: Composer, p2: Int): Modifier {
        // The outer and inner groups must close in reverse order of opening.
        composer.startReplaceableGroup(-2060317687)
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        var interactionSource = composer.rememberedValue()
        // Composer.Empty appears only on first composition, so one source is kept across
        // recompositions.
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val modifier = p1.clickable(interactionSource = interactionSource as MutableInteractionSource, indication = null, onClick = CompanyMineTabRlseClick())
        composer.endReplaceableGroup()
        return modifier
    }
}
