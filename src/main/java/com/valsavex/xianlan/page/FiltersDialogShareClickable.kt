/*
 * Makes a Modifier clickable so that each tap runs FiltersDialogShareAction for the given view
 * model, without any visual press feedback.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

class FiltersDialogShareClickable(private val viewModel: VideoDetailsActivityVM) {
    @Composable
    fun modifierFor(modifier: Modifier): Modifier {
        // Remembering the interaction source keeps it stable across recompositions; null
        // indication suppresses the ripple, and a new share action is built on each composition.
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = FiltersDialogShareAction(viewModel),
        )
    }
}
