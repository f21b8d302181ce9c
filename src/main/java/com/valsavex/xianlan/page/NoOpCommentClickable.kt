/*
 * Attaches click handling that runs emptyAction, consuming taps and showing indication while
 * changing no state.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Swallows clicks without doing anything.
internal fun Modifier.noOpCommentClickable(): Modifier = composed {
    // Indication is read from LocalIndication.current, so the feedback follows whatever the
    // composition provides.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = emptyAction
    )
}
