/*
 * Returns a modifier that, when tapped, opens AgreementActivity with the extra type set to 2 and
 * draws no ripple. The first link passes 1 instead, so the receiving activity can tell the two
 * links apart.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.ice.compose.getActivity

class StartpageAgreementLink2Clickable {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val indication = null
        // Remembered so recomposition reuses one interaction source.
        val interactionSource = remember { MutableInteractionSource() }

        return modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = {
                getActivity().apply {
                    // startActivity runs on the activity that getActivity() returns.
                    startActivity(
                        Intent(getActivity(), AgreementActivity::class.java)
                            .putExtra("type", 2)
                    )
                }
            }
        )
    }
}
