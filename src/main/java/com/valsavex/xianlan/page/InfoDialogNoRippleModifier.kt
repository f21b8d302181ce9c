/*
 * A composable factory that makes the given modifier clickable with no ripple and with an empty
 * handler, so taps on that element do nothing visible.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class InfoDialogNoRippleModifier {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions of the calling composable.
        val interactionSource = remember { MutableInteractionSource() }
        // clickable without any ripple indication
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = InfoDialogNoRippleAction(),
        )
    }
}
