/*
 * Shows a full-height dialog with a scrollable list of string options pinned to the bottom of the
 * screen, with a cancel bar below it. Each row's checkbox shows whether that row's index is in
 * selectIndexList. The dialog keeps no selection state of its own: tapping a row builds a toggled
 * copy of the index list and passes it to onSelect. The caller must pass that list back in as
 * selectIndexList before any checkbox changes.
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
import androidx.compose.foundation.layout.size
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
import com.ice.compose.extend.border
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.extend.Border

@ExperimentalComposeUiApi
@Composable
fun YzMultiPickerDialog(
    list: Array<String> = arrayOf(),
    selectIndexList: ArrayList<Int> = arrayListOf(),
    onSelect: (ArrayList<Int>) -> Unit,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit,
) {
    // Turning off usePlatformDefaultWidth lets the sdp(750) width below set the dialog's width
    // instead of the platform default.
    Dialog(
        onDismissRequest = onDismissRequest,
        DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        // fillMaxHeight together with Arrangement.Bottom pushes the option list and the cancel bar
        // to the bottom edge of the window.
        Column(
            Modifier.width(sdp(750)).fillMaxHeight().padding(start = sdp(19), end = sdp(19)), Arrangement.Bottom, Alignment.Start
        ) {
            // heightIn caps the list at sdp(600), and longer lists scroll inside that height.
            Column(
                Modifier.fillMaxWidth().heightIn(min = sdp(0), max = sdp(600)).padding(bottom = sdp(19))
                    .verticalScroll(rememberScrollState(0)).background(
                        Color.White, RoundedCornerShape(sdp(10))
                    ), Arrangement.Top, Alignment.Start
            ) {
                list.forEachIndexed { index: Int, s: String ->
                    Row(
                        Modifier.fillMaxWidth().height(sdp(90)).border(bottom = Border(sdp(1), Color(0xFF_D6D6D6))).clickable {
                            // Toggling works on a copy, so the caller's list is not changed here.
                            // For example, with [0, 2], tapping row 2 gives [0], and tapping row 1
                            // gives [0, 2, 1]. Indices stay in tap order and are not sorted.
                            val newList = selectIndexList.toMutableList().apply {
                                if (contains(index)) remove(index) else add(index)
                            }
                            onSelect(newList as ArrayList<Int>)
                        }.padding(horizontal = sdp(30), vertical = sdp(0)), Arrangement.Center, Alignment.CenterVertically
                    ) {
                        Text(
                            s, Modifier.weight(1f), color = Color(0xFF_577EFF), fontSize = ssp(28)
                        )
                        // The checkbox is disabled and its click does nothing, so taps reach the
                        // row's clickable.
                        YzCheckBox(Modifier.size(sdp(30)), selectIndexList.contains(index), enable = false) {}
                    }
                }
            }
            // Cancel calls only onCancel, while a dismissal from outside the content goes to
            // onDismissRequest.
            YzText(
                "取消", Modifier.fillMaxWidth().clickable(onClick = onCancel).height(sdp(90)).background(
                    Color.White, RoundedCornerShape(sdp(10))
                ), color = Color(0xFF_577EFF), fontSize = ssp(28), alignment = Alignment.Center
            )
        }
    }
}
