/*
 * Gives a modifier whose tap opens the search page through OpenSearchPageAction.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class SearchPageClickable {
    // Click without ripple indication
    @Composable
    fun toModifier(composed: Modifier): Modifier {
        // Composable, so call it during composition; remember keeps one interaction source for
        // this call site across recompositions.
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = OpenSearchPageAction()
        )
    }
}
