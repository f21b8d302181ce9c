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

class EnterpriseDetailsClickable(private val enterpriseInfo: JSONObject) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Must stay balanced with the end group before return.
        composer.startReplaceableGroup(-2060317687)
        // remember { MutableInteractionSource() }
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // Created on first composition, then reused so press state survives recomposition.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // The id is read from enterpriseInfo at click time, so an id of 42 opens
        // "pages/enterprise-details/enterprise-details?id=42". No ripple is drawn because
        // indication is null.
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
