/*
 * Draws one chat message from the activity's view model as a rounded, translucent bubble that
 * reads the name, a full-width colon, then the text. Tapping the bubble opens the sender's
 * personal page through YzUniUtil. The message is looked up by list index and logged on each
 * composition.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.blankj.utilcode.util.LogUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.bean.TextMessage

internal class MsgListItem1(private val activity: LivingActivity) {
    @Composable
    fun invoke(item: LazyItemScope, index: Int) {
        // The element at index must be a TextMessage; an out-of-range index or any other message
        // type throws here.
        val imMsg = activity.viewModel.msgList[index] as TextMessage
        LogUtils.i(
            "-=-==-=-=-=rtmChannel",
            "-=-==-imMsg${activity.viewModel.msgList}" + " 内容>0"
        )
        // In the modifier chain the first padding sits outside the background and leaves a gap
        // above the bubble, while the second padding sits inside it.
        YzText(
            annotatedString = buildAnnotatedString {
                // The name prefix keeps YzText's light-blue base colour; only the text span below
                // is drawn white.
                append("${imMsg.name}：")
                withStyle(SpanStyle(Color.White)) {
                    append(imMsg.text)
                }
            },
            color = Color(0xFF95C1FF),
            fontSize = ssp(24),
            modifier = Modifier
                .padding(top = sdp(24))
                .background(Color(0x33000000), shape = RoundedCornerShape(sdp(33)))
                .padding(horizontal = sdp(24), vertical = sdp(8))
                .composed {
                    // Click without ripple indication
                    val interactionSource = remember { MutableInteractionSource() }
                    // imMsg is captured here, so a tap opens the page of the user that this
                    // composition showed.
                    clickable(interactionSource = interactionSource, indication = null) {
                        YzUniUtil.openPage(
                            getActivity(),
                            "pages/personal-hm/personal-hm?id=${imMsg.userId}"
                        )
                    }
                }
        )
    }
}
