package com.ice.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.ice.compose.extend.sdp
import com.ice.compose.utils.yzMutableStateOf
import kotlin.math.roundToInt

/**
 * Function: 范围选择
 */
@Composable
fun YzRangeSeekBar(
    @DrawableRes image: Int,
    anchorWidth: Dp = sdp(0),
    anchorHeight: Dp = sdp(0),
    modifier: Modifier = Modifier.fillMaxWidth(),
    lineHeight: Dp = sdp(6),
    start: Int = 0,
    end: Int = 100,
    color: Color = Color(0xFFD9D9D9),
    selectColor: Color = Color(0xFF7DDBFB),
    onVale: ((stat: Int, end: Int) -> Unit)? = null
) {
    val maxWidth = remember(start, end) { yzMutableStateOf(0) }   // 去掉两个 anchor 后的宽度
    val density = LocalDensity.current
    // The width is truncated to whole px and used for both anchors.
    val leftImageWidth = with(density) { anchorWidth.toPx().toInt() }

    val offsetLeft = remember { yzMutableStateOf(0f) }   // 左边 anchor 的偏移
    val offsetRight = remember { yzMutableStateOf(0f) }   // 右边 anchor 的偏移（≤ 0）

    Row(
        modifier = modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // Usable track width in px: the row width minus both anchors. For example, a 400px
                // row with 40px anchors gives 320.
                val trackWidth = placeable.width - leftImageWidth * 2
                // Both offsets are derived from start and end only when the track width changes, so
                // a drag is kept across later measure passes. For example, start 25 on a 320px track gives 80px.
                if (trackWidth != maxWidth.value) {
                    maxWidth.value = trackWidth
                    offsetLeft.value = (maxWidth.value / 100.0 * start).toFloat()   // 初始历史位置
                    // The right offset is measured back from the track's right end, so it is zero or
                    // negative. For example, end 80 on a 320px track gives -64px.
                    offsetRight.value = (maxWidth.value / 100.0 * (end - 100)).toFloat()  // 初始历史位置
                }

                layout(placeable.width, placeable.height) {
                    placeable.placeRelative(0, 0)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The width is taken from the left anchor's offset in px, then converted to dp with the current
        // density.
        Divider(
            modifier = Modifier
                .width(with(density) { offsetLeft.value.toDp() })
                .height(lineHeight)
                .background(color)
        )

        // region 左边 anchor
        val dragLeft = rememberDraggableState { dx ->
            offsetLeft.value += dx

            if (offsetLeft.value < 0f) offsetLeft.value = 0f

            // 可以区域
            if (maxWidth.value != 0) {
                // The limit is the right anchor's current offset.
                if (offsetLeft.value > maxWidth.value + offsetRight.value)
                    offsetLeft.value = maxWidth.value + offsetRight.value
            }

            println("${maxWidth.value},${offsetLeft.value},$end")

            // Both values are reported as percents of maxWidth. The right value is 100 plus its
            // negative percent.
            onVale?.invoke(
                (offsetLeft.value / maxWidth.value * 100).roundToInt(),
                (offsetRight.value / maxWidth.value * 100).roundToInt() + 100
            )
        }
        Image(
            painter = painterResource(id = image),
            contentDescription = "",
            modifier = Modifier
                .size(anchorWidth, anchorHeight)
                .draggable(state = dragLeft, orientation = Orientation.Horizontal)
        )
        // endregion

        Divider(
            modifier = Modifier
                .weight(1f)
                .height(lineHeight)
                .background(selectColor)
        )


        // region 右边 anchor
        val dragRight = rememberDraggableState { dx ->
            offsetRight.value += dx

            // Dragging past the right end is clamped to zero.
            if (offsetRight.value > 0f) offsetRight.value = 0f

            // 可以区域
            if (maxWidth.value != 0) {
                // The right anchor may not go below the left anchor's current position. For example,
                // a left offset of 80px on a 320px track limits the offset to -240px.
                if (offsetRight.value + maxWidth.value < offsetLeft.value)
                    offsetRight.value =
                        offsetLeft.value - maxWidth.value
            }

            onVale?.invoke(
                (offsetLeft.value / maxWidth.value * 100).roundToInt(),
                100 + (offsetRight.value / maxWidth.value * 100).roundToInt()
            )
        }
        Image(
            painter = painterResource(id = image),
            contentDescription = "",
            modifier = Modifier
                .size(anchorWidth, anchorHeight)
                .draggable(state = dragRight, orientation = Orientation.Horizontal)
        )
        // endregion

        Divider(
            modifier = Modifier
                .width(with(density) { (0f - offsetRight.value).toDp() })
                .height(lineHeight)
                .background(color)
        )
    }
}
