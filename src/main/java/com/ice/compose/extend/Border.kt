package com.ice.compose.extend

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Pairs an outline stroke width with its color.
 */
data class Border(
    val strokeWidth: Dp,
    val color: Color
)
