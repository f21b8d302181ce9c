/*
 * Share-side counterpart of the no-op clickables, wired to emptyShareAction instead of
 * emptyAction.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Swallows clicks without doing anything.
internal fun Modifier.noOpShareClickable(): Modifier = composed {
    // A fresh MutableInteractionSource is remembered per element, so press state is not shared
    // between elements.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = emptyShareAction
    )
}
