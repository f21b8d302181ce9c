/*
 * Same as NoOpClickable: a clickable with no ripple and an empty handler, so taps on the element
 * do nothing.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class NoOpInnerClickable {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // 在组合中记住交互源
        val interactionSource = remember { MutableInteractionSource() }
        // The remembered interaction source keeps one instance at this call site instead of
        // creating a new one on each recomposition.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) { }
        return clickableModifier
    }
}
