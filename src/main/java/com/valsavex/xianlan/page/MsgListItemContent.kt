/*
 * Renders one chat message row in a lazy list. It looks up the entry at the given index in the
 * activity view model's msgList, treats it as a TextMessage, logs the whole list, and draws the
 * name and text inside a rounded translucent bubble.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.bean.TextMessage

internal class MsgListItemContent(
  private val activity: StartLiveActivity
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // Throws if index is outside msgList, or if that entry is not a TextMessage.
    val msg=activity.viewModel.msgList.get(index) as TextMessage

    // Formats and logs the entire msgList each time this row composes.
    LogUtils.i("-=-=-=ffffffmsglist",JsonUtils.formatJson(activity.viewModel.msgList.toString()))
    // Sender name in the default colour, message text in white
    val content = buildAnnotatedString {
      // The name part takes YzText's colour 0xFF95C1FF, since no span overrides it.
      append("${msg.name}：")
      withStyle(SpanStyle(Color.White)) {
        append(msg.text)
      }
    }
    // The outer top padding spaces the rows apart outside the bubble, the background at 0x33 alpha
    // black fills the area inside it, and the inner padding insets the text from the bubble edge.
    YzText(content,modifier= Modifier
      .padding(top=sdp(24))
      .background(Color(0x33000000), shape= RoundedCornerShape(sdp(33)))
      .padding(horizontal = sdp(24), vertical = sdp(8))
      .noRippleClickableMsg(msg),
        fontSize = ssp(24),
        color = Color(0xFF95C1FF))
  }

  }
