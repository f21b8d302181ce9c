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

class EnterpriseDetailsButtonClickable(private val enterpriseInfo: JSONObject) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // The group opened here is closed right before returning r, so keep both ends.
        composer.startReplaceableGroup(-2060317687)
        // remember { MutableInteractionSource() }
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // Empty only on first composition. The new source is stored so later recompositions get
        // the same instance.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // The click reads id from enterpriseInfo, so id 7 opens
        // "pages/enterprise-details/enterprise-details?id=7". Indication is null, so there is no
        // ripple.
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
