/*
 * Draws a horizontal bar whose filled portion shows progress: a Surface painted in the background
 * color and clipped to rounded corners, with a rectangle in the fill color drawn over it. The fill
 * width is the progress fraction of the bar width, and the drawing lambda is remembered per
 * progress and color.
 */
package com.ice.compose.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp

@Composable
fun ProgressBar(
    modifier: Modifier,
    progress: Float,
    color: Color,
    cornerRadius: Dp,
    backgroundColor: Color
) {
    val shape = RoundedCornerShape(cornerRadius)
    // Paints the filled part of the bar on top of the content, scaled by progress
    val drawProgress: ContentDrawScope.() -> Unit = remember(progress, color) {
        {
            drawContent()

            // With progress 0.25 on a 400px-wide bar, the fill is 100px wide, starting from the
            // left edge.
            val width = size.width * progress
            drawRect(
                color = color,
                size = size.copy(width = width)
            )
        }
    }
    // The clip makes the square-cornered fill rectangle follow the Surface's rounded corners.
    Surface(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .drawWithContent(drawProgress),
        shape = shape,
        color = backgroundColor
    ) {

    }
}
