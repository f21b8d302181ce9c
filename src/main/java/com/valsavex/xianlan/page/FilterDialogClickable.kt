/*
 * Empty clickable modifier: taps are consumed here instead of passing to whatever lies beneath.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Consumes clicks without any visual feedback.
private fun Modifier.filterDialogClickable(): Modifier = composed {
    // Remembered so the same interaction source survives recompositions of this modifier.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null, onClick = {})
}
