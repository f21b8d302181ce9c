/*
 * Builds a swipe-to-reveal row: the main content is sized to the visible width, so a side menu
 * placed after it stays off-screen until the user scrolls horizontally. Layout passes write the
 * measured row height into vm and record the viewport and menu widths in local state. The menu box
 * reads that height back from vm. When a drag ends, an effect snaps the scroll to fully open or
 * fully closed.
 */
package com.ice.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * 侧滑菜单布局组件
 * 通过改变vm中的height参数，决定菜单高度
 *
 * [vm] 侧滑菜单组件持有状态
 * [sideContent] 侧滑菜单内容
 * [content] 主界面内容
 */
@Composable
fun YzSideSlipLayout(
    vm: YzSideSlipLayoutVM = viewModel(key = "YzSideSlipLayout:$currentCompositeKeyHash"),
    modifier: Modifier = Modifier,
    sideContent: @Composable BoxScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // Set by the menu box's layout pass. Until then it is 0, so any snap goes to 0.
    var menuWidth by remember {
        mutableStateOf(0)
    }

    var maxWidth by remember {
        mutableStateOf(0)
    }

    var scrollState = rememberScrollState(0)

    //控制滑动完成后回弹
    LaunchedEffect(scrollState.isScrollInProgress) {
        if (!scrollState.isScrollInProgress) {
            // Opens when more than half the menu is showing: with menuWidth 200, a value of 120
            // gives 240 > 200 and opens, while 100 gives 200 and closes.
            if (scrollState.value * 2 > menuWidth) {
                //弹开
                scrollState.scrollTo(menuWidth)
            } else {
                //收起
                scrollState.scrollTo(0)
            }
        }
    }


    Row(
        modifier = modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                //盒子高度跟内容一致
                vm.setHeight(placeable.height)

                //记录最大宽度
                maxWidth = placeable.width

                // Because this layout wraps horizontalScroll, the measured width is the visible
                // width, not the scrolled content width.
                layout(placeable.width, placeable.height) {
                    placeable.placeRelative(0, 0)
                }
            }
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        //主内容宽度固定为容器宽度
        Box(
            modifier = Modifier
                .width(with(LocalDensity.current) { maxWidth.toDp() })
        ) {
            content.invoke(this)
        }


        // Placed after the full-width main box, so it sits just past the right edge at scroll
        // value 0.
        Box(
            modifier = Modifier
                .layout { measurable, constraints ->
                    //记录菜单宽度
                    val placeable = measurable.measure(constraints)
                    // The snap effect uses this width as the fully open scroll position.
                    menuWidth = placeable.width
                    layout(placeable.width, placeable.height) {
                        placeable.placeRelative(0, 0)
                    }
                }
                .height(with(LocalDensity.current) { vm.height.value.toDp() })
                .background(Color.Gray)
        ) {
            sideContent.invoke(this)

        }
    }
}
