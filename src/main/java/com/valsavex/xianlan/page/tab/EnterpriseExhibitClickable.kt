/*
 * Turns a modifier into a tap target with no ripple that opens the fixed enterprise-exhibit page
 * through YzUniUtil.openPage. It holds no state and passes no parameters.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

class EnterpriseExhibitClickable {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions, so invoke must be called
        // from a composable.
        val r = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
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
        return r
    }
}
