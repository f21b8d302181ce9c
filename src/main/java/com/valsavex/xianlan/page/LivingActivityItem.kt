/*
 * Defines a lazy-list item lambda that draws one fixed notice sentence in light blue text inside a
 * translucent dark rounded box spanning the full row width.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * Height works out to 144 sdp (44 + 100); the background is applied before padding, so the 8 sdp
 * rounded tint covers the whole box and the 20 sdp padding only insets the text.
 */
internal val livingActivityItem: @Composable LazyItemScope.() -> Unit = {
    YzText(
        text = "欢迎来到直播间！平台严禁未成年人打赏。严禁出现低速色情、违法违规",
        modifier = Modifier
            .fillMaxWidth()
            .height((44 + 100).sdp())
            .background(Color(0x33000000), shape = RoundedCornerShape(8.sdp()))
            .padding(20.sdp()),
        fontSize = 24.ssp(),
        fontColor = Color(0xFF95C1FF)
    )
}
