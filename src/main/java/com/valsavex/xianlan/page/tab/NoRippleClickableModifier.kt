/*
 * Adds a click handler with no visual feedback to a modifier, building the handler from the item
 * list and index.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** Makes the grid item at [index] clickable without any click indication. */
internal class NoRippleClickableModifier(
    private val items: List<*>,
    private val index: Int,
) : @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions instead of creating a new
        // one on each call.
        val interactionSource = remember { MutableInteractionSource() }
        // A null indication draws no ripple or press highlight.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = VideoGridOpenDetail(items, index),
        )
    }
}
