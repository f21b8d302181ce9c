package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * 点击3
 */
fun Modifier.mineTabClickable3(): Modifier = composed {
    // No ripple is drawn; composed gives each element its own remembered interaction source, and
    // OpenWalletAction supplies the handler.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = true,
        onClickLabel = null,
        role = null,
        onClick = OpenWalletAction()
    )
}
