/*
 * Returns a modifier that closes the current activity when tapped and shows no ripple.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.ice.compose.getActivity

class StartpageExitClickable {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val indication = null
        // Remembered so the same interaction source survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }

        // Because of the safe call, a tap does nothing if getActivity() returns null.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = {
                getActivity()?.finish()
            }
        )
    }
}
