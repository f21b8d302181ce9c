/*
 * A callable object that chains onto a given modifier a clickable with no indication, no label and
 * no role, handling clicks with the function built by NoRippleClickableAction.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NoRippleClickableModifier {

  // Clickable without an indication, so no ripple is drawn
  @Composable
  operator fun invoke(
    modifier: Modifier,
  ): Modifier = with(modifier) {
    // remember keeps one source across recompositions.
    val interaction = remember { MutableInteractionSource() }
    clickable(
      interactionSource = interaction,
      indication = null,
      onClickLabel = null,
      role = null,
      onClick =NoRippleClickableAction()
    )
  }

}
