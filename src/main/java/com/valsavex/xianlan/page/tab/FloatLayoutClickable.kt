/*
 * Builds the floating layout's click modifier, whose tap runs FloatLayoutPermissionAction with the
 * same coroutine scope and tab this object holds.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

internal class FloatLayoutClickable(
    private val scope: CoroutineScope,
    private val tab: IndexTab
) {
    // Click without ripple indication
    @Composable
    fun toModifier(composed: Modifier): Modifier {
        // Callable only during composition; remember keeps one interaction source across
        // recompositions, while a new action is built each time.
        return composed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = FloatLayoutPermissionAction(scope, tab)
        )
    }
}
