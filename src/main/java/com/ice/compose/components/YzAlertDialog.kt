/*
 * Shows a Material alert dialog whose visibility follows a shared MutableState flag, with a title,
 * body text and two clickable text buttons drawn with YzText. The caller owns the flag: it opens
 * the dialog by setting the flag true, and a dismiss request sets it back to false.
 */
package com.ice.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * Button clicks only call confirmClick or dismissClick and neither clears show, so the dialog
 * stays up until a callback or the caller sets show.value to false. With the default show the flag
 * starts false and nothing here sets it true.
 */
@Composable
fun YzAlertDialog(
    show: MutableState<Boolean> = remember { mutableStateOf(false) },
    title: String = "提示",
    content: String = "",
    confirmButtonText: String = "确定",
    dismissButtonText: String = "取消",
    confirmClick: () -> Unit,
    dismissClick: () -> Unit
) {
    if (show.value)
        AlertDialog(
            onDismissRequest = { show.value = false },
            confirmButton = {
                YzText(
                    text = confirmButtonText,
                    modifier = Modifier
                        .clickable { confirmClick() }
                        .padding(20.sdp),
                    color = Color(0xFF577EFF),
                    size = 28.ssp,
                    alignment = Alignment.Center
                )
            },
            dismissButton = {
                YzText(
                    text = dismissButtonText,
                    modifier = Modifier
                        .clickable { dismissClick() }
                        .padding(20.sdp),
                    color = Color(0xFF999999),
                    size = 28.ssp,
                    alignment = Alignment.Center
                )
            },
            title = { Text(text = title) },
            text = { Text(text = content) }
        )
}
