/*
 * Wraps a Modifier so that a tap runs MessageSearchClick and opens the message search screen, with
 * no visual feedback.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

class MineTabSearchModifier : (Modifier) -> Modifier {

    // Clickable without ripple indication
    override fun invoke(modifier: Modifier): Modifier {
        // composed supplies the composition that remember needs, so one interaction source is kept
        // per element across recompositions.
        return modifier.composed {
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = MessageSearchClick()
            )
        }
    }
}
