/*
 * Makes a Modifier clickable with no press indication, so a tap opens the wallet page through a
 * new OpenWalletFromCardAction.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class CardClickable {
  @Composable
  fun Modifier.invoke(): Modifier {
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
      interactionSource = interactionSource,
      indication = null,
      onClick = OpenWalletFromCardAction()
    )
  }
}
