/*
 * Adds a tap to the given Modifier that opens the rlse page through CompanyMineTabRlseClick.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class CompanyMineTabRlseModifier() {
    // Click without ripple: remembered interaction source and no indication
    @Composable
    operator fun invoke(p1: Modifier): Modifier {
        // This must run inside composition because it uses remember. The interaction source
        // persists across recompositions, while the handler is recreated on each call.
        val modifier = p1.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = CompanyMineTabRlseClick())
        return modifier
    }
}
