package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject

/**
 * Attaches the ad's click handler to the modifier it is given.
 */
class CompanyMineTabAdvertisementModifier(private val advertisementInfo: JSONObject): Function3<Modifier, Composer, Int, Modifier> {
    // Click without ripple: remembered interaction source and no indication
    override fun invoke(p1: Modifier, composer: Composer, p2: Int): Modifier {
        // Groups must close in reverse order: the inner group at the first endReplaceableGroup,
        // the outer one just before returning.
        composer.startReplaceableGroup(-2060317687)
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        var interactionSource = composer.rememberedValue()
        // Composer.Empty appears only on first composition. The source is created once and reused
        // on every recomposition.
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val modifier = p1.clickable(interactionSource = interactionSource as MutableInteractionSource, indication = null, onClick = CompanyMineTabAdvertisementClick(advertisementInfo))
        composer.endReplaceableGroup()
        return modifier
    }
}
