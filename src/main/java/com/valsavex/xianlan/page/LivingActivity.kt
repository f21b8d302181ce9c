/*
 * Runs a viewer's live room. onCreate reads the anchor id, builds the Agora engine and starts the
 * shop, goods and own-info loads on a view model that this activity holds as a plain field. All
 * screen state lives on that view model; the composables read it and change it through click
 * handlers built from the activity. The video surface sits under an overlay of header, chat,
 * explained-product card and input bar. Two bottom sheets, the goods list and the spec sheet, are
 * composed above everything once their view-model flag or selection is set.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberImagePainter
import com.blankj.utilcode.util.ActivityUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzDialog
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.LivingActivityVM
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas

/**
 * Live room of one anchor, as a viewer sees it: the anchor's stream, the shop header with the
 * viewer count, the room chat, the product being explained, and the anchor's goods with a spec
 * sheet for adding to the cart or buying at once.
 */
class LivingActivity : BaseActivity() {

    companion object {
        /**
         * Opens the room of the anchor [userId]. The id travels as text, as the push receiver
         * sends it too.
         */
        fun openPage(userId: Int) {
            // With no activity on top, the call is skipped and the room is not opened, with
            // nothing reported.
            ActivityUtils.getTopActivity()?.let {
                ActivityUtils.startActivity(
                    Intent(it, LivingActivity::class.java).putExtra("userId", userId.toString())
                )
            }
        }
    }

    /**
     * Because this is a plain field, each activity instance gets its own view model, created
     * before onCreate runs, so onCreate can fill userId and rtcEngine on it.
     */
    val viewModel = LivingActivityVM()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id arrives as text and is parsed back to Int. With no extra, userId keeps whatever
        // value the view model starts with.
        intent.getStringExtra("userId")?.let { viewModel.userId = it.toInt() }
        // The engine must exist before getMyInfo goes on to the token and the channel join.
        viewModel.rtcEngine = RtcEngine.create(RtcEngineConfig().also {
            it.mContext = this
            it.mAppId = "YOUR_AGORA_APP_ID"
            // The engine's callbacks go to a LivingRtcEventHandler created fresh for this room,
            // set on the config before create is called.
            it.mEventHandler = LivingRtcEventHandler()
        })
        // The header reads shopInfo, which is null until this load lands, so the shop pill first
        // shows no avatar and an empty name.
        viewModel.getShopInfo()
        viewModel.getGoodsList()
        viewModel.getMyInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static destroy releases the engine made in onCreate, after which the remote video
        // surface gets no more frames.
        RtcEngine.destroy()
    }

    @Composable
    override fun ColumnScope.content() {
        // Box children are stacked in order, so the video comes first and lies under the Living
        // overlay.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The factory runs once, when the view enters composition, so the surface is created
            // and bound to the remote stream a single time. update then runs
            // LivingFrameLayoutAction on the frame, and again whenever state it reads changes.
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // This keeps the display awake while the view is shown, so a viewer
                        // watching without touching is not cut off by the screen timeout.
                        keepScreenOn = true
                        val surfaceView = SurfaceView(context)
                        surfaceView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        addView(surfaceView)
                        // The anchor joins its own channel with its user id as uid, so the
                        // remote stream to show is userId's.
                        viewModel.rtcEngine.setupRemoteVideo(
                            VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, viewModel.userId)
                        )
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = LivingFrameLayoutAction
            )
            Living()
        }
        // Both sheets sit outside the Box, after it. Each returns early until its view-model state
        // asks for it: showProductDialog for the goods, selectGoodsInfo for the spec sheet.
        GoodsDialog()
        SpecDialog()
    }

    @Composable
    private fun Living() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 40.sdp()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            YzStatusBar(Color.Transparent)
            LivingHeader()
            // The weighted gap takes all free height, pushing the chat-and-card row and the input
            // bar to the bottom, 40 above the edge.
            Spacer(Modifier.weight(1f))
            // Bottom alignment lines up the base of the chat with the base of the card, and the
            // spacer between them sends the card to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(26.sdp()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                MsgList()
                Spacer(Modifier.weight(1f))
                ExplainProduct()
            }
            LivingBottom()
        }
    }

    /**
     * Shop avatar and name (opening the shop), viewer count and the leave button.
     */
    @Composable
    private fun LivingHeader() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.sdp()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A 36 radius on a 72 height makes the pill's ends fully round, and the whole pill is
            // one tap target.
            Row(
                modifier = Modifier
                    .height(72.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(36.sdp()))
                    .noRippleClickable(OpenEnterpriseDetails(this@LivingActivity)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = rememberImagePainter(viewModel.shopInfo?.getYzString("headUrl")),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 6.sdp())
                        .size(68.sdp())
                        .clip(CircleShape),
                    contentScale = ContentScale.FillBounds
                )
                // The name's width is fixed at 150 and cut to one line with an ellipsis, so a long
                // name cannot push the viewer count aside.
                YzText(
                    text = viewModel.shopInfo?.getYzString("enterpriseName") ?: "",
                    modifier = Modifier
                        .padding(end = 12.sdp())
                        .width(150.sdp()),
                    color = Color(0xffffffff),
                    fontSize = 24.ssp(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // This spacer pushes the viewer count and the close icon to the right end of the
            // header.
            Spacer(modifier = Modifier.weight(1f))
            // viewModel.number is re-read on each composition. A 30 radius on the 60 height rounds
            // the pill's ends fully.
            YzText(
                text = viewModel.number.toString(),
                modifier = Modifier
                    .padding(end = 20.sdp())
                    .width(110.sdp())
                    .height(60.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(30.sdp())),
                color = Color.White,
                fontSize = 24.ssp(),
                alignment = Alignment.Center
            )
            Image(
                painter = painterResource(R.mipmap.cha),
                contentDescription = "",
                modifier = Modifier
                    .size(40.sdp())
                    .noRippleClickable(LeaveRoomAndFinish(this@LivingActivity))
            )
        }
    }

    /**
     * The room notice, then the chat. The first item is the notice, so msgList.size is the index
     * of the newest message that the view model scrolls to.
     */
    @Composable
    private fun MsgList() {
        // rememberLazyListState returns the same state across recompositions, so storing it on
        // each pass keeps the view model pointing at the list on screen and able to scroll it.
        viewModel.msgLazyListState = rememberLazyListState()
        // Bottom arrangement keeps a short chat against the lower edge of its 425 by 700 box, just
        // above the input bar.
        LazyColumn(
            Modifier
                .width(425.sdp())
                .height(700.sdp()),
            viewModel.msgLazyListState,
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            item(content = livingActivityItem)
            // One item per message. MsgListItem1 is built from the activity and invoked with this
            // item scope and the message index i, which is one less than the item's position in
            // the list.
            items(viewModel.msgList.size) { i ->
                MsgListItem1(this@LivingActivity).invoke(this, i)
            }
        }
    }

    /**
     * Card of the product the anchor is explaining; "抢" opens its spec sheet.
     */
    @Composable
    private fun ExplainProduct() {
        // The card exists only while a product is being explained. The close icon below clears
        // explainGoods, which removes the card on the next composition.
        val explainGoods = viewModel.explainGoods ?: return
        Column(
            Modifier
                .width(220.sdp())
                .background(Color.White, shape = RoundedCornerShape(8.sdp()))
                .clickable(onClick = OpenProductDetails(this@LivingActivity, explainGoods))
                .padding(5.sdp()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 210 is the card's 220 width less 5 padding on each side, so the cover fills the
            // inner width as a square.
            Box(modifier = Modifier.size(210.sdp()), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = rememberImagePainter(explainGoods.getYzString("goodsCover")),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // The top of the cover carries the 正在讲解 badge on the left and, pushed right by a
                // weighted spacer, the close icon.
                Row(Modifier.fillMaxWidth().padding(6.sdp()), Arrangement.Start, Alignment.CenterVertically) {
                    Row(
                        Modifier
                            .width(120.sdp())
                            .height(32.sdp())
                            .background(Color(0x80000000), shape = RoundedCornerShape(16.sdp())),
                        Arrangement.Center,
                        Alignment.CenterVertically
                    ) {
                        Box(Modifier.size(8.sdp()).background(Color(0xFF27DA08), shape = CircleShape))
                        YzText("正在讲解", Modifier.padding(start = 6.sdp()), Color(0xFFFFFFFF), 20.ssp())
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // The icon's own click handler takes the tap, so closing the card does not
                    // also open the product details.
                    Image(
                        painter = painterResource(id = R.mipmap.cha),
                        contentDescription = "",
                        modifier = Modifier
                            .size(23.sdp())
                            .clickable { viewModel.explainGoods = null }
                    )
                }
            }
            YzText(
                explainGoods.getYzString("goodsName"),
                modifier = Modifier.padding(top = 8.sdp(), bottom = 10.sdp()),
                color = Color(0xFF333333),
                fontSize = 24.ssp(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // 206 leaves 2 on each side of the 210 inner width, and the price background image is
            // stretched over the whole strip.
            Box(modifier = Modifier.width(206.sdp()).height(46.sdp()), contentAlignment = Alignment.TopStart) {
                Image(painter = painterResource(id = R.mipmap.bg_price), contentDescription = "", modifier = Modifier.fillMaxSize())
                Row(Modifier.fillMaxSize().padding(horizontal = 8.sdp()), Arrangement.Start, Alignment.CenterVertically) {
                    // The price takes the free width, which keeps 抢 at the right end of the strip.
                    YzText("￥${explainGoods.getYzString("price")}", modifier = Modifier.weight(1f), color = Color(0xFFFFFFFF), fontSize = 28.ssp())
                    // 抢 has its own click handler, so tapping it runs SelectGoodsInfoSetter2
                    // instead of the card's details handler.
                    YzText(
                        "抢",
                        modifier = Modifier
                            .padding(end = 15.sdp())
                            .clickable(onClick = SelectGoodsInfoSetter2(this@LivingActivity, explainGoods)),
                        color = Color(0xFFFFFFFF),
                        fontSize = 24.ssp()
                    )
                }
            }
        }
    }

    /**
     * Chat input with "发送", and the cart button that opens the goods list.
     */
    @Composable
    private fun LivingBottom() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 36 radius on the 72 height rounds the ends of the input pill. Its weight leaves
            // room only for the 72 cart button and its 24 gap.
            Row(
                modifier = Modifier
                    .weight(1F)
                    .height(72.sdp)
                    .background(Color(0x33000000), shape = RoundedCornerShape(36.sdp))
                    .padding(horizontal = 30.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field shows only viewModel.input, so writing every change back is what makes
                // typed text appear.
                YzInputEditText(
                    value = viewModel.input,
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1F),
                    onValueChange = { viewModel.input = it },
                    contentTextStyle = TextStyle(color = Color.White, fontSize = 24.ssp),
                    hintTextStyle = TextStyle(color = Color(0xFFCCCCCC), fontSize = 24.ssp),
                    placeHolderString = "说点什么…",
                )
                // 发送 passes no text to sendMsg; that call works from the view model's own state.
                YzText(
                    text = "发送",
                    modifier = Modifier
                        .padding(start = 20.sdp)
                        .clickable { viewModel.sendMsg() },
                    fontSize = 24.ssp,
                    color = Color(0xFFFFFFFF),
                )
            }
            // Setting showProductDialog is the state GoodsDialog checks, so this click alone
            // brings up the goods sheet.
            Box(
                modifier = Modifier
                    .padding(start = 24.sdp)
                    .size(72.sdp)
                    .background(color = Color(0x33000000), CircleShape)
                    .clickable { viewModel.showProductDialog = true },
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.cart),
                    contentDescription = "",
                    modifier = Modifier.size(48.sdp),
                )
            }
        }
    }

    /**
     * The anchor's goods, from the cart button.
     */
    @Composable
    private fun GoodsDialog() {
        // Nothing is composed while the flag is false, so anything remembered inside the sheet
        // starts fresh each time it opens.
        if (!viewModel.showProductDialog) return
        // The same ProductDialogDismiss handler serves a dismiss from YzDialog and the close icon,
        // so both paths run the same code.
        YzDialog(onDismiss = ProductDialogDismiss(this)) {
            // The sheet is pinned to the bottom at a fixed 780 height. Its empty no-ripple click
            // takes taps on the sheet itself, so they do not reach what lies beneath.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(sdp(780))
                    .background(Color.White, RoundedCornerShape(topStart = sdp(16), topEnd = sdp(16)))
                    .noRippleClickable { }
                    .padding(sdp(30)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.cha_gray),
                    contentDescription = "",
                    modifier = Modifier
                        .size(sdp(32))
                        .align(Alignment.End)
                        .clickable(onClick = ProductDialogDismiss(this@LivingActivity))
                )
                // With weight 1f, the list fills what remains of the 780 height after 30 padding
                // top and bottom and the 32 close icon, that is 688, and scrolls within it.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    content = GoodsListContent(this@LivingActivity)
                )
            }
        }
    }

    /**
     * Spec and quantity sheet of the selected goods, with "加入购物车" and "立即购买".
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun SpecDialog() {
        // A selection, not a flag, drives this sheet: a non-null selectGoodsInfo shows it for that
        // goods. ClearSelectedGoods serves both the dismiss and the close icon.
        val goods = viewModel.selectGoodsInfo ?: return
        YzDialog(onDismiss = ClearSelectedGoods(this)) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(topStart = sdp(16), topEnd = sdp(16)))
                    .noRippleClickable { }
                    .padding(sdp(30)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header row holds the 176-square cover, then the name (capped at two lines)
                // with the price under it in the spare width, then the close icon at the end.
                Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
                    Image(
                        painter = rememberImagePainter(goods.getYzString("goodsCover")),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = sdp(24))
                            .size(sdp(176)),
                        contentScale = ContentScale.FillBounds
                    )
                    Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                        YzText(
                            text = goods.getYzString("goodsName"),
                            color = Color(0xFF333333),
                            fontSize = ssp(28),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        YzText(
                            text = "￥${goods.getYzString("price")}",
                            modifier = Modifier.padding(top = sdp(16)),
                            color = Color(0xFFFF4419),
                            fontSize = ssp(32)
                        )
                    }
                    Image(
                        painter = painterResource(id = R.mipmap.cha_gray),
                        contentDescription = "",
                        modifier = Modifier
                            .size(sdp(32))
                            .clickable(onClick = ClearSelectedGoods(this@LivingActivity))
                    )
                }
                YzText(
                    text = "规格",
                    modifier = Modifier.padding(top = sdp(30), bottom = sdp(20)),
                    color = Color(0xFF333333),
                    fontSize = ssp(28)
                )
                // FlowRow wraps the spec tags onto a new line once a row is full. SpecTags gets
                // the goods and the activity to build them.
                FlowRow(Modifier.fillMaxWidth()) {
                    SpecTags(goods, this@LivingActivity)
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = sdp(20)),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    YzText(text = "数量", modifier = Modifier.weight(1f), color = Color(0xFF333333), fontSize = ssp(28))
                    // '-' and '+' change the quantity only through DecreaseBugCount and
                    // IncreaseBugCount, so the number shown is whatever those handlers leave in
                    // viewModel.bugCount.
                    YzText(
                        text = "-",
                        modifier = Modifier
                            .size(sdp(56))
                            .background(Color(0xFFEEEEEE), RoundedCornerShape(sdp(8)))
                            .clickable(onClick = DecreaseBugCount(this@LivingActivity)),
                        color = Color(0xFF333333),
                        fontSize = ssp(32),
                        alignment = Alignment.Center
                    )
                    YzText(
                        text = viewModel.bugCount.toString(),
                        modifier = Modifier.width(sdp(90)),
                        color = Color(0xFF333333),
                        fontSize = ssp(28),
                        alignment = Alignment.Center
                    )
                    YzText(
                        text = "+",
                        modifier = Modifier
                            .size(sdp(56))
                            .background(Color(0xFFEEEEEE), RoundedCornerShape(sdp(8)))
                            .clickable(onClick = IncreaseBugCount(this@LivingActivity)),
                        color = Color(0xFF333333),
                        fontSize = ssp(32),
                        alignment = Alignment.Center
                    )
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = sdp(40)),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    // Two halves with weight 1f each split the width equally. A 44 radius on the
                    // 88 height rounds only the outer ends, so the pair reads as one pill.
                    YzText(
                        text = "加入购物车",
                        modifier = Modifier
                            .weight(1f)
                            .height(sdp(88))
                            .background(Color(0xFFFFA928), RoundedCornerShape(topStart = sdp(44), bottomStart = sdp(44)))
                            .clickable(onClick = AddToCart(this@LivingActivity)),
                        color = Color.White,
                        fontSize = ssp(30),
                        alignment = Alignment.Center
                    )
                    // The right half mirrors the left, with its own color and the BuyNow handler
                    // built from the activity.
                    YzText(
                        text = "立即购买",
                        modifier = Modifier
                            .weight(1f)
                            .height(sdp(88))
                            .background(Color(0xFFFF6058), RoundedCornerShape(topEnd = sdp(44), bottomEnd = sdp(44)))
                            .clickable(onClick = BuyNow(this@LivingActivity)),
                        color = Color.White,
                        fontSize = ssp(30),
                        alignment = Alignment.Center
                    )
                }
            }
        }
    }
}
