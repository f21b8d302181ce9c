package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

class EnterpriseExhibitClickable : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Every start group here is matched by an end group before return. Skipping one on any
        // path breaks the composer's slot table.
        composer.startReplaceableGroup(-2060317687)
        // remember { MutableInteractionSource() }
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        // Empty on first composition only. After that, the stored source is returned.
        var interactionSource = composer.rememberedValue()
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // No indication is set, so taps give no visual feedback.
        val r = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                YzUniUtil.openPage(
                    activity,
                    "pages/enterprise-exhibit/enterprise-exhibit"
                )
            }
        )
        composer.endReplaceableGroup()
        return r
    }
}
