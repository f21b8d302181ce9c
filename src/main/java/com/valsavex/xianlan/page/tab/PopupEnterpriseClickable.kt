/*
 * Wraps a modifier so that a tap on a popup enterprise item runs PopupEnterpriseClickAction for
 * that item's JSON.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject

internal class PopupEnterpriseClickable(private val popupEnterpriseInfo: JSONObject) {
    // Click without ripple indication
    @Composable
    fun toModifier(composed: Modifier): Modifier {
        // A new action holding the same JSON is created on each composition, while remember keeps
        // the interaction source stable.
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = PopupEnterpriseClickAction(popupEnterpriseInfo)
        )
    }
}
