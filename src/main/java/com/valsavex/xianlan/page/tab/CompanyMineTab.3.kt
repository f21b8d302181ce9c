package com.valsavex.xianlan.page.tab

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.components.YzText
import com.ice.compose.extend.format
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.vm.CompanyMineTabVM
import java.util.Date

// This part of the screen file lists the company's conversations as rows: each row shows
// the peer's avatar, nickname, the time of the last message and a preview of that message.

@Composable
fun MessageList(viewModel: CompanyMineTabVM) {

    // Rows are emitted in the order of conversationList, with no keys. Every conversation is
    // composed at once rather than lazily, so a long list composes all of its rows.
    viewModel.conversationList.forEach {
        // The fixed row height matches the 121 avatar size. The top padding of 40 is the only gap
        // between rows.
        Row(
            modifier = Modifier
                .padding(start = 40.sdp(), end = 40.sdp(), top = 40.sdp())
                .fillMaxWidth()
                .height(121.sdp())
                .clickable {

                    // The EaseUser is built when the row is clicked, from the row's current user
                    // data. A missing user, headUrl or nickName becomes an empty string rather
                    // than null.
                    val easeUser = EaseUser()
                    easeUser.avatar = it.user?.getYzString("headUrl") ?: ""
                    easeUser.nickname = it.user?.getYzString("nickName") ?: ""
                    // The conversation id identifies the peer chat that gets opened. The same
                    // avatar and nickname shown in this row are handed over with it.
                    YzHxIM.startP2PChatActivity(
                        getActivity() as Context,
                        it.conversation.conversationId(), easeUser
                    )


                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The image data is null when the row has no user or no headUrl.
            Image(
                painter = rememberImagePainter(
                    data = it.user?.getYzString("headUrl"),
                    imageLoader = LocalImageLoader.current
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(121.sdp())
                    .clip(CircleShape), contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier.padding(start = 24.sdp()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Weight 1 lets the nickname take all the width the time text leaves, which
                    // keeps the time at the right end.
                    YzText(
                        text = it.user?.getYzString("nickName") ?: "", modifier = Modifier.weight(1f), color = Color(0xff333333), fontSize = 32.ssp()
                    )
                    // The time is shown only when a last message exists. Date takes msgTime as
                    // milliseconds since the epoch.
                    if (it.conversation.lastMessage!=null){
                        YzText(text = Date(it.conversation.lastMessage.msgTime).format("yyyy-MM-dd HH:mm:ss"), modifier = Modifier, color = Color(0xff999999),fontSize = 24.ssp())
                    }
                }


                if (it.conversation.lastMessage != null) {
                    // Types not listed fall to the empty branch, so no preview line is drawn and
                    // the row shows only the name and time.
                    when (it.conversation.lastMessage.type) {

                        EMMessage.Type.TXT -> {
                            // A TXT message is cast to EMTextMessageBody. The preview is cut to
                            // one ellipsized line so that long text cannot grow past the fixed row
                            // height.
                            Text(
                                text = (it.conversation.lastMessage.body as EMTextMessageBody).message,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )
                        }
                        // Non-text types show a fixed bracketed label instead of their body.
                        EMMessage.Type.IMAGE -> {
                            Text(
                                text = "[图片]",
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )

                        }
                        EMMessage.Type.FILE -> {
                            Text(
                                text = "[文件]",
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )

                        }
                        EMMessage.Type.VIDEO -> {
                            Text(
                                text = "[视频]",
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )

                        }
                        EMMessage.Type.VOICE -> {
                            Text(
                                text = "[语音]",
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )

                        }
                        EMMessage.Type.LOCATION -> {
                            Text(
                                text = "[位置]",
                                color = Color(0xff999999),
                                fontSize = 26.ssp(),
                                modifier = Modifier
                                    .padding(bottom = 30.sdp())
                            )

                        }
                        else -> {}

                    }
                } else {
                    // With no last message an empty line is drawn, with 10 rather than 30 bottom
                    // padding.
                    YzText(
                        text = "", maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .padding(bottom = 10.sdp()),
                        color = Color(0xff999999),
                        fontSize = 28.ssp()
                    )
                }
            }
        }

    }
}
