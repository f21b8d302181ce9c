/*
 * Builds a Compose screen for searching chat conversations: a header with a back image and a
 * search field, then a scrolling list of conversation rows read from viewModel. Pressing the
 * keyboard action with non-empty text sets searchType to true and calls getAllConversation. Empty
 * text sets searchType to false, which hides the list. Each row shows the avatar, nickName, time
 * and a one-line preview of the last message, and tapping it opens a one-to-one chat through
 * YzHxIM. Below the list, hasMore is recomputed from whether conversationList is non-empty, and
 * YzLoadMore adds one to pageNum.
 */
package com.valsavex.xianlan.page

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzLoadMore
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.format
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.MessageSearchActivityVM
import java.util.Date

/**
 * The screen is supplied through BaseActivity's ColumnScope.content hook, and everything it shows
 * or changes is read from or written to viewModel.
 */
class MessageSearchActivity : BaseActivity() {

    /**
     * A new MessageSearchActivityVM is made for each activity object, so the search text, list and
     * page number last only as long as this activity instance.
     */
    var viewModel = MessageSearchActivityVM()

    @Composable
    override fun ColumnScope.content() {

        // The root column fills the whole window with a white background, and all header and
        // result content stacks from the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color(0xFFFFFFFF)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The status bar colour matches the white page background, so the header appears to
            // run up to the top edge.
            YzStatusBar(Color(0xFFFFFFFF))
            Row(
                modifier = Modifier
                    .padding(all = 32.sdp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back image only finishes the activity that getActivity returns, and nothing
                // else is reset.
                Image(
                    painter = painterResource(id = R.mipmap.hui),
                    contentDescription = "",
                    modifier = Modifier
                        .width(44.sdp)
                        .height(44.sdp)
                        .clickable {
                            getActivity().finish()
                        },
                    contentScale = ContentScale.FillHeight
                )
                // This is the pill-shaped search box: the 124.sdp corner radius is more than half
                // of the 64.sdp height, so RoundedCornerShape clamps it and both ends are fully
                // round.
                Row(
                    modifier = Modifier
                        .padding(start = 16.sdp)
                        .fillMaxWidth()
                        .height(64.sdp)
                        .background(
                            Color(0xFFFFFFFF), RoundedCornerShape(
                                124.sdp
                            )
                        )
                        .clickable {
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.search),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 32.sdp)
                            .size(40.sdp)
                    )
                    // Every keystroke is written into viewModel.search, but no search runs until
                    // the IME action fires.
                    YzInputEditText(
                        value = viewModel.search,
                        modifier = Modifier.padding(start = 24.sdp),
                        placeMax = 1,
                        onValueChange = {
                            viewModel.search = it
                        },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Search,
                        ),
                        keyboardActions = KeyboardActions(
                            onAny = {
                                if (viewModel.search == "") {
                                    // With an empty query the results section is hidden and
                                    // getAllConversation is not called.
                                    viewModel.searchType = false
                                } else {
                                    // With a non-empty query the list is shown and reloaded. For
                                    // example, typing "ab" and pressing the search key sets
                                    // searchType to true and calls getAllConversation once.
                                    viewModel.searchType = true
                                    viewModel.getAllConversation()
                                }
                            }
                        ),
                        textStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF333333)
                        ),
                        placeholderStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF999999)
                        ),
                        placeholder = "\u641c\u7d22",
                    )
                }
            }
            // The whole results block, including the load-more control, is composed only while
            // searchType is true.
            if (viewModel.searchType) {

                // This is a plain Column with verticalScroll, so every row is composed at once
                // rather than lazily. rememberScrollState keeps the scroll position across
                // recompositions.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // One row is drawn per entry in conversationList, in list order. Each entry
                    // supplies a user map and a Hyphenate conversation.
                    for (item in viewModel.conversationList) {
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = 40.sdp,
                                    top = 40.sdp,
                                    end = 40.sdp
                                )
                                .fillMaxWidth()
                                .height(121.sdp)
                                .clickable {
                                    // The chat header data is rebuilt from the same user fields
                                    // the row displays. A null user or a missing key falls back to
                                    // "", so the chat still opens with the conversation's id.
                                    val easeUser = EaseUser()
                                    easeUser.avatar =
                                        item.user?.getYzString("headUrl") ?: ""
                                    easeUser.nickname =
                                        item.user?.getYzString("nickName")
                                            ?: ""
                                    YzHxIM.startP2PChatActivity(
                                        getActivity(),
                                        item.conversation.conversationId(),
                                        easeUser
                                    )
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Coil loads the avatar from headUrl, clipped to a circle and cropped
                            // to fill the 121.sdp square that matches the row height.
                            Image(
                                modifier = Modifier
                                    .size(121.sdp)
                                    .clip(CircleShape),
                                painter = rememberImagePainter(
                                    item.user?.getYzString("headUrl")
                                ),
                                contentDescription = "",
                                contentScale = ContentScale.Crop
                            )
                            Column(
                                modifier = Modifier.padding(start = 24.sdp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        ,
                                    horizontalArrangement = Arrangement.Start ,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // weight(1f) gives the nickname all the width left over, which
                                    // pushes the timestamp to the right edge of the row.
                                    YzText(
                                        modifier=Modifier.weight(1f),
                                        text = item.user?.getYzString("nickName")
                                            ?: "",
                                        fontSize = 32.ssp,
                                        color = Color(0xFF333333)
                                    )
                                    // The timestamp appears only when the conversation has a last
                                    // message. msgTime is passed to Date as epoch milliseconds and
                                    // formatted as yyyy-MM-dd HH:mm:ss.
                                    if (item.conversation.lastMessage != null) {
                                        YzText(
                                            text = Date(item.conversation.lastMessage.msgTime).format(
                                                "yyyy-MM-dd HH:mm:ss"
                                            ),
                                            fontSize = 24.ssp,
                                            color = Color(0xFF999999)
                                        )
                                    }

                                }

                                // The preview line depends on the last message's type. Types not
                                // listed below fall into the empty else branch and show no preview
                                // line.
                                if (item.conversation.lastMessage != null) {
                                    when (item.conversation.lastMessage.type) {
                                        EMMessage.Type.TXT -> {
                                            // The cast to EMTextMessageBody relies on this branch
                                            // being reached only for TXT messages. The text is cut
                                            // to one line with an ellipsis.
                                            val message =
                                                (item.conversation.lastMessage.body as EMTextMessageBody).message
                                            Text(
                                                text = message,
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                overflow = TextOverflow.Ellipsis,
                                                color = Color(0xFF999999),
                                                maxLines = 1
                                            )
                                        }
                                        // Media messages show a fixed bracketed label instead of
                                        // their content, and the same pattern repeats for video,
                                        // file, voice and location.
                                        EMMessage.Type.IMAGE -> {
                                            Text(
                                                text = "[图片]",
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                color = Color(0xFF999999)
                                            )
                                        }
                                        EMMessage.Type.VIDEO -> {
                                            Text(
                                                text = "[视频]",
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                color = Color(0xFF999999)
                                            )
                                        }
                                        EMMessage.Type.FILE -> {
                                            Text(
                                                text = "[文件]",
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                color = Color(0xFF999999)
                                            )
                                        }
                                        EMMessage.Type.VOICE -> {
                                            Text(
                                                text = "[语音]",
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                color = Color(0xFF999999)
                                            )
                                        }
                                        EMMessage.Type.LOCATION -> {
                                            Text(
                                                text = "[位置]",
                                                modifier = Modifier
                                                    .padding(bottom = 30.sdp),
                                                fontSize = 26.ssp,
                                                color = Color(0xFF999999)
                                            )
                                        }
                                        else -> {
                                        }
                                    }
                                } else {
                                    // A conversation with no last message gets an empty text line,
                                    // which keeps some vertical space in the row with 10.sdp of
                                    // bottom padding instead of 30.
                                    YzText(
                                        modifier = Modifier.padding(bottom = 10.sdp),
                                        text = "",
                                        fontSize = 28.ssp,
                                        overflow = TextOverflow.Ellipsis,
                                        color = Color(0xFF999999),
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                }
                // This adds a 30.sdp gap between the last row and the load-more control.
                Spacer(modifier = Modifier.height(30.sdp))
                // hasMore is rewritten on every composition of this block: a list with 3 items
                // sets it to true, an empty list sets it to false, and a null list leaves it
                // unchanged.
                viewModel.conversationList?.let {
                    viewModel.hasMore.value = it.isNotEmpty()
                }
                // The callback only adds one to pageNum; it does not call getAllConversation
                // itself.
                YzLoadMore(viewModel.hasMore.value) {
                    viewModel.pageNum.value += 1
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load runs at creation, before any query is submitted, so data can already be
        // in conversationList when searchType first becomes true.
        viewModel.getAllConversation()
    }
}
