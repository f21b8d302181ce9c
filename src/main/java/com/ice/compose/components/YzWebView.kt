/*
 * Embeds a DWebView in Compose through AndroidView, sized to fill its parent, and loads url when
 * the view is created.
 */
package com.ice.compose.components

import android.widget.LinearLayout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import wendu.dsbridge.DWebView

/**
 * 支持跟JavaScript交互的web组件
 */
@Composable
fun YzWebView(modifier: Modifier, url: String) {
    AndroidView(factory = { element ->
        DWebView(element).also {
            it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // Loading happens only inside factory, so a later change of url is not loaded.
            it.loadUrl(url)
        }
    }, modifier = modifier)
}
