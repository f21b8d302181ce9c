/*
 * A composable factory that makes the given modifier clickable for one TextMessage, with no ripple
 * indication.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.valsavex.xianlan.bean.TextMessage

class OpenPersonalPageModifier(private val item: TextMessage) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Kept by remember, so the same interaction source survives recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // clickable without any ripple indication
        val result = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = OpenPersonalPageAction(item),
        )
        // A tap runs OpenPersonalPageAction, which opens the personal page for item.userId.
        return result
    }
}
