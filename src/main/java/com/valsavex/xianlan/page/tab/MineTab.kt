/*
 * Builds the "mine" tab screen in Jetpack Compose: a profile header, four counters, two
 * order/publish tiles, advertisement banners, a message section and a list of chat conversations.
 * MineTabVM holds all the data. The composables read its fields while composing, so they repaint
 * when the view model replaces those values. Loading happens in two places: once, on the first
 * start of the tab, through OnFragmentStart, and on each pull-to-refresh, which launches the
 * loaders in a coroutine. Taps are passed to top-level action functions such as MineCollectClick
 * or MessageClick. The composable functions only lay out the screen and forward events.
 */
package com.valsavex.xianlan.page.tab

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.OnFragmentStart
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.extend.format
import com.ice.compose.extend.getYzString
import com.jaeger.library.StatusBarUtil
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.MineTabVM
import com.zj.refreshlayout.SwipeRefreshLayout
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Draws the whole tab; show is passed to OnFragmentStart together with the start listener, and
 * viewModel is both the data source and the owner of the one-time-load flag isShowMine.
 */
@Composable
fun MineTab(show:Boolean,viewModel: MineTabVM) {
    // Scope tied to this composable's lifetime; the pull-to-refresh handler launches its reload in
    // it, so that work is cancelled if the tab leaves composition.
    val scope = rememberCoroutineScope()

    // The start listener splits on viewModel.isShowMine: the first time it runs the full load, and
    // later times only call getIsRead, so the unread dot in Info is re-checked on each start
    // without fetching everything again.
    OnFragmentStart(show = show, onStartListener = {
        if (!viewModel.isShowMine){
            Log.i("-=-=-=-=4t4t4t","MineTab wode")
            App.setSuspend(false)
            // The user-specific loaders run only when the stored "token" string is not empty. With
            // no token, none of them run and the header falls back to its guest defaults.
            if (SPUtils.getInstance().getString("token") != ""){
                viewModel.getUserInfo()
                viewModel.getFocusAndFans()
                viewModel.getMyCollection()
                viewModel.getBrowseRecordsNum()
                viewModel.getOrderNum()
                viewModel.getAllConversation()
                viewModel.getAdvertisementList()
                viewModel.getNewsList()
                viewModel.getIsRead()
            }
            // Set to true whether or not a token was present, so every later start takes the else
            // branch below.
            viewModel.isShowMine = true
        }else{
            viewModel.getIsRead()
        }
    })

    // These calls sit directly in the composable body, so they run again on every recomposition of
    // MineTab, not only once.
    if (IceCompose.STATUS_BAR_IS_LIGHT) {
        StatusBarUtil.setLightMode(activity)
    } else {
        StatusBarUtil.setDarkMode(activity)
    }
    YzStatusBar(color = Color.White)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Reading refreshing.value during composition subscribes this block to it, so setting it
        // in onRefresh recomposes the layout with the new refreshing state.
        val refreshing = viewModel.refreshing.value
        // The indicator is given an empty composable, so this layout draws no refresh indicator of
        // its own while refreshing is true.
        SwipeRefreshLayout(
            refreshing = refreshing,
            onRefresh = {
                // Triggered by pull-to-refresh
                viewModel.refreshing.value = true
                scope.launch {
                    viewModel.getUserInfo()
                    viewModel.getFocusAndFans()
                    viewModel.getMyCollection()
                    viewModel.getBrowseRecordsNum()
                    viewModel.getOrderNum()
                    viewModel.getAllConversation()
                    viewModel.getAdvertisementList()
                    viewModel.getNewsList()
                    // Cleared only after the eight loader calls above have returned in order.
                    // getIsRead is not among them, so the unread dot is only refreshed by the
                    // start listener.
                    viewModel.refreshing.value = false
                }

            },
            modifier = Modifier.fillMaxWidth(),
            indicator = { }
        ) {
            // A single vertical scroll holds every section, including the conversation list from
            // initList, so the whole page scrolls as one and no item is lazily composed.
            Column(
                modifier = Modifier
                    .padding(top = 50.sdp())
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // Header row with avatar, name, account, the message icon with its unread dot, and
                // the settings icon.
                Info(viewModel)
                // Four equal-weight counter columns. Each one's size call is bound by the exact
                // width its weight assigns, so in practice only its 90 height takes effect.
                Row(modifier = Modifier.padding(top=48.sdp()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // Collection counter; tapping it runs the collection action with no ripple.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .size(56.sdp(), 90.sdp())
                            // Click without ripple
                            .composed {
                                // Built inside composed so that remember keeps one
                                // MutableInteractionSource per place the modifier is used;
                                // indication = null suppresses the press ripple. The follow and
                                // fan columns below use plain clickable and keep the default
                                // ripple.
                                clickable(
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() }
                                ) {
                                    // MineCollectClick() is called and its result invoked at once,
                                    // so each tap goes through both steps.
                                    MineCollectClick()()
                                }
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // Shows collectionNum.value as-is; reading .value here makes the column
                        // recompose when the view model updates it.
                        YzText(
                            text = "${viewModel.collectionNum.value}",
                            color = Color(0xFF333333),
                            fontSize = 32.ssp(),
                            maxLines = 1)
                        YzText(
                            text = "收藏",
                            color = Color(0xFF333333),
                            fontSize = 24.ssp())
                    }

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .size(96.sdp(), 90.sdp())
                            .composed {
                                clickable(
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() }
                                ) {
                                    OpenBrowseHistoryAction()()
                                }
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        YzText(
                            text = "${viewModel.browseNum.value}",
                            color = Color(0xFF333333),
                            fontSize = 32.ssp(),
                            maxLines = 1)
                        YzText(
                            text = "历史浏览",
                            color = Color(0xFF333333),
                            fontSize = 24.ssp())
                    }

                    // Follow counter; plain clickable, so a ripple is drawn when pressed.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .size(56.sdp(),90.sdp())
                            .clickable {
                                MineFocusOnClick()
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // fastjson getIntValue returns 0 for a missing or null key, so before
                        // getFocusAndFans fills focusAandFansList this shows 0 rather than
                        // failing.
                        YzText(
                            text = "${viewModel.focusAandFansList.getIntValue("myFollowListSize")}",
                            color = Color(0xFF333333),
                            fontSize = 32.ssp(),
                            maxLines = 1)
                        YzText(
                            text = "关注",
                            color = Color(0xFF333333),
                            fontSize = 24.ssp())
                    }

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .size(48.sdp(),90.sdp())
                            .clickable {
                                MineFanClick()
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // Same fastjson lookup as the follow count, using the "myFansListSize"
                        // key, so a missing key also shows 0.
                        YzText(
                            text = "${viewModel.focusAandFansList.getIntValue("myFansListSize")}",
                            color = Color(0xFF333333),
                            fontSize = 32.ssp(),
                            maxLines = 1)
                        YzText(
                            text = "粉丝",
                            color = Color(0xFF333333),
                            fontSize = 24.ssp())
                    }
                }

                // Two fixed-size tiles of 320 by 126 side by side: bought orders, with their
                // count, and published items, which shows no count.
                Row(modifier = Modifier
                    .padding(top = 40.sdp(), start = 40.sdp())
                    .fillMaxWidth()
                    .height(126.sdp()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    Row(
                        modifier = Modifier
                            .size(320.sdp(),126.sdp())
                            .background(
                                Color(0xFFFFFCEE),
                                shape = RoundedCornerShape(8.sdp()),
                            )
                            .clickable {
                                BuysClick()
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(id = R.mipmap.maidao),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 44.sdp())
                                .size(50.sdp(), 55.sdp()))

                        YzText(
                            text = "我买到的",
                            color = Color(0xFF333333),
                            modifier = Modifier.padding(start = 42.sdp()),
                            fontSize = 28.ssp())

                        // Interpolates viewModel.orderNum directly instead of reading a .value.
                        YzText(
                            text = "${viewModel.orderNum}",
                            color = Color(0xFF333333),
                            modifier = Modifier.padding(start = 10.sdp()),
                            fontSize = 28.ssp())
                    }

                    Row(
                        modifier = Modifier
                            .padding(start = 30.sdp())
                            .size(320.sdp(), 126.sdp())
                            .background(
                                Color(0xFFFFF6F9),
                                shape = RoundedCornerShape(8.sdp())
                            )
                            .clickable {
                                ReleaseClick()
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(id = R.mipmap.fabu),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 44.sdp())
                                .size(50.sdp(), 55.sdp()))

                        YzText(
                            text = "我发布的",
                            color = Color(0xFF333333),
                            modifier = Modifier.padding(start = 40.sdp()),
                            fontSize = 28.ssp())

                    }
                }

                // Turns advertisementList into JSONObject items again on every recomposition and
                // draws one centred banner per item. An empty array draws none.
                viewModel.advertisementList.toJavaList(JSONObject::class.java).forEachIndexed { index, json ->
                    val imageUrl = json.getYzString("popupUrl")
                    // Loads the banner from the "popupUrl" field through Coil's
                    // rememberImagePainter. No placeholder is set, so the 670 by 132 box stays
                    // blank until the image arrives.
                    Image(
                        painter = rememberImagePainter(data = imageUrl),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = 30.sdp())
                            .size(670.sdp(), 132.sdp())
                            .align(Alignment.CenterHorizontally)
                            .composed {
                                clickable(
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() }
                                ) {
                                    // The tapped item's JSONObject is passed to
                                    // AdvertisementClick, and the returned action is invoked at
                                    // once.
                                    AdvertisementClick(json)()
                                }
                            })
                }

                // Header row of the message section: a tappable title, and a search icon pushed
                // right by a fixed start padding of 478 rather than by weight or arrangement.
                Row(modifier = Modifier
                    .padding(top = 40.sdp(), start = 40.sdp())
                    .fillMaxWidth()
                    .height(50.sdp()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {

                    YzText(
                        text = "我的消息",
                        modifier = Modifier
                            .size(144.sdp(), 50.sdp())
                            .clickable {
                                MessageClick()
                            },
                        color = Color(0xFF000000),
                        fontSize = 36.ssp())

                    Image(
                        painter = painterResource(id = R.mipmap.search),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 478.sdp())
                            .size(48.sdp(), 48.sdp())
                            .align(Alignment.CenterVertically)
                            .composed {
                                clickable(
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() }
                                ) {
                                    MessageSearchClick()()
                                }
                            })
                }

                // The whole system-message row is one ripple-less tap target, so taps on the icon
                // or on any title all go to SystemMsgClick.
                Row(
                    modifier = Modifier
                        .padding(top = 40.sdp())
                        .fillMaxWidth()
                        .height(152.sdp())
                        .composed {
                            clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() }
                            ) {
                                SystemMsgClick()()
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(id = R.mipmap.xiaoxi),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 40.sdp(), top = 16.sdp())
                            .size(112.sdp()))

                    // Checks the same stored token as the start listener. Signed-in users see the
                    // loaded notice titles; otherwise a single fixed label is shown.
                    if (SPUtils.getInstance().getString("token") != ""){
                        Column(
                            modifier = Modifier
                                .padding(start = 24.sdp()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {

                            // One title per element of newsList, stacked vertically, each with 28
                            // top padding. An empty newsList leaves the column empty next to the
                            // icon.
                            viewModel.newsList.toJavaList(JSONObject::class.java).forEachIndexed { index, json ->
                                YzText(
                                    text = json.getYzString("noticeTitle"),
                                    modifier = Modifier
                                        .padding(top = 28.sdp()),
                                    color = Color(0xFF333333),
                                    fontSize = 36.ssp())
                            }
                        }
                    }else{
                        // Fallback column with one fixed label, used when no token is stored.
                        Column(
                            modifier = Modifier
                                .padding(start = 24.sdp()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {
                            YzText(
                                text = "系统消息",
                                modifier = Modifier
                                    .padding(top = 28.sdp()),
                                color = Color(0xFF333333),
                                fontSize = 32.ssp())
                        }
                    }
                }

                // Appends the conversation rows inside this same scrolling column.
                initList(viewModel)
            }
        }
    }
}

/**
 * Draws the profile header from viewModel.uRes. Each field is read through uRes?, so a null uRes
 * and a missing or empty field both fall to the same default branch.
 */
@Composable
fun Info(viewModel: MineTabVM){
    Row(modifier = Modifier
        .padding(top = 40.sdp())
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // No usable "headUrl" shows the local head image, cropped to a circle. Otherwise the URL
        // branch below runs.
        if (viewModel.uRes?.getString("headUrl").isNullOrEmpty()){
            Image(
                painter = rememberImagePainter(data = R.mipmap.head),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 40.sdp())
                    .size(120.sdp(), 120.sdp())
                    .clip(CircleShape),
                contentScale = ContentScale.Crop)
        }else{
            // Remote avatar with crossfade; the same local head image is the placeholder while the
            // URL loads.
            Image(
                painter = rememberImagePainter(
                    data = viewModel.uRes?.getString("headUrl"),
                    builder = {
                        crossfade(true)
                        placeholder(R.mipmap.head)
                    }
                ),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 40.sdp())
                    .size(120.sdp())
                    .clip(CircleShape),
                contentScale = ContentScale.Crop)
        }

        Column(
            modifier = Modifier
                .padding(start = 24.sdp())
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // A null or empty "nickName" shows the fixed guest label instead.
            if (viewModel.uRes?.getString("nickName").isNullOrEmpty()){
                YzText(
                    text = "游客",
                    color = Color(0xFF000000),
                    fontSize = 32.ssp())
            }else{
                YzText(
                    text = "${viewModel.uRes?.getString("nickName")}",
                    color = Color(0xFF000000),
                    fontSize = 32.ssp())
            }

            // The account line is drawn only when "phoneNum" is present and not empty; otherwise
            // the column holds just the name.
            if (!viewModel.uRes?.getString("phoneNum").isNullOrEmpty()){
                YzText(
                    text = "账号：${viewModel.uRes?.getString("phoneNum")}",
                    color = Color(0xFF999999),
                    fontSize = 24.ssp())
            }
        }

        // Message icon with an end padding of 30. The whole Box is the tap target, so the red dot
        // is part of it too.
        Box(
            modifier = Modifier
                .padding(0.dp, 0.dp, 30.sdp(), 0.dp)
                .clickable {
                    InfoMessageTypeClick()
                },
            contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.mipmap.xinfeng),
                contentDescription = "",
                modifier = Modifier
                    .size(40.sdp()))

            // The 13-size red dot is drawn at the top-right corner only when isRead equals 0; any
            // other value hides it. getIsRead, run on each tab start, is what updates this field.
            if (viewModel.isRead == 0){
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(13.sdp())
                        .background(Color(0xFFF63737), RoundedCornerShape(10.sdp()))
                )
            }
        }

        // Settings icon at the row's end; it gets its own clickable, separate from the message
        // box.
        Image(
            painter = painterResource(id = R.mipmap.set),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 40.sdp())
                .size(48.sdp())
                .clickable {
                    InfoSettingClick()
                })
    }
}

/**
 * Lists viewModel.conversationList as plain rows, one per entry, each pairing a chat conversation
 * with optional user JSON for its avatar and name.
 */
@Composable
fun initList(viewModel: MineTabVM){
    // A row is composed for every entry, not lazily, since the rows live inside the parent's
    // scrolling Column.
    viewModel.conversationList.forEachIndexed { index, entity ->
        Row(modifier = Modifier
            .padding(start = 40.sdp(), top = 40.sdp(), end = 40.sdp())
            .fillMaxWidth()
            .height(121.sdp())
            .clickable {
                // Open the one-to-one chat of this conversation
                val user = EaseUser()
                // The avatar and nickname fall back to empty strings when entity.user is null or
                // lacks the field, so the EaseUser passed to the chat screen never holds null for
                // these two.
                user.avatar = entity.user?.getYzString("headUrl")?:""
                user.nickname = entity.user?.getYzString("nickName")?:""

                // Opens the one-to-one chat using the conversation's own ID, carrying the display
                // user built just above.
                YzHxIM.startP2PChatActivity(activity,entity.conversation.conversationId(),user)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // The avatar has no placeholder here, unlike the header, so a missing "headUrl" leaves
            // a blank 121-size circle.
            Image(
                painter = rememberImagePainter(data = entity.user?.getYzString("headUrl")),
                contentDescription = "",
                modifier = Modifier
                    .size(121.sdp())
                    .clip(CircleShape),
                contentScale = ContentScale.Crop)

            Column(
                modifier = Modifier
                    .padding(start = 24.sdp()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    YzText(
                        text = "${entity.user?.getYzString("nickName")?:""}",
                        modifier = Modifier
                            .weight(1f),
                        color = Color(0xFF333333),
                        fontSize = 32.ssp())
                    // The time appears only when the conversation has a last message.
                    // Date(msgTime) treats the value as milliseconds since the epoch, and it is
                    // formatted to the second.
                    entity.conversation.lastMessage?.let {
                        YzText(
                            text = "${Date(it.msgTime).format("yyyy-MM-dd HH:mm:ss")}",
                            color = Color(0xFF999999),
                            fontSize = 24.ssp())
                    }

                }

                // The preview depends on the last message's type: text shows its body on one line
                // with an ellipsis, and image, voice, video, location and file each show a fixed
                // bracketed label. Any other type draws nothing.
                entity.conversation.lastMessage?.let {
                    when(it.type){
                        EMMessage.Type.TXT -> {
                            // The text branch casts the body to EMTextMessageBody to read message;
                            // the preview is cut to one line with an ellipsis.
                            Text(
                                text = (it.body as EMTextMessageBody).message,
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1)

                        }
                        // Non-text types show only a fixed bracketed label with the same padding,
                        // colour and size, so every preview line looks alike.
                        EMMessage.Type.IMAGE -> {
                            Text(
                                text = "[图片]",
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp())

                        }
                        EMMessage.Type.VOICE -> {
                            Text(
                                text = "[语音]",
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp())

                        }
                        EMMessage.Type.VIDEO -> {
                            Text(
                                text = "[视频]",
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp())

                        }
                        EMMessage.Type.LOCATION -> {
                            Text(
                                text = "[位置]",
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp())

                        }
                        EMMessage.Type.FILE -> {
                            Text(
                                text = "[文件]",
                                modifier = Modifier.padding(bottom = 30.sdp()),
                                color = Color(0xFF999999),
                                fontSize = 26.ssp())

                        }
                        else -> {

                        }
                    }
                }?:kotlin.run {
                    // let returns Unit from the when, which is never null, so this branch runs
                    // only when lastMessage itself is null. It draws an empty line with a smaller
                    // bottom padding of 10 to keep the row's shape.
                    YzText(
                        text = "",
                        modifier = Modifier.padding(bottom = 10.sdp()),
                        color = Color(0xFF999999),
                        fontSize = 28.ssp(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1)
                }
            }
        }
    }
}
