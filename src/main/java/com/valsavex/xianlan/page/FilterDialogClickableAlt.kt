/*
 * Same empty, click-consuming modifier as filterDialogClickable, kept under a second name.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Consumes clicks without any visual feedback.
private fun Modifier.filterDialogClickableAlt(): Modifier = composed {
    // remember keeps one interaction source for each use across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null, onClick = {})
}
