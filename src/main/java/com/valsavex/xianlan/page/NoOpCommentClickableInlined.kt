/*
 * Same behavior as noOpCommentClickable, but backed by emptyActionInlined, a separate do-nothing
 * lambda instance.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Swallows clicks without doing anything.
internal fun Modifier.noOpCommentClickableInlined(): Modifier = composed {
    // The tap is consumed and indication plays, yet no state anywhere is modified.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = emptyActionInlined
    )
}
