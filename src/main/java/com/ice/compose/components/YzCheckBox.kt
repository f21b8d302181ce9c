/*
 * Draws a stateless checkbox as one image picked from two drawables by check, and reports taps
 * through onValueChange only when enabled; the caller must feed back a new check for the icon to
 * change.
 */
package com.ice.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.ice.compose.R

@Composable
fun YzCheckBox(
    modifier: Modifier = Modifier, check: Boolean, @DrawableRes unCheckIcon: Int = R.mipmap.ice_uncheck,
    @DrawableRes checkIcon: Int = R.mipmap.ice_check, enable: Boolean = true, onValueChange: (Boolean) -> Unit,
) {
    val iconPainter = painterResource(id = if (check) checkIcon else unCheckIcon)
    if (enable) {
        Image(painter = iconPainter, contentDescription = "", modifier = modifier.clickable {
            // Receives the value shown before the tap, not its inverse.
            onValueChange.invoke(check)
        })
    } else {
        val disableModifier = modifier
        Image(painter = iconPainter, contentDescription = "", modifier = disableModifier)
    }
}
