/*
 * Wraps a platform dialog in a full-window box so that any tap not consumed by the content, and
 * any back or outside dismissal, calls one dismiss callback.
 */
package com.ice.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * compose 的dialog, 添加了事件拦截
 */
@Composable
fun YzDialog(
    onDismiss: () -> Unit = {},
    onDismissRequest: (() -> Unit)? = null,
    block: @Composable BoxScope.() -> Unit
) {
    // A non-null onDismissRequest replaces onDismiss.
    val onDismiss = onDismissRequest ?: onDismiss
    // Turning off the platform default width lets the box span the whole window width.
    Dialog(
        onDismissRequest = {
            onDismiss.invoke()
        }, properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .clickable {
                onDismiss()
            },
            contentAlignment = Alignment.TopStart) {
            block.invoke(this)
        }

    }
}
