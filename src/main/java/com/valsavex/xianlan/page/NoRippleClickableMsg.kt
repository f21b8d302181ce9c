/*
 * Modifier extension that opens a message sender's profile through OpenUserProfile on tap, without
 * a ripple.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.valsavex.xianlan.bean.TextMessage

/** 无水波纹的可点击修饰，点击时打开消息发送者的个人主页。 */
fun Modifier.noRippleClickableMsg(item: TextMessage): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // Each composition builds a new OpenUserProfile that captures the item passed in, so the tap
    // always targets that message's sender.
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = OpenUserProfile(item),
    )
}
