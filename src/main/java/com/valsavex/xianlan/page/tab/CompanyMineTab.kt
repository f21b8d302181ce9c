/*
 * Builds a company account's "mine" tab in Jetpack Compose from state held in CompanyMineTabVM:
 * profile header, counters, banners, wallet card, trade entries, system notices and a list of chat
 * conversations. When the start callback first runs, the full set of view-model loads fires and
 * isShowCompanyMine is set, so later runs of that callback only refresh the unread flag.
 * Pull-to-refresh re-runs a smaller subset of loads inside a composition-scoped coroutine and
 * drives the refreshing flag that the swipe layout reads. The helpers balance and MessageList are
 * called from the main tab: balance goes inside the wallet card, and MessageList goes at the end
 * of the scrolling column. Both read the same view model, and balance also writes its show flag.
 */
package com.valsavex.xianlan.page.tab

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.OnFragmentStart
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.jaeger.library.StatusBarUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.CompanyMineTabVM
import com.zj.refreshlayout.SwipeRefreshLayout
import kotlinx.coroutines.launch
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import com.ice.compose.extend.getYzDouble
import androidx.compose.material.Text
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.LocalImageLoader
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.extend.format
import com.ice.compose.getActivity
import com.valsavex.hxim.YzHxIM
import java.util.Date

/*
 * Company "mine" tab: loads its data on first start, then shows the header,
 * the stats row, advertisements, the wallet and trade entries and the messages.
 */
@Composable
fun CompanyMineTab(show:Boolean,viewModel:CompanyMineTabVM){
    // This coroutine scope belongs to this composition, so a refresh launched from it is cancelled
    // if the tab leaves composition.
    val scope= rememberCoroutineScope()
    // The isShowCompanyMine flag in the view model gates the heavy load. The first run of this
    // block fires every request and then sets the flag. Any later run only re-reads the unread
    // state. The flag outlives recomposition because it is held by the view model, not by
    // remember.
    OnFragmentStart(show) {
        if (!viewModel.isShowCompanyMine){
            Log.i("-=-=-=-=4t4t4t","CompanyMineTab wode")
            // The global App.suspend is reset to false before the first full load.
            App.suspend=false
            viewModel.getCompanyInfo()
            viewModel.getMyCollection()
            viewModel.getCBrowseRecordsNum()
            viewModel.getFocusAndFans()
            viewModel.getMyEnterprise()
            viewModel.getOrderNum()
            viewModel.getYesterdayMoney()
            viewModel.getBalance()
            viewModel.getPublishNum()
            viewModel.getAllConversation()
            viewModel.getAdvertisementList()
            viewModel.getNewsList()
            viewModel.getIsRead()
            // The flag is set only after all requests have been fired, so the whole batch is
            // issued once per view-model instance.
            viewModel.isShowCompanyMine=true
        }else{
            // On later starts only the unread flag is reloaded, which updates the red dot on the
            // envelope icon.
            viewModel.getIsRead()
        }
    }
    // This runs in the composable body, so the status bar icon mode is reapplied on every
    // recomposition, following IceCompose.STATUS_BAR_IS_LIGHT.
    if (IceCompose.STATUS_BAR_IS_LIGHT){
        StatusBarUtil.setLightMode(activity)
    }else{
        StatusBarUtil.setDarkMode(activity)
    }
    YzStatusBar(color = Color.White)
    Box(modifier =Modifier.fillMaxWidth()) {
        // The swipe layout only reads viewModel.refreshing, and onRefresh is what toggles it. If
        // the flag were not set back to false, the spinner would stay visible.
        SwipeRefreshLayout(refreshing =viewModel.refreshing.value , onRefresh = {
            viewModel.refreshing.value=true
            scope.launch {
                viewModel.getCompanyInfo()
                viewModel.getMyCollection()
                viewModel.getCBrowseRecordsNum()
                viewModel.getFocusAndFans()
                viewModel.getIsRead()
                // The flag is cleared once the five calls above have returned.
                viewModel.refreshing.value=false
            }
        } , modifier =Modifier.fillMaxWidth() ) {
            // Everything below scrolls as one column; the top padding of 88 (sdp) leaves room
            // above the header.
            Column(modifier = Modifier
                .padding(top = sdp(88))
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The header Box stacks its children from the top-start corner and places each one
                // by its own start/top padding. For example, the name and account texts sit at
                // start 184, which is the avatar's start of 40, plus its size of 120, plus a gap
                // of 24.
                Box(modifier = Modifier
                    .padding(top = sdp(40))
                    .fillMaxWidth()
                    .height(sdp(120)), contentAlignment = Alignment.TopStart){
                    //头像
                    if (viewModel.compRes?.getString("headUrl").isNullOrEmpty()){
                        // When compRes is null or has no headUrl, the bundled head image is shown
                        // directly, with no loading step.
                        val painter= rememberImagePainter(
                            data = R.mipmap.head,
                            builder = {
                            })
                        Image(painter = painter, contentDescription = "",
                            modifier = Modifier
                                .padding(start = sdp(40))
                                .size(sdp(120))
                                .clip(CircleShape), contentScale = ContentScale.Crop)
                    }else{
                        // A remote avatar fades in and shows the bundled head image as a
                        // placeholder while it loads.
                        val painter= rememberImagePainter(
                            data = viewModel.compRes?.getString("headUrl"),
                            builder = {
                                crossfade(true)
                                placeholder(R.mipmap.head)
                            })
                        Image(painter = painter, contentDescription = "",
                            modifier = Modifier
                                .padding(start = sdp(40))
                                .size(sdp(120))
                                .clip(CircleShape), contentScale = ContentScale.Crop)
                    }
                    // The account line falls back to a fixed masked text when compRes or its
                    // phoneNum is missing or empty.
                    YzText(text = if (viewModel.compRes?.getString("phoneNum").isNullOrEmpty()){
                        "账号：100***00"
                    }else{
                        "账号：${viewModel.compRes?.getString("phoneNum")}"
                    },
                            modifier = Modifier.padding(start = sdp(184),top=sdp(72)),Color(0xff999999),fontSize = ssp(24))
                    // The row is placed 16 below the top, and the account text sits at top 72, so
                    // the name appears above the account line.
                    Row(modifier=Modifier.padding(start=sdp(184),top=sdp(16)), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // The nickname is shown when present and non-empty; otherwise a fixed
                        // default name is used.
                        if (!viewModel.compRes?.getString("nickName").isNullOrEmpty()){
                            YzText(text ="${viewModel.compRes?.getString("nickName")}", color = Color(0xff000000), fontSize = ssp(32))
                        }else{
                            YzText(text ="企业33" , color = Color(0xff000000), fontSize = ssp(32))
                        }
                        // The badge icon and its gold label appear only when isGoodStore reads
                        // exactly 2. Any other value, including a missing one, shows neither.
                        if (viewModel.compRes?.getYzInt("isGoodStore")==2){
                            Image(painter = painterResource(id = R.mipmap.jiangzhang), contentDescription ="", modifier =Modifier.padding(start = sdp(4)).size(sdp(40)))
                            YzText(text = "金质企业", modifier =Modifier.align(Alignment.CenterVertically),Color(0xffbd994a) ,fontSize = ssp(24))
                        }
                    }
                    //信封
                    Box(modifier=Modifier.padding(start=sdp(580), top = sdp(40)).clickable(onClick = OpenMessageTypeAction), contentAlignment = Alignment.TopStart) {
                        // The envelope icon opens the message types through OpenMessageTypeAction.
                        // A red dot is drawn at its top-end corner only while viewModel.isRead
                        // equals 0.
                        Image(painter = painterResource(id = R.mipmap.xinfeng), contentDescription ="", modifier = Modifier.size(sdp(40)))
                        //未读红点
                        if (viewModel.isRead==0){
                            // The dot is 13 wide and aligned TopEnd within the envelope's Box, so
                            // it overlaps the icon's upper right corner instead of taking its own
                            // space.
                            Box(modifier =Modifier
                                    .align(Alignment.TopEnd)
                                    .size(sdp(13))
                                    .background(Color(0xFFF63737), RoundedCornerShape(sdp(10)))
                            )
                        }
                    }
                    //设置
                    Image(painter = painterResource(id = R.mipmap.set), contentDescription ="", modifier = Modifier
                        .padding(start = sdp(662), top = sdp(36))
                        .size(sdp(48))
                        .clickable(onClick = OpenSettingAction),
                    )
                }
                // Each of the four counter columns gets weight(1f), so they share the row width
                // equally. The first two get their click modifiers from factories invoked inside
                // composed, and the last two use plain clickable actions.
                Row(modifier = Modifier.padding(top = sdp(48)), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    //收藏
                    Column(modifier = Modifier
                        .size(sdp(56), sdp(90))
                        .weight(1f)
                        .composed { with(CollectClickable()) { invoke() } }, horizontalAlignment =Alignment.CenterHorizontally) {
                        // The collection and browse counts are read from .value, so these texts
                        // recompose when the view model updates those states.
                        YzText(text = viewModel.collectionNum.value.toString(), color = Color(0xff333333), fontSize = ssp(32))
                        YzText(text = "收藏", color = Color(0xff333333), fontSize = ssp(24))
                    }
                    //历史浏览
                    Column(modifier = Modifier
                        .size(sdp(96), sdp(90))
                        .weight(1f)
                        .composed { with(BrowseHistoryClickable()) { invoke() } }, horizontalAlignment =Alignment.CenterHorizontally) {
                        YzText(text = viewModel.browseNum.value.toString(), color = Color(0xff333333), fontSize = ssp(32), maxLines = 1)
                        YzText(text = "历史浏览", color = Color(0xff333333), fontSize = ssp(24))
                    }
                    //关注
                    Column(modifier = Modifier
                        .size(sdp(48), sdp(90))
                        .weight(1f)
                        .clickable(onClick = OpenFocusOnAction),horizontalAlignment =Alignment.CenterHorizontally) {
                        // The follow count is read with getIntValue, while the fans count below
                        // uses getYzInt, even though both come from the same focusAandFansList
                        // object.
                        YzText(text = viewModel.focusAandFansList.getIntValue("myFollowListSize").toString(), color = Color(0xff333333), fontSize = ssp(32))
                        YzText(text = "关注", color = Color(0xff333333), fontSize = ssp(24), maxLines = 1)
                    }
                    // 粉丝
                    Column(modifier = Modifier
                        .size(sdp(48), sdp(90))
                        .weight(1f)
                        .clickable(onClick = OpenFanAction),horizontalAlignment =Alignment.CenterHorizontally) {
                        YzText(text = viewModel.focusAandFansList.getYzInt("myFansListSize").toString(), color = Color(0xff333333), fontSize = ssp(32), maxLines = 1)
                        YzText(text = "粉丝", color = Color(0xff333333), fontSize = ssp(24))
                    }
                }
                // One banner image is drawn for each element in advertisementList. With an empty
                // list no banner and no spacing appear.
                for (item in viewModel.advertisementList.toJavaList(JSONObject::class.java)){
                    // Each banner loads its image from the item's popupUrl, with no placeholder.
                    val painter= rememberImagePainter(
                        data = item.getYzString("popupUrl"),
                        builder = {
                        })
                    // Each banner's extra modifier is built per item by
                    // CompanyMineTabAdvertisementModifier and applied inside composed, so that
                    // factory runs in a composition context tied to this image.
                    Image(painter =painter ,
                            contentDescription ="" ,
                            modifier =Modifier
                                    .padding(top = sdp(30))
                                    .size(sdp(670), sdp(132))
                                    .align(Alignment.CenterHorizontally)
                                    .composed { CompanyMineTabAdvertisementModifier(item)(this) })
                }
                //我的钱包
                YzText(text = "我的钱包", modifier =Modifier.padding(start=sdp(40), top = sdp(40)),Color(0xff000000), fontSize = ssp(36))
                // The wallet card is a single row: the profit block, a vertical divider, the
                // balance block and a detail icon. The whole card gets its click modifier from
                // CardClickable, and the tint background with 16-radius corners is applied after
                // it.
                Row(modifier = Modifier
                    .padding(top = sdp(24))
                    .size(sdp(670), sdp(156))
                    .align(Alignment.CenterHorizontally)
                    .composed { with(CardClickable()) { invoke() } }
                    .background(Color(0xFFFFFBF1), RoundedCornerShape(sdp(16))), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // profit receives the same view model as balance, so both halves of the card
                    // read the same state.
                    profit(viewModel=viewModel)
                    // The divider is 2 wide and 114 tall at top offset 20, so inside the 156-tall
                    // card it ends at 134, leaving 22 below.
                    Divider(modifier = Modifier
                        .padding(start = sdp(98), top = sdp(20))
                        .width(sdp(2))
                        .height(sdp(114))
                        .background(Color(0xffeeeeee)))
                    //余额
                    balance(viewModel=viewModel)
                    // This detail icon is vertically centred in the card, with 42 of padding on
                    // every side.
                    Image(painter = painterResource(id = R.mipmap.detail), contentDescription = "", modifier = Modifier
                            .padding(all = sdp(42))
                            .size(sdp(32))
                            .align(Alignment.CenterVertically))
                }
                //我的交易
                YzText(text = "我的交易", modifier =Modifier.padding(start=sdp(40), top = sdp(40)),Color(0xff000000), fontSize = ssp(36))
                // The five trade entries each get weight(1f), so every entry takes a fifth of the
                // width. Each click modifier comes from its own factory, invoked with the composed
                // receiver.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The modifier factory is called inside composed, so anything it remembers
                    // stays tied to this column's place in the composition.
                    Column(modifier=Modifier
                        .weight(1f)
                        .composed { CompanyMineTabRlseModifier()(this) }, horizontalAlignment = Alignment.CenterHorizontally){
                        Image(painter = painterResource(id =R.mipmap.goods), contentDescription ="", modifier =Modifier
                            .padding(top = sdp(28))
                            .size(sdp(44), sdp(41))
                            .align(Alignment.CenterHorizontally))
                        YzText(text = "我发布的", modifier =Modifier.padding(top = sdp(24)),Color(0xff333333) , fontSize = ssp(24), maxLines = 1)
                    }
                    Column(modifier=Modifier
                        .weight(1f)
                        .padding(start = sdp(10))
                        .composed { CompanyMineTabISoldModifier()(this) }, horizontalAlignment = Alignment.CenterHorizontally){
                        Image(painter = painterResource(id =R.mipmap.order), contentDescription ="", modifier =Modifier
                            .padding(top = sdp(28))
                            .size(sdp(44), sdp(41))
                            .align(Alignment.CenterHorizontally))
                        YzText(text = "我卖出的", modifier =Modifier.padding(top = sdp(24)),Color(0xff333333) ,fontSize = ssp(24), maxLines = 1)
                    }
                    Column(modifier=Modifier
                        .padding(start = sdp(13))
                        .weight(1f)
                        .composed { CompanyMineTabMyBuysModifier()(this) },horizontalAlignment = Alignment.CenterHorizontally){
                        Image(painter = painterResource(id =R.mipmap.maidao), contentDescription ="", modifier =Modifier
                            .padding(top = sdp(24))
                            .size(sdp(44), sdp(41))
                            .align(Alignment.CenterHorizontally))
                        YzText(text = "我买到的", modifier =Modifier.padding(top = sdp(26)),Color(0xff333333) , fontSize = ssp(24), maxLines = 1)
                    }
                    Column(modifier=Modifier
                        .padding(start = sdp(13))
                        .weight(1f)
                        .composed { CompanyMineTabMyVideoModifier()(this) },horizontalAlignment = Alignment.CenterHorizontally){
                        Image(painter = painterResource(id =R.mipmap.shipin), contentDescription ="", modifier = Modifier
                            .padding(top = sdp(28))
                            .size(sdp(44), sdp(41))
                            .align(Alignment.CenterHorizontally))
                        YzText(text = "我的视频", modifier =Modifier.padding(top = sdp(26)),Color(0xff333333), fontSize = ssp(24), maxLines = 1)
                    }
                    Column(modifier=Modifier
                        .padding(start = sdp(13))
                        .weight(1f)
                        .composed { CompanyMineTabInStkInquireModifier()(this) },horizontalAlignment = Alignment.CenterHorizontally){
                        Image(painter = painterResource(id =R.mipmap.kucun), contentDescription ="", modifier = Modifier
                            .padding(top = sdp(28))
                            .size(sdp(44), sdp(41))
                            .align(Alignment.CenterHorizontally))
                        // Unlike the other four labels, this one sets no maxLines, so the longest
                        // label can wrap inside its fifth of the row.
                        YzText(text = "平台库存查询", modifier =Modifier.padding(top = sdp(26)),Color(0xff333333) , fontSize = ssp(24))
                    }
                }
                //我的消息
                Row(modifier = Modifier
                        .padding(start = sdp(40), top = sdp(40))
                        .fillMaxWidth()
                        .height(sdp(50)), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Only the title text opens the message screen, through OpenMessageAction. The
                    // search icon next to it has its own click modifier from SearchClickable.
                    YzText(text = "我的消息", modifier = Modifier.clickable(onClick = OpenMessageAction) ,Color(0xff000000),fontSize = ssp(36))
                    Image(painter = painterResource(id = R.mipmap.search), contentDescription = "", modifier = Modifier
                        .padding(start = sdp(478))
                        .size(sdp(48), sdp(48))
                        .align(Alignment.CenterVertically)
                        .composed { with(SearchClickable()) { invoke() } })
                }
                // The whole notice row, icon included, gets its click modifier from
                // SystemMsgClickable.
                Row(modifier = Modifier
                    .padding(top = sdp(40))
                    .fillMaxWidth()
                    .height(sdp(152))
                    .composed { with(SystemMsgClickable()) { invoke() } }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(id = R.mipmap.xiaoxi), contentDescription = "", modifier =Modifier.padding(start=sdp(40), top = sdp(16)).size(sdp(112)))
                    // With a non-empty stored token, the real notice titles are listed; without
                    // one, two fixed sample lines are shown instead.
                    if (SPUtils.getInstance().getString("token")!=""){
                        Column(modifier = Modifier.padding(start = sdp(24)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // Each notice in newsList adds one title line with 28 of top padding.
                            // Nothing caps the count, so a long list makes this row's content
                            // overflow its fixed height of 152.
                            for (item in viewModel.newsList.toJavaList(JSONObject::class.java)){
                                YzText(text = item.getYzString("noticeTitle"), modifier =Modifier.padding(top=sdp(28)),Color(0xff333333), fontSize = ssp(36))
                            }
                        }
                    }else{
                        // These fixed texts do not come from the view model.
                        Column(modifier = Modifier.padding(start = sdp(24)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            YzText(text = "系统消息", modifier =Modifier.padding(top=sdp(28)),Color(0xff333333), fontSize = ssp(32))
                            YzText(text = "[12条]促销优惠活动", modifier =Modifier.padding(top=sdp(12)),Color(0xff999999), fontSize = ssp(28))
                        }
                    }
                }
                // The conversation rows are placed inside the same scrolling column, so they
                // scroll with the rest of the page. Every row is composed at once, not lazily.
                MessageList(viewModel=viewModel)
            }
        }
    }
}

// Balance row of the company mine tab: the title, the show/hide eye toggle
// and the masked or plain balance amount, followed by the detail icon.
@Composable
fun balance(viewModel: CompanyMineTabVM) = Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
    modifier = Modifier,
    content = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            // Clickable without ripple indication
            modifier = Modifier.composed {
                // composed gives remember a composable scope, so the interaction source is kept
                // across recompositions of this element. A tap on the column opens the wallet.
                clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = OpenWalletAction()
                )
            },
            content = {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(
                            start = 100.sdp(),
                            top = 24.sdp()
                        ),
                    content = {
                        YzText(
                            text = "账户余额",
                            fontSize = 24.ssp(),
                            color = Color(0xFF999999)
                        )
                        Image(
                            painter = painterResource(
                                when {
                                    // The eye icon follows viewModel.show: a closed eye while the
                                    // amount is hidden, an open eye while it is shown.
                                    !viewModel.show -> R.mipmap.closeeye
                                    else -> R.mipmap.eye
                                }
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(
                                    start = 8.sdp()
                                )
                                .size(
                                    32.sdp()
                                )
                                .clickable {
                                    // The eye has its own clickable inside the column's wallet
                                    // clickable, so a tap on the eye flips the show flag in the
                                    // view model. That change recomposes both the icon and the
                                    // amount text below.
                                    viewModel.show = !viewModel.show
                                }
                        )
                    }
                )
                when {
                    // While hidden, a fixed mask is drawn. It uses the same padding and font as
                    // the amount, so toggling the flag does not move the layout.
                    !viewModel.show -> {
                        YzText(
                            text = "****",
                            fontSize = 32.ssp(),
                            color = Color(0xFF333333),
                            modifier = Modifier
                                .padding(
                                    start = 142.sdp(),
                                    top = 22.sdp()
                                )
                        )
                    }
                    else -> {
                        // The amount text sits at start 142, 42 further in than the title at 100.
                        YzText(
                            text = when {
                                // Example traces: if bRes is null or has no balance, the safe call
                                // yields null, null != false is true, and "0.00" is shown. A blank
                                // balance also gives "0.00". A balance of "12.5" goes through
                                // getYzDouble and shows 12.5, and a value of 100 shows as 100.0,
                                // because this is Kotlin's Double-to-string output.
                                viewModel.bRes?.getYzString("balance")?.isNullOrBlank() != false -> "0.00"
                                else -> viewModel.bRes?.getYzDouble("balance").toString()
                            },
                            fontSize = 32.ssp(),
                            color = Color(0xFF333333),
                            modifier = Modifier
                                .padding(
                                    start = 142.sdp(),
                                    top = 22.sdp()
                                )
                        )
                    }
                }
            }
        )
        Image(
            painter = painterResource(R.mipmap.detail),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    start = 40.sdp()
                )
                .size(
                    32.sdp()
                )
        )
    }
)

// This part of the screen file lists the company's conversations as rows: each row shows
// the peer's avatar, nickname, the time of the last message and a preview of that message.

@Composable
fun MessageList(viewModel: CompanyMineTabVM) {

    // Each element supplies a user JSON, which may be null, and a Hyphenate conversation. Rows
    // follow the list's order, and an empty list draws nothing.
    viewModel.conversationList.forEach {
        Row(
            modifier = Modifier
                .padding(start = 40.sdp(), end = 40.sdp(), top = 40.sdp())
                .fillMaxWidth()
                .height(121.sdp())
                .clickable {

                    // A tap builds a minimal EaseUser holding only the avatar and nickname, using
                    // empty strings when the user JSON or a key is missing. That user is passed
                    // with the conversation id to open the one-to-one chat screen.
                    val easeUser = EaseUser()
                    easeUser.avatar = it.user?.getYzString("headUrl") ?: ""
                    easeUser.nickname = it.user?.getYzString("nickName") ?: ""
                    YzHxIM.startP2PChatActivity(
                        getActivity(),
                        it.conversation.conversationId(), easeUser
                    )


                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The avatar uses the image loader provided through LocalImageLoader at this point in
            // the tree, and it is cropped into a 121-size circle.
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
                    // The nickname takes weight(1f), so the timestamp is pushed to the row's right
                    // end. With no user, the name is empty.
                    YzText(
                        text = it.user?.getYzString("nickName") ?: "", modifier = Modifier.weight(1f), color = Color(0xff333333), fontSize = 32.ssp()
                    )
                    // The timestamp appears only when the conversation has a last message. msgTime
                    // is passed to Date, which takes milliseconds, and it is formatted as
                    // year-month-day hour:minute:second.
                    if (it.conversation.lastMessage!=null){
                        YzText(text = Date(it.conversation.lastMessage.msgTime).format("yyyy-MM-dd HH:mm:ss"), modifier = Modifier, color = Color(0xff999999),fontSize = 24.ssp())
                    }
                }


                // The preview line depends on the last message's type.
                if (it.conversation.lastMessage != null) {
                    when (it.conversation.lastMessage.type) {

                        // Text messages show their body text on one line, with an ellipsis. The
                        // cast assumes every TXT message has an EMTextMessageBody.
                        EMMessage.Type.TXT -> {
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
                        // Image, file, video, voice and location messages show a fixed bracketed
                        // label instead of their content. Any other type falls to the empty else
                        // branch and draws no preview line.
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
                    // With no last message, an empty one-line text with 10 of bottom padding
                    // stands in for the preview.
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
