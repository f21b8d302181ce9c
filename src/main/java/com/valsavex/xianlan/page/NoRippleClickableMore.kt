/*
 * Modifier extension that makes an element take taps with no ripple and no action, because
 * MoreNoRippleNoop ignores the click.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** 无水波纹的可点击修饰，点击时不做任何事。 */
fun Modifier.noRippleClickableMore(): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // Passing indication = null is what removes the ripple; the remembered source keeps
    // interaction state stable across recompositions.
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = MoreNoRippleNoop(),
    )
}
