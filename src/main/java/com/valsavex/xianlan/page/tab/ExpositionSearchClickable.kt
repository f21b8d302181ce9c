package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

class ExpositionSearchClickable : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // The outer group opened here is closed just before return. An unbalanced start/end pair
        // corrupts the composer's slot table for the caller.
        composer.startReplaceableGroup(-2060317687)
        // remember { MutableInteractionSource() }
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // Composer.Empty means this is the first composition. The source is created once here and
        // reused on every recomposition.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // indication = null, so a press shows no ripple.
        val r = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                YzUniUtil.openPage(
                    activity,
                    "pages/exposition-search/exposition-search"
                )
            }
        )
        composer.endReplaceableGroup()
        return r
    }
}
