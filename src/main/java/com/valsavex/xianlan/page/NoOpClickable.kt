/*
 * Makes an element clickable with an empty handler and no ripple, so taps produce no visible
 * effect and no action.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class NoOpClickable {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // 在组合中记住交互源
        val interactionSource = remember { MutableInteractionSource() }
        // The empty lambda still installs a clickable, so the tap is handled here rather than by
        // elements underneath.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) { }
        return clickableModifier
    }
}
