/*
 * Makes an element take taps without doing anything or drawing a ripple, because the click runs
 * the shared StartpageAgreementNoOpAction.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class StartpageNoOpClickable {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val indication = null
        // Remembered once per call site, so recomposition reuses it.
        val interactionSource = remember { MutableInteractionSource() }

        return modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = StartpageAgreementNoOpAction
        )
    }
}
