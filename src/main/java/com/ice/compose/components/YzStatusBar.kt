/*
 * Fills a full-width box with a solid colour, sized to the device status bar height so content
 * placed below it starts beneath the system bar.
 */
package com.ice.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

import com.ice.compose.extend.getStatusBarHeight

@Composable
fun YzStatusBar(
    color: Color = Color.White,
    // Other names that callers give the colour
    statusBarColor: Color? = null,
    bg: Color? = null,
    backgroundColor: Color? = null,
) {
    // The first non-null colour wins in this order, so bg = Red with statusBarColor null gives
    // Red, and with all three null the default white is used.
    val color = statusBarColor ?: bg ?: backgroundColor ?: color
    val density = LocalDensity.current
    val context = LocalContext.current
    // The height from getStatusBarHeight is treated as pixels and turned into dp with the current
    // screen density.
    val statusBarHeight = density.run {
        getStatusBarHeight(context.resources).toDp()
    }

    Box(
        modifier = Modifier
            .height(statusBarHeight)
            .fillMaxWidth()
            .background(color)
    ) {
    }
}
