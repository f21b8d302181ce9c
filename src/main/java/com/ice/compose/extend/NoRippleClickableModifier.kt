/*
 * Adds a click handler that draws no visual indication; composed gives each modified element its
 * own remembered MutableInteractionSource, and the crossinline onClick is wrapped in a lambda for
 * clickable.
 */
package com.ice.compose.extend

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Clickable without the ripple indication
internal inline fun Modifier.noRippleClickable(crossinline onClick: () -> Unit): Modifier =
    composed {
        clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onClick() }
        )
    }
