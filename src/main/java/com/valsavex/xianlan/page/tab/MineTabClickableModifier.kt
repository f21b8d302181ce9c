/*
 * Wraps a Modifier so that a tap runs SystemMsgClick and opens the system message list, with no
 * visual feedback.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

class MineTabClickableModifier : (Modifier) -> Modifier {

    // Clickable without ripple indication
    override fun invoke(modifier: Modifier): Modifier {
        // composed supplies the composition that remember needs, so the interaction source
        // survives recomposition; without it, remember could not be called here.
        return modifier.composed {
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = SystemMsgClick()
            )
        }
    }
}
