/*
 * Hosts a live-streaming screen in Compose: a full-screen camera preview rendered by an RTC
 * engine, with either a set-up layout or an in-live layout drawn over it, plus three bottom
 * dialogs. openPage checks that a uid is stored before starting the activity, then starts a
 * location lookup. All UI state sits on one view model instance. Flags such as isStart,
 * showDialog, showProductDialog and showMoreDialog pick what is drawn, and the engine created
 * inside the preview view is stored there so buttons and onDestroy can reach it. The preview view
 * must be created before any camera action such as switchCamera runs, and onDestroy tears the
 * engine down after leaving the channels when live.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzDialog
import com.ice.compose.extend.sdp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.ssp

/**
 * Live streaming page: it shows the preview and the live controls,
 * the product dialog and the dialogs for live information and more options.
 */
class StartLiveActivity : BaseActivity() {

    companion object {
        /**
         * Entry point callable from any screen. With no stored uid it shows a short toast and
         * returns without opening anything. Otherwise it starts this activity from whatever
         * activity is on top, if one exists, and then starts the location helper whether or not an
         * activity was found.
         */
        fun openPage() {
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // ActivityUtils needs a current activity as the Intent context; with none on top the
            // page is simply not opened.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), StartLiveActivity::class.java))
            }
            // The located city is kept under "city", which startLive sends with the new room.
            AMapUtils(activity, activity as LifecycleOwner, SaveCityCallback)
        }
    }

    /**
     * Created directly with the activity rather than through a ViewModel provider, so each
     * activity instance gets a new instance with fresh state. It carries the engine, the messaging
     * channel and every flag read by the composables below.
     */
    val viewModel = StartLiveActivityVM()

    @Composable
    override fun ColumnScope.content() {
        // The preview fills the Box first and the live or set-up overlay is composed after it, so
        // the overlay is drawn on top of the video.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // AndroidView runs factory once when the view is first created, so the engine is built
            // and the preview started once per view, not on every recomposition.
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Keeps the display awake while this view is attached, so a long broadcast
                        // does not dim or lock the screen.
                        keepScreenOn = true
                        // The config carries the context, app id and event handler that
                        // RtcEngine.create needs; the handler overrides no callbacks, so engine
                        // events are ignored here.
                        val config = RtcEngineConfig().also {
                            it.mContext = this@StartLiveActivity
                            it.mAppId = "YOUR_AGORA_APP_ID"
                            it.mEventHandler = object : IRtcEngineEventHandler() {}
                        }
                        // Stored on the view model so the camera buttons, the dialogs and
                        // onDestroy all use this same engine instance.
                        viewModel.rtcEngine = RtcEngine.create(config)
                        // Video has to be enabled before startPreview for the local camera to
                        // produce frames.
                        viewModel.rtcEngine.enableVideo()
                        viewModel.rtcEngine.startPreview()
                        // A SurfaceView sized to fill the FrameLayout is the render target for the
                        // local camera.
                        val surfaceView = SurfaceView(this@StartLiveActivity)
                        surfaceView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        addView(surfaceView)

                        // Binds the local camera to the surface. RENDER_MODE_HIDDEN scales the
                        // video to fill the view and crops the overflow instead of letterboxing
                        // it. The stored uid is used as the canvas uid.
                        viewModel.rtcEngine.setupLocalVideo(
                            VideoCanvas(
                                surfaceView,
                                VideoCanvas.RENDER_MODE_HIDDEN,
                                SPUtils.getInstance().getInt("uid")
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = {

                }
            )

            // isStart picks the overlay: the in-live layout with messages and goods, or the set-up
            // layout with the start button.
            if (viewModel.isStart) {
                Living()
            } else {
                NotLiving()
            }
        }
        // The dialogs sit outside the Box in the column scope, and each composes only while its
        // own flag is set.
        LiveInfoDialog()
        ProductDialog()
        LiveMoreDialog()
    }

    @Composable
    private fun ProductDialog() {
        // Composes nothing while the flag is false. Dismissing the dialog outside the panel clears
        // the same flag the close icon clears.
        if (viewModel.showProductDialog) {
            YzDialog(onDismissRequest = { viewModel.showProductDialog = false }) {
                // Bottom sheet panel fixed at 780 scaled units high, with only its top corners
                // rounded, aligned to the bottom of the dialog.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(sdp(780))
                        .background(
                            Color.White,
                            RoundedCornerShape(sdp(16), sdp(16), 0.dp, 0.dp)
                        )
                        .align(Alignment.BottomStart)
                        // swallow clicks on the panel without a ripple
                        .composed {
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { }
                        }
                        .padding(sdp(30)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Close icon, aligned to the right end of the column.
                    Image(
                        painter = painterResource(id = R.mipmap.cha_gray),
                        contentDescription = "",
                        modifier = Modifier
                            .size(sdp(32))
                            .align(Alignment.End)
                            .clickable { viewModel.showProductDialog = false }
                    )
                    // weight(1f) gives the list all the panel height left after the close icon and
                    // padding. The item content comes from ProductDialogGoodsList built with this
                    // activity.
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), content = ProductDialogGoodsList(this@StartLiveActivity))
                }
            }
        }
    }

    /**
     * Teardown order: stop the preview, leave the RTC and messaging channels only when a live was
     * started, then destroy the engine. This runs after super.onDestroy and uses the engine set in
     * the preview factory.
     */
    override fun onDestroy() {
        super.onDestroy()

        viewModel.rtcEngine.stopPreview()
        //离开房间
        if (viewModel.isStart) {
            viewModel.rtcEngine.leaveChannel()
            viewModel.rtmChannel.leave(null)
        }
        // Releases the engine created in the factory; the reference stored on the view model must
        // not be used after this.
        RtcEngine.destroy()
    }

    @Composable
    private fun Living() {
        // Status bar spacer and header on top, then a weighted spacer pushing everything else
        // down, then the message list beside the explained product, then the bottom bar, with 40
        // scaled units kept free below.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 40.sdp()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            YzStatusBar(Color.Transparent)
            LivingHeader()
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(26.sdp()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // The weighted spacer between them pins the messages to the left and the product
                // card to the right.
                MsgList()
                Spacer(Modifier.weight(1f))
                ExplainProduct()
            }

            LivingBottom()
        }
    }

    @Composable
    private fun ExplainProduct() {

        // Read once into a local so the null check smart-casts it for the rest of the card.
        val explainGoods = viewModel.explainGoods
        if(explainGoods != null) {
            // The card is 220 units wide with 5 units of padding on each side, which leaves 210
            // units, exactly the width the cover box below fills.
            Column(Modifier.width(220.sdp())
                .background(Color.White, shape = RoundedCornerShape(8.sdp()))
                .padding(5.sdp()),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Box(modifier = Modifier.size(210.sdp()), contentAlignment = Alignment.TopStart){
                    Image(
                        painter = rememberImagePainter(
                            ImageRequest.Builder(LocalContext.current).data(explainGoods.getYzString("goodsCover")).build()
                        ),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    // Overlay row drawn on top of the cover: the status badge at the left and a
                    // close icon pushed to the right.
                    Row(Modifier.fillMaxWidth().padding(6.sdp()), Arrangement.Start, Alignment.CenterVertically){
                        Row(Modifier.width(120.sdp()).height(32.sdp()).background(Color(0x80000000), shape = RoundedCornerShape(16.sdp())), Arrangement.Center, Alignment.CenterVertically){
                            Box(Modifier.size(8.sdp()).background(Color(0xFF27DA08), shape = CircleShape))
                            YzText("正在讲解",Modifier.padding(start = 6.sdp()), Color(0xFFFFFFFF), 20.ssp())
                        }
                        Spacer(modifier = Modifier.weight(1f))
                        // Clearing explainGoods removes the whole card on the next composition,
                        // since the card composes only while it is non-null.
                        Image(painter = painterResource(id = R.mipmap.cha), contentDescription = "", modifier = Modifier.size(23.sdp()).clickable {
                            viewModel.explainGoods = null
                        })
                    }
                }
                // The name is kept to one line and cut with an ellipsis.
                YzText(explainGoods.getYzString("goodsName"), modifier = Modifier.padding(top = 8.sdp(), bottom = 10.sdp()), color = Color(0xFF333333), fontSize = 24.ssp(), overflow = TextOverflow.Ellipsis, maxLines = 1)
                // The price strip draws a background image first and lays the price and the label
                // over it; the price takes all the width left of the label.
                Box(modifier = Modifier.width(206.sdp()).height(46.sdp()), contentAlignment = Alignment.TopStart){
                    Image(painter = painterResource(id = R.mipmap.bg_price), contentDescription = "", modifier = Modifier.fillMaxSize())
                    Row(Modifier.fillMaxSize().padding(horizontal = 8.sdp()), Arrangement.Start, Alignment.CenterVertically){
                        // The price string from the goods map is shown as it is after a yen sign,
                        // with no number formatting.
                        YzText("￥${explainGoods.getYzString("price")}", modifier = Modifier.weight(1f), color = Color(0xFFFFFFFF), fontSize = 28.ssp())
                        YzText("抢", modifier = Modifier.padding(end = 15.sdp()), color = Color(0xFFFFFFFF), fontSize = 24.ssp())
                    }
                }
            }
        }
    }

    @Composable
    private fun MsgList(){
        // rememberLazyListState returns the same state across recompositions, so storing it on the
        // view model each time leaves one stable reference there.
        viewModel.msgLazyListState = rememberLazyListState()
        // Fixed 425 by 700 box. Arrangement.Bottom gathers a short list at the bottom edge instead
        // of the top.
        LazyColumn(Modifier.width(425.sdp()).height(700.sdp()), viewModel.msgLazyListState, reverseLayout = false, verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
            // A blank leading item 400 units high takes up the top part of the list, so when there
            // are few messages they sit in the lower part.
            item{
                Box(Modifier.width(425.sdp()).height(400.sdp()))
            }
            // One row per message index. MsgListItemContent builds the row lambda with this
            // activity, and the lambda is invoked with the item scope and the index.
            items(viewModel.msgList.size) {i ->
                MsgListItemContent(this@StartLiveActivity)(this, i)
            }
        }
    }

    /**
     * Bottom bar with the message input, the send text and the two round action buttons.
     */
    @Composable
    private fun LivingBottom() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The input pill takes all the width left after the two round buttons (70 and 72
            // units) and their 24-unit gaps.
            Row(
                modifier = Modifier
                    .let {
                        it
                            .weight(1F)
                            .height(72.sdp)
                            .background(
                                Color(0x33000000),
                                shape = RoundedCornerShape(36.sdp)
                            )
                            .padding(horizontal = 30.sdp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Controlled field: its text comes from viewModel.input and every edit writes back
                // to it.
                YzInputEditText(
                    value = viewModel.input,
                    modifier = Modifier
                        .let {
                            it
                                .fillMaxHeight()
                                .weight(1F)
                        },
                    onValueChange = { viewModel.input = it },
                    textStyle = TextStyle(color = Color.White, fontSize = 24.ssp),
                    hintStyle = TextStyle(color = Color(0xFFCCCCCC), fontSize = 24.ssp),
                    hintText = "说点什么…",
                )

                // sendMsg takes no arguments; the typed text is held only in viewModel.input.
                YzText(
                    text = "发送",
                    modifier = Modifier
                        .let {
                            it
                                .padding(start = 20.sdp)
                                .clickable {
                                    viewModel.sendMsg()
                                }
                        }, textSize = 24.ssp,
                    color = Color(0xFFFFFFFF),
                )
            }

            // Despite its camera-switch icon, this button opens the more-options dialog, where the
            // camera flip lives.
            Box(
                modifier = Modifier
                    .padding(start = 24.sdp)
                    .size(70.sdp)
                    .background(color = Color(0x33000000), CircleShape)
                    .clickable {
                        viewModel.showMoreDialog = true
                    },
                contentAlignment = Alignment.Center,
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.camera_switch),
                    contentDescription = "",
                    modifier = Modifier
                        .size(30.sdp),
                )
            }

            // The cart button opens the product dialog.
            Box(
                modifier = Modifier
                    .padding(start = 24.sdp)
                    .size(72.sdp)
                    .background(color = Color(0x33000000), CircleShape)
                    .clickable {
                        viewModel.showProductDialog = true
                    },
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
     * Header row: shop avatar and name, live number and close button.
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
            // Translucent pill holding the avatar and the shop name, sized to its content.
            Row(
                modifier = Modifier
                    .height(72.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(36.sdp())),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While shopInfo is null, the image request gets null data and the shop name below
                // falls back to an empty string.
                Image(
                    painter = rememberImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(viewModel.shopInfo?.getYzString("headUrl"))
                            .build(),
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 6.sdp())
                        .size(68.sdp())
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                        },
                    contentScale = ContentScale.FillBounds
                )
                // The name column is fixed at 150 units; longer names are cut to one line with an
                // ellipsis.
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .padding(end = 12.sdp())
                        .width(150.sdp())
                ) {
                    YzText(
                        text = viewModel.shopInfo?.getYzString("enterpriseName") ?: "",
                        color = Color(0xffffffff),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 24.ssp(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // Pushes the live number and the close icon to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .padding(end = 20.sdp())
                    .width(110.sdp())
                    .height(60.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(30.sdp())),
                contentAlignment = Alignment.TopStart
            ) {
                // liveNumber is shown through toString with no formatting, centred in the 110 by
                // 60 pill.
                Text(
                    text = viewModel.liveNumber.toString(),
                    color = Color.White,
                    fontSize = 24.ssp(),
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // The close icon takes taps without a ripple. On tap it builds an ExitConfirmAction
            // bound to this activity and invokes it at once.
            Image(
                painter = painterResource(R.mipmap.cha),
                contentDescription = "",
                modifier = Modifier
                    .size(40.sdp())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        ExitConfirmAction(this@StartLiveActivity)()
                    }
            )
        }
    }

    @Composable
    private fun NotLiving() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            YzStatusBar(color = Color.Transparent)
            // Header with an empty title and transparent back text, so only the right icon is
            // visible.
            YzHeader(
                title = "", backTxtColor = Color.Transparent,
                rightIcon = painterResource(id = R.mipmap.hei_lefthead)
            )
            // The weighted empty box pushes the menu and the start button to the bottom of the
            // screen.
            Box(modifier = Modifier.weight(1f))
            Menu()
            // This button does not start the live itself: it opens the live info dialog, whose own
            // button starts it.
            YzText(
                text = "开始视频直播",
                modifier = Modifier
                    .padding(top = 32.sdp, bottom = 20.sdp)
                    .width(680.sdp)
                    .height(112.sdp)
                    .align(Alignment.CenterHorizontally)
                    .background(Color(0xFF1677FF), RoundedCornerShape(56.sdp))
                    .clickable { viewModel.showDialog = true },
                color = Color.White, fontSize = 36.ssp,
                alignment = Alignment.Center,
            )
        }
    }

    /**
     * Bottom dialog with extra live actions, such as flipping the camera.
     */
    @Composable
    fun LiveMoreDialog() {
        // Nothing is composed while showMoreDialog is false. The first YzDialog argument is its
        // dismiss callback, which clears the flag.
        if (viewModel.showMoreDialog) {
            YzDialog({ viewModel.showMoreDialog = false }) {

                // Sheet 400 units high, anchored to the bottom, with rounded top corners.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(400.sdp())
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(topStart = 16.sdp(), topEnd = 16.sdp())
                        )
                        // consume clicks so they don't reach the dialog background
                        .noRippleClickable {
                        }
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(32.sdp()),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {


                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // The tap handler is a MoreSwitchCameraAction built for this activity
                            // and passed directly as the onClick function.
                            Box(
                                modifier = Modifier
                                    .size(96.sdp())
                                    .clickable(onClick = MoreSwitchCameraAction(this@StartLiveActivity))
                                    .background(
                                        Color(0x44FFFFFF),
                                        shape = CircleShape
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.camera_switch),
                                    "",
                                    modifier = Modifier.size(48.sdp())
                                )
                            }

                            // The label is black here because the sheet is white, unlike the white
                            // label in Menu that sits over the video.
                            YzText(
                                text = "翻转摄像头",
                                color = Color(0xFF000000),
                                fontSize = 24.ssp(),
                                modifier = Modifier.padding(top = 22.sdp())
                            )

                        }


                    }

                    // The close icon in the top-right corner clears the flag, the same way as
                    // dismissing outside the sheet.
                    Image(
                        painter = painterResource(id = R.mipmap.cha_gray),
                        "",
                        modifier = Modifier
                            .padding(top = 20.sdp(), end = 20.sdp())
                            .align(Alignment.TopEnd)
                            .size(40.sdp())
                            .clickable {
                                viewModel.showMoreDialog = false
                            }
                    )
                }

            }
        }
    }

    @Composable
    fun LiveInfoDialog() {
        // The early return keeps the dialog out of composition until showDialog is set, either by
        // the set-up start button or by the live info button in Menu.
        if (!viewModel.showDialog) return
        YzDialog(onDismissRequest = {
            viewModel.showDialog = false
        }) {
            // Sheet panel aligned to the bottom; taps on it are consumed so they do not reach the
            // dismiss area behind it.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(sdp(34), sdp(34)))
                    .noRippleClickable {

                    }, contentAlignment = Alignment.TopStart
            ) {
                // The context is read once here for the cover image request below.
                val context = LocalContext.current
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(sdp(32)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        Modifier
                            .size(sdp(240), sdp(320))
                            .clickable {
                                // The picked image is uploaded and its URL replaces the cover, and
                                // the image below recomposes from it.
                                OpenCoverGalleryAction(this@StartLiveActivity)()
                            }, contentAlignment = Alignment.TopStart
                    ) {
                        // An empty cover shows the upload placeholder; any non-empty value is
                        // loaded by Coil as the image source.
                        if (viewModel.cover.isEmpty()) {
                            Image(
                                painterResource(R.mipmap.live_upload_cover),
                                "",
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                        } else {
                            Image(
                                rememberImagePainter(
                                    ImageRequest.Builder(context).data(viewModel.cover).build()
                                ),
                                "",
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                        // Caption strip laid over the bottom 64 units of the 240 by 320 cover box.
                        YzText(
                            "更换封面",
                            Modifier
                                .align(Alignment.BottomStart)
                                .fillMaxWidth()
                                .height(sdp(64))
                                .background(Color(0x44000000)),
                            fontSize = ssp(28),
                            alignment = Alignment.Center,
                            color = Color.White
                        )
                    }
                    Spacer(Modifier.height(sdp(48)))
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        YzText(
                            "标题",
                            Modifier.width(sdp(160)),
                            color = Color(0xff000000),
                            fontSize = ssp(28)
                        )
                        // Controlled title field; each edit writes back to viewModel.title.
                        YzInputEditText(
                            viewModel.title,
                            Modifier
                                .weight(1f)
                                .height(sdp(40)),
                            textStyle = TextStyle(Color(0xff333333), fontSize = ssp(28)),
                            holderStyle = TextStyle(Color(0xff999999), fontSize = ssp(28)),
                            holder = "请输入直播标题",
                            onValueChange = {
                                viewModel.title = it
                            }
                        )
                    }
                    Spacer(Modifier.height(sdp(48)))
                    YzText(
                        "开始视频直播",
                        Modifier
                            .padding(top = sdp(40), bottom = sdp(10))
                            .width(sdp(500))
                            .height(sdp(90))
                            .align(Alignment.CenterHorizontally)
                            .background(Color(0xff1677FF), RoundedCornerShape(sdp(56)))
                            .clickable {
                                // Hides the dialog and starts the live with the title and cover.
                                CloseAndStartLiveAction(this@StartLiveActivity)()
                            },
                        fontSize = ssp(35),
                        alignment = Alignment.Center,
                        color = Color.White
                    )
                    Spacer(Modifier.height(sdp(48)))
                }
                // Dismissing outside only hides the dialog, but this close icon calls finish and
                // leaves the whole page.
                Image(
                    painterResource(R.mipmap.cuowu_1), "",
                    Modifier
                        .padding(top = sdp(20), end = sdp(20))
                        .align(Alignment.TopEnd)
                        .size(sdp(40))
                        .clickable {
                            finish()
                        })
            }
        }
    }

    // Row of two round buttons: switch camera and open the live info dialog.
    @Composable
    fun Menu() {
        // Two round buttons of 96 units with labels, centred with a 144-unit gap between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(sdp(96))
                        .clickable {
                            // Flips the camera on the engine directly. The engine is set only once
                            // the preview view's factory has run.
                            viewModel.rtcEngine.switchCamera()
                        }
                        .background(Color(0x44ffffff), CircleShape)
                    , Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.camera_switch),
                        contentDescription = "",
                        modifier = Modifier.size(sdp(48)),
                    )
                }
                YzText(
                    "翻转摄像头",
                    modifier = Modifier.padding(top = sdp(22)),
                    color = Color(0xffffffff),
                    fontSize = ssp(24)
                )
            }
            Spacer(modifier = Modifier.width(sdp(144)))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(sdp(96))
                        .clickable {
                            // Opens the live info dialog, the same as the start button below the
                            // menu.
                            viewModel.showDialog = true
                        }
                        .background(Color(0x44ffffff), CircleShape)
                    , Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.live_info),
                        contentDescription = "",
                        modifier = Modifier.size(sdp(48)),
                    )
                }
                YzText(
                    "直播信息",
                    modifier = Modifier.padding(top = sdp(22)),
                    color = Color(0xffffffff),
                    fontSize = ssp(24)
                )
            }
        }
    }

}
