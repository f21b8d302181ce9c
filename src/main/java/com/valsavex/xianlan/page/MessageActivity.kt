/*
 * Shows the user's message center: a header with back and search icons, a system-notice row, and a
 * scrolling list of chat conversations. onCreate asks the view model to load conversations and
 * notices, and the composable content reads viewModel.conversationList and viewModel.newsList when
 * it draws. Tapping the notice row opens SystemMsgListActivity, and the search icon opens
 * MessageSearchActivity. Tapping a conversation builds an EaseUser from that conversation's user
 * JSON and opens a one-to-one chat through YzHxIM. Each conversation row shows an avatar, a
 * nickname, the last message time and a one-line preview of the last message.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.format
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.MessageActivityVM
import java.util.Date

class MessageActivity : BaseActivity() {
    /**
     * Each activity instance builds its own view model here, so the loaded lists belong to this
     * instance only.
     */
    var viewModel = MessageActivityVM()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both loads start before the first frame; the composables below read the lists these
        // calls fill.
        viewModel.getAllConversation()
        viewModel.getNewsList()
    }

    @Composable
    override fun ColumnScope.content() {
        YzStatusBar(Color.White)
        // Children of a Box overlap, so each icon and the title are placed by their start and top
        // padding: the back icon at 40, the title at 124 and the search icon at 662 from the start
        // edge.
        Box(modifier = Modifier
            .background(Color(0xFFFFFFFF)),
            contentAlignment = Alignment.TopStart) {
            Image(painter = painterResource(id = R.mipmap.hui), contentDescription = "", modifier = Modifier
                .padding(start = 40.sdp, top = 56.sdp)
                .size(44.sdp).clickable { activity!!.finish() })
            YzText(text = "我的消息", modifier = Modifier.padding(horizontal = 124.sdp, vertical = 52.sdp), color = Color(0xFF000000), fontSize = 36.ssp)
            Image(painter = painterResource(id = R.mipmap.search), contentDescription = "", modifier = Modifier
                .padding(start = 662.sdp, top = 54.sdp)
                .size(48.sdp)
                .composed {
                    // composed is needed so that remember can run inside the modifier chain, and
                    // it keeps the same interaction source across recompositions; indication =
                    // null removes the press ripple.
                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        activity?.let {
                            it.startActivity(Intent(activity, MessageSearchActivity::class.java))
                        }
                    }
                })
        }
        Column {
            // The whole 152-high row is the tap target for the system message list, not just the
            // icon or the text.
            Row(modifier = Modifier
                .padding(top = 18.sdp)
                .fillMaxWidth()
                .height(152.sdp)
                .composed {
                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        activity?.let {
                            it.startActivity(Intent(activity, SystemMsgListActivity::class.java))
                        }
                    }
                }, verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(id = R.mipmap.xiaoxi), contentDescription = "", modifier = Modifier
                    .padding(start = 40.sdp, top = 16.sdp)
                    .size(112.sdp))
                // Logged-in users see the notice titles, guests a fixed label
                if(SPUtils.getInstance().getString("token")!=""){
                    Column(modifier = Modifier.padding(start = 24.sdp)) {
                        // newsList is converted to JSONObject items on every recomposition, and
                        // each item adds one noticeTitle line; an empty list leaves the column
                        // blank beside the icon.
                        val newsInfoList = viewModel.newsList.toJavaList(JSONObject::class.java)
                        newsInfoList.forEach { news ->
                            YzText(text = news.getYzString("noticeTitle"), modifier = Modifier.padding(top = 28.sdp), color = Color(0xFF333333), fontSize = 32.ssp)
                        }
                    }
                } else {
                    // Shown when the stored token is an empty string; only that exact value
                    // selects this branch.
                    Column(modifier = Modifier.padding(start = 24.sdp)) {
                        YzText(text = "系统消息", modifier = Modifier.padding(top = 28.sdp ), color = Color(0xFF333333), fontSize = 32.ssp)

                    }
                }

            }
        }
        LazyColumn {
            // The list is read here once per composition of the LazyColumn, and items is driven by
            // index into this same snapshot.
            val conversations = viewModel.conversationList
            items(conversations.size) {
                val item = conversations[it]
                Row(modifier = Modifier
                    .padding(start = 40.sdp, top = 40.sdp, end = 40.sdp)
                    .fillMaxWidth()
                    .height(121.sdp)
                    .clickable {
                        // A fresh EaseUser is built on every tap, carrying only the avatar URL and
                        // nickname that the chat screen can show for the peer.
                        val easeUser = EaseUser()
                        // When item.user is null the safe call yields null, and the elvis falls
                        // back to an empty string, so the fields are never null.
                        easeUser.avatar = item.user?.getYzString("headUrl") ?: ""
                        easeUser.nickname = item.user?.getYzString("nickName") ?: ""
                        // The conversation id is the chat target, so the chat opens even when no
                        // user JSON was loaded for this row.
                        YzHxIM.startP2PChatActivity(activity, item.conversation.conversationId(), easeUser)
                    }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // With no user, data is null and the painter loads nothing, leaving a blank
                    // circle cropped to the 121-sized slot.
                    Image(
                        painter = rememberImagePainter(data = item.user?.getYzString("headUrl")),
                        contentDescription = "",
                        modifier = Modifier.size(121.sdp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Column(modifier = Modifier.padding(start = 24.sdp)) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // weight(1f) lets the nickname take the remaining width, which pushes
                            // the timestamp to the end of the row.
                            YzText(text = item.user?.getYzString("nickName") ?: "", modifier = Modifier
                                .weight(1f), color = Color(0xFF333333), fontSize = 32.ssp)
                            // The timestamp appears only when the conversation has a last message;
                            // msgTime is passed to Date as epoch milliseconds and formatted as
                            // year-month-day hour:minute:second.
                            item.conversation.lastMessage?.let {
                                YzText(
                                    text = Date(it.msgTime).format("yyyy-MM-dd HH:mm:ss"),
                                    modifier = Modifier,
                                    color = Color(0xFF999999),
                                    fontSize = 24.ssp,
                                )
                            }
                        }
                        if (item.conversation.lastMessage != null) {
                            // The preview depends on the last message type: text shows its body,
                            // the other listed media types show a bracketed label, and any
                            // unlisted type draws no preview line.
                            when(item.conversation.lastMessage.type) {
                                EMMessage.Type.TXT -> {

                                    // The body is cast to EMTextMessageBody only in the TXT
                                    // branch, and the preview is cut to one line with an ellipsis.
                                    Text(
                                        text = (item.conversation.lastMessage.body as EMTextMessageBody).message,
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                                // Image, file, video, voice and location previews all share the
                                // grey 26-size style and bottom padding of the text preview.
                                EMMessage.Type.IMAGE -> {
                                    Text(
                                        text = "[图片]",
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp
                                    )
                                }
                                EMMessage.Type.FILE -> {
                                    Text(
                                        text = "[文件]",
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp
                                    )
                                }
                                EMMessage.Type.VIDEO -> {
                                    Text(
                                        text = "[视频]",
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp
                                    )
                                }
                                EMMessage.Type.VOICE -> {
                                    Text(
                                        text = "[语音]",
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp
                                    )
                                }
                                EMMessage.Type.LOCATION -> {
                                    Text(
                                        text = "[位置]",
                                        modifier = Modifier.padding(bottom = 30.sdp),
                                        color = Color(0xFF999999),
                                        fontSize = 26.ssp
                                    )
                                }

                                else -> {}
                            }
                        } else {
                            // A conversation with no last message still gets an empty text line
                            // with bottom padding of 10, so the row keeps a second line below the
                            // nickname.
                            YzText(text = "", modifier = Modifier
                                .padding(bottom = 10.sdp), color = Color(0xFF999999), fontSize = 28.ssp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        }
                    }
                }
            }
        }

    }
}
