/*
 * Shows a bottom-anchored picker dialog: a scrollable white card with one tappable row per string,
 * and a separate cancel button below it. A row tap reports that row's index through onSelect, the
 * cancel button calls onCancel, and a back press or outside tap calls onDismissRequest. The dialog
 * stays on screen while it is composed, so callers hide it from these callbacks.
 */
package com.ice.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ice.compose.extend.Border
import com.ice.compose.extend.border
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * 筛选框
 */
@ExperimentalComposeUiApi
@Composable
fun YzPickerDialog(
    list: List<String> = emptyList(),
    onSelect: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the 750.sdp() width below set the window width
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = {
            onDismissRequest.invoke()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // fillMaxHeight with Arrangement.Bottom pushes the card and the cancel button to the
        // bottom of the window, with 19.sdp() margins at each side.
        Column(
            modifier = Modifier
                .width(750.sdp())
                .fillMaxHeight()
                .padding(start = 19.sdp(), end = 19.sdp()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ){
            // Modifier order matters: heightIn counts the 19.sdp() bottom padding, so the white
            // card is at most 581.sdp() tall, and because padding comes before background the gap
            // above the cancel button stays transparent. With an empty list the card has no
            // height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 0.sdp(), max = 600.sdp())
                    .padding(bottom = 19.sdp())
                    .verticalScroll(rememberScrollState())
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(10.sdp())
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is 90.sdp() tall with a 1.sdp() grey bottom divider: six rows (540)
                // fit, seven (630) exceed 581 and scroll.
                list.forEachIndexed { index, s ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.sdp())
                            .border(
                                bottom = Border(
                                    1.sdp(),
                                    Color(0XFFD6D6D6)
                                )
                            )
                            .clickable {
                                // Reports the position in list, not the text, so duplicate strings
                                // are told apart only by index.
                                onSelect(index)
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = s,
                            color = Color(0XFF577EFF),
                            fontSize = 28.ssp()
                        )
                    }
                }
            }
            // clickable comes before height and background, so the whole 90.sdp() button responds
            // to taps.
            YzText(
                text = "取消",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Calls only onCancel, not onDismissRequest, so callers must close the
                        // dialog on both.
                        onCancel.invoke()
                    }
                    .height(90.sdp())
                    .background(
                        color = Color(0XFFFFFFFF),
                        shape = RoundedCornerShape(10.sdp())
                    ),
                color = Color(0XFF577EFF),
                fontSize = 28.ssp(),
                alignment = Alignment.Center
            )
        }
    }
}
