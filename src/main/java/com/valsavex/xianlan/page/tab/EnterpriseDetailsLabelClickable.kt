package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class EnterpriseDetailsLabelClickable(private val enterpriseInfo: JSONObject) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Open and close calls must pair up. Return only after the outer group ends.
        composer.startReplaceableGroup(-2060317687)
        // remember { MutableInteractionSource() }
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // Stored once, so the same interaction source is kept across recompositions.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // Same target as EnterpriseDetailsClickable: id 3 opens
        // "pages/enterprise-details/enterprise-details?id=3". There is no press ripple.
        val r = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                YzUniUtil.openPage(
                    activity,
                    "pages/enterprise-details/enterprise-details?id=${enterpriseInfo.getYzInt("id")}"
                )
            }
        )
        composer.endReplaceableGroup()
        return r
    }
}
