package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun Modifier.likeItemClickable(): Modifier {
    val interactionSource: MutableInteractionSource = remember {
        MutableInteractionSource()
    }
    // The press feedback is disabled, and the interaction source is remembered across
    // recompositions.
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = LikeItemClick()
    )
}
