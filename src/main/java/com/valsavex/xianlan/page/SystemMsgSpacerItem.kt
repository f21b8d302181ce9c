/*
 * Supplies a lazy-list item that holds no content and only adds a fixed vertical gap.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ice.compose.extend.sdp

/**
 * The 30 unit height goes through sdp, so the gap scales like the other sdp sizes.
 */
internal val SYSTEM_MSG_SPACER_ITEM: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(30.sdp()))
}
