/*
 * Compose modifiers that paint behind content: a line along the bottom edge, and a linear gradient
 * at any angle with optional rounded corners.
 */
package com.ice.compose.extend

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

data class Border(
    val strokeWidth: Dp,
    val color: Color
)

/** Draws only the bottom edge of [bottom] under the content. */
fun Modifier.border(bottom: Border): Modifier = drawBehind {
    /**
     * The line is centred half a stroke above the bottom, so the full stroke width stays inside
     * the bounds.
     */
    val stroke = bottom.strokeWidth.toPx()
    drawLine(bottom.color, Offset(0f, size.height - stroke / 2), Offset(size.width, size.height - stroke / 2), stroke)
}

/** A linear gradient of [colors] at [angle] degrees (0 = left to right, -90 = bottom to top). */
fun Modifier.gradientBackground(colors: List<Color>, angle: Float, cornerRadius: Dp = 0.dp): Modifier = drawBehind {
    val rad = Math.toRadians(angle.toDouble())
    // The gradient runs between two points mirrored around the centre. For example, angle 0 on a
    // 200x100 box gives dx 100 and dy 0, so it spans x 0 to 200 at mid-height.
    val dx = (cos(rad) * size.width / 2).toFloat()
    val dy = (sin(rad) * size.height / 2).toFloat()
    val center = Offset(size.width / 2, size.height / 2)
    drawRoundRect(
        Brush.linearGradient(colors, center - Offset(dx, dy), center + Offset(dx, dy)),
        cornerRadius = CornerRadius(cornerRadius.toPx())
    )
}
