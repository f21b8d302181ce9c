/*
 * Makes an element clickable without visual feedback; each click passes the composition's activity
 * and a fixed page path to YzUniUtil.openPage.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

/**
 * 点击4
 */
fun Modifier.mineTabClickable4(): Modifier = composed {
    // Because indication is null, no ripple is drawn, and remembering the interaction source
    // inside composed gives each modified element its own.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = true,
        onClickLabel = null,
        role = null,
        onClick = {
            YzUniUtil.openPage(activity, "pages/hst-browse/hst-browse")
        }
    )
}
