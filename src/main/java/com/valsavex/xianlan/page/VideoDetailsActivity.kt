/*
 * Shows one video full screen with author, like, comment and share controls over it, plus two
 * bottom-sheet dialogs for comments and sharing. onCreate reads the video id and a push flag from
 * the intent, asks VideoDetailsActivityVM to load the video record, and requests the follow list
 * only when a non-empty token is stored. The composable content reads everything from that same
 * view model: the userVideoGetInfo JSON record feeds the player and every overlay, and most taps
 * just set flags or call view-model methods. FiltersDialog watches open_comment and is_share on
 * that view model, so the side buttons open the sheets by setting those flags, and shared
 * view-model state is the only link between screen and dialogs.
 */
package com.valsavex.xianlan.page

import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.ui.YzVideo
import com.valsavex.xianlan.vm.VideoDetailsActivityVM
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.TimeUtils
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzLoadMore

/**
 * Activity for the video detail screen; its UI comes from the ColumnScope.content override that
 * BaseActivity calls, and all screen state lives in viewModel.
 */
class VideoDetailsActivity : BaseActivity() {
    /**
     * Built with a plain constructor call, so each activity instance gets a fresh view model and a
     * recreated activity starts with none of the earlier video, comment or follow data.
     */
    var viewModel: VideoDetailsActivityVM = VideoDetailsActivityVM()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id extra drives the whole screen; when it is absent no video request is made here,
        // so the player below is never composed.
        val id = intent!!.getStringExtra("id")
        if (id != null) {
            viewModel.getUserVideoGetInfo(id)
        }
        // A missing isPush extra reads as false; the value is only copied onto the view model.
        val values = intent.getBooleanExtra("isPush", false)
        viewModel.isPush = values
        // The follow list fills the share sheet's rows, so without a stored token that sheet shows
        // whatever myFollowList already holds.
        if (SPUtils.getInstance().getString("token") != "") {
            viewModel.postMyFollowList()
        }
    }

    @Composable
    override fun ColumnScope.content() {
        // Composed ahead of the page body on every recomposition, so both dialogs are part of the
        // tree and appear as soon as open_comment or is_share turns true.
        FiltersDialog(
            viewModel = viewModel
        )
        // This runs on every recomposition, so video_id is set again each time the screen redraws,
        // not once.
        val id = intent.getStringExtra("id")
        if (id != null) {
            viewModel.video_id = id
        }
        // Color(0xFFFFFF) has no alpha byte, so it is fully transparent white; the status bar here
        // and the header below show the video through them.
        YzStatusBar(
            Color(0xFFFFFF)
        )
        YzHeader(
            "", true, Color(
                0xFFFFFF
            ), painter = painterResource(
                id = R.mipmap.hei_lefthead
            )
        )
        // Overlays are layered in one Box and each pins itself with align plus a bottom padding,
        // so their vertical order comes from those paddings (title 52, nickname 104, city 180,
        // side column 200, goods 256 sdp), not from layout flow.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            val video = viewModel.userVideoGetInfo
            // The player appears only after userVideoGetInfo is loaded, but the overlays below
            // compose before that and show empty text, because each read goes through ?. with an
            // empty-string fallback.
            if (video != null)
            {
                Log.i("-=-=-=fffffvideo",video.getYzString("videoUrl"))
                // Besides the url, the player gets the view model and this record's id; width,
                // height and code are passed as fixed values.
                YzVideo(modifier = Modifier
                    .fillMaxSize(), url =  video.getYzString("videoUrl"),width=1, height = 1, viewModel = viewModel, videoId = video.getYzString("id"), code = true)
            }
            //点赞
            Column(
                modifier = Modifier
                    .padding(end = 40.sdp(), bottom = 200.sdp())
                    .align(Alignment.BottomEnd),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 104 by 118 sdp box leaves 14 sdp under the 104 sdp avatar; the 26 sdp badge
                // aligned BottomCenter spans 92 to 118 sdp, so it overlaps the avatar's lower 12
                // sdp.
                Box(
                    modifier = Modifier
                        .width(104.sdp())
                        .height(118.sdp())
                ) {
                    // Before the record loads the painter gets a null url, so the circle stays
                    // empty until headUrl arrives.
                    Image(
                        painter = rememberImagePainter(viewModel.userVideoGetInfo?.getYzString("headUrl")),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(104.sdp())
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null
                            ) {
                                // Opens the personal-hm page through YzUniUtil with the author's
                                // userId appended as the id query; for example userId 42 gives
                                // pages/personal-hm/personal-hm?id=42.
                                YzUniUtil.openPage(
                                    activity,
                                    "pages/personal-hm/personal-hm?id=" + viewModel.userVideoGetInfo
                                        ?.getYzInt("userId")
                                )
                            },
                        contentScale = ContentScale.Crop
                    )

                    // The == false test holds only when the record is loaded and isFollow reads
                    // false; a null record yields null, which is not false, so the badge stays
                    // hidden until data exists.
                    if (viewModel.userVideoGetInfo?.getYzBoolean("isFollow")==false){
                        Image(
                            painter = painterResource(id = R.mipmap.jiahao),
                            contentDescription = "",
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(26.sdp())
                                .align(Alignment.BottomCenter)
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null
                                ) {
                                   // Hiding the badge depends on isFollow in userVideoGetInfo
                                   // changing after this request; nothing on this screen flips it
                                   // locally.
                                   viewModel.postAdduserFollowUser(viewModel.userVideoGetInfo?.getYzInt("userId") ?: 0)
                                },
                            contentScale = ContentScale.Crop
                        )

                    }

                }
                // Shows the xihuan icon when isLike is true and like_02 in every other case,
                // including before the record loads.
                Image(
                    painter = painterResource(id = if (viewModel.userVideoGetInfo?.getYzBoolean("isLike") == true) R.mipmap.xihuan else R.mipmap.like_02),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 40.sdp())
                        .size(64.sdp())
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            // Only the video id is passed, so whether the like is added or removed
                            // is decided inside postAddOrDelLikeVideo; the tap does nothing while
                            // the record is null.
                            viewModel.userVideoGetInfo?.getYzString("id")?.let { viewModel.postAddOrDelLikeVideo(it) }
                        }
                )
                // Counts render as plain integers, so likeNum 1200 shows as 1200, and the text
                // stays empty until the record loads.
                YzText(
                    viewModel.userVideoGetInfo?.getYzInt("likeNum")?.toString() ?: "",
                    Modifier.padding(top = 4.sdp()),
                    Color(
                        0xFFF5F5F5
                    ), 24.ssp()
                )
                Image(
                    painter = painterResource(id = R.mipmap.comment_01),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.sdp())
                        .size(64.sdp())
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            viewModel.userVideoGetInfo?.getYzString("id")?.let {
                                // The flag is set before the fetch so FiltersDialog opens the
                                // comment sheet on the next recomposition while
                                // getUserCommentVideoList fills userCommentVideoList for it to
                                // list.
                                viewModel.open_comment = true
                                viewModel.getUserCommentVideoList(it)
                            }
                        }
                )
                YzText(
                    viewModel.userVideoGetInfo?.getYzInt("commentNum")?.toString() ?: "",
                    Modifier.padding(top = 4.sdp()),
                    Color(
                        0xFFF5F5F5
                    ), 24.ssp()
                )
                Image(
                    painter = painterResource(id = R.mipmap.forward),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.sdp())
                        .size(60.sdp())
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            // Opens the share sheet and snapshots author nickname, title and video
                            // URL into te_nickName, te_videoDesc and te_url, each falling back to
                            // an empty string when the record lacks it.
                            viewModel.is_share = true
                            viewModel.te_nickName = viewModel.userVideoGetInfo?.getYzString("nickName")?:""
                            viewModel.te_videoDesc = viewModel.userVideoGetInfo?.getYzString("title")?:""
                            viewModel.te_url = viewModel.userVideoGetInfo?.getYzString("videoUrl")?:""
                        }
                )
                YzText(
                    viewModel.userVideoGetInfo?.getYzInt("shareNum")?.toString() ?: "",
                    Modifier.padding(top = 4.sdp()),
                    Color(
                        0xFFF5F5F5
                    ), 24.ssp()
                )
            }
            // The goods row is hidden when goodsName is missing or the empty string.
            if (!viewModel.userVideoGetInfo?.getYzString("goodsName").isNullOrEmpty()){
            //商品
                Row(
                    modifier = Modifier
                        .padding(start = 40.sdp(), bottom = 256.sdp())
                        .height(56.sdp())
                        .background(
                            color = Color(0x88333333),
                            shape = RoundedCornerShape(8.sdp())
                        )
                        .align(Alignment.BottomStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A fixed 96 sdp green label with the same 56 sdp height as its row, so it
                    // fills the row's left end.
                    YzText(
                        "产品",
                        Modifier
                            .width(96.sdp())
                            .height(56.sdp())
                            .background(
                                color = Color(
                                    0xFF5CC6A8
                                ),
                                shape = RoundedCornerShape(8.sdp())
                            ),
                        Color(
                            0xFFFFFFFF
                        ), 28.ssp(),
                        alignment = Alignment.Center
                    )
                    // Goods name is kept to one line; the row has no width of its own, so the
                    // ellipsis only appears once the text reaches the width the Box allows.
                    YzText(
                        viewModel.userVideoGetInfo?.getYzString("goodsName")?:"", Modifier
                            .padding(start = 16.sdp(), end = 16.sdp()),
                        Color(
                            0xFFFFFFFF
                        ), 28.ssp(),
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        alignment = Alignment.Center
                    )
                }
            }
            // The city row is hidden under the same rule, missing or empty.
            if (!viewModel.userVideoGetInfo?.getYzString("city").isNullOrEmpty()){
            //城市
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), bottom = 180.sdp())
                    .height(56.sdp())
                    .background(color = Color(0x88333333), shape = RoundedCornerShape(8.sdp()))
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 12.sdp(), vertical = 0.sdp()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The city row already pads 12 sdp inside its background and this icon adds
                // another 12 sdp, so the icon sits 24 sdp from the row's left edge.
                Image(
                    painter = painterResource(id = R.mipmap.location_01),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 12.sdp())
                )
                YzText(
                    viewModel.userVideoGetInfo?.getYzString("city")?:"", Modifier
                        .padding(horizontal = 12.sdp(), vertical = 0.sdp()),
                    Color(
                        0xFFFFFFFF
                    ), 28.ssp(),
                    alignment = Alignment.Center
                )
            }
            }
            // Author nickname, followed 16 sdp to its right by a small 12 by 21 sdp head_01 image.
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), bottom = 104.sdp())
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                YzText(viewModel.userVideoGetInfo?.getYzString("nickName")?:"", Modifier, Color(
                    0xFFFFFFFF
                ), 32.ssp())
                Image(
                    painter = painterResource(id = R.mipmap.head_01),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 16.sdp())
                        .size(12.sdp(), 21.sdp())
                )
            }
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), bottom = 52.sdp(), top = 12.sdp())
                    .fillMaxWidth()
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Padding comes before width, so the text area itself is 526 sdp and the 32 sdp
                // end padding is added after it, 558 sdp in all; longer titles are cut to one line
                // with an ellipsis.
                YzText(viewModel.userVideoGetInfo?.getYzString("title")?:"", Modifier
                    .padding(end = 32.sdp())
                    .width(526.sdp()), Color(
                    0xFFFFFFFF
                ), 28.ssp(),
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }


}

/**
 * Renders the two bottom sheets driven by view-model flags: the comment sheet while open_comment
 * is true and the share sheet while is_share is true. Each flag is checked on its own, so both
 * being true composes both dialogs.
 */
@Composable
fun FiltersDialog(viewModel: VideoDetailsActivityVM) {
  if (viewModel.open_comment) {
    // usePlatformDefaultWidth = false lets the Box below span the whole window instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = {
      viewModel.open_comment = false
    },properties = DialogProperties(usePlatformDefaultWidth = false)) {
      Box(modifier = Modifier
          .fillMaxWidth()
          .fillMaxHeight().clickable {
            // Backdrop taps close the comment sheet, as onDismissRequest does.
            closeCommentAction(viewModel)()
          }) {
        // A 630 sdp sheet anchored to the bottom of the full-screen Box, with 20 sdp rounded top
        // corners and square bottom corners.
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(630.sdp)
            .align(Alignment.BottomEnd)
            .background(
                color = Color(0xffffffff),
                shape = RoundedCornerShape(20.sdp, 20.sdp, 0.sdp, 0.sdp)
            )
            // consumes taps so they don't reach the dismissing backdrop
            .clickable { }) {
          Column(modifier = Modifier.padding(40.sdp)) {
            Row(modifier = Modifier.fillMaxWidth()) {
              // Spacer and title share weight 1f, so the title starts at the middle of the width
              // left after the 48 sdp close icon rather than being centered on the sheet.
              Spacer(modifier = Modifier.weight(1f))
              // The count is the size of userCommentVideoList after toJavaList, so it counts only
              // the comments currently held; a list holding 20 entries shows 20条评论 whatever total
              // the server has.
              YzText(
                  text = "${viewModel.userCommentVideoList.toJavaList(JSONObject::class.java).size}条评论",
                  color = Color(0xff333333),
                  fontSize = 28.ssp,
                  modifier = Modifier.weight(1f)
              )
              Image(
                  painterResource(id = R.mipmap.cuowu_1),
                  "",
                  modifier = Modifier
                      .size(48.sdp)
                      .clickable {
                        // closeCommentAction builds an action that is run at once; the backdrop
                        // tap uses the same action.
                        closeCommentAction(viewModel)()
                      }
              )
            }
            // A fixed 380 sdp scroll area; verticalScroll composes every comment row up front, so
            // each entry is laid out even when off screen.
            Column(modifier = Modifier
                .fillMaxWidth()
                .height(380.sdp)
                .verticalScroll(rememberScrollState())) {
              // The JSON array is converted again on each recomposition, and each element becomes
              // a JSONObject whose fields are read by key below.
              viewModel.userCommentVideoList.toJavaList(JSONObject::class.java).forEach {
                Row(modifier = Modifier
                    .padding(top = 40.sdp)
                    .fillMaxWidth()) {
                  val head = it.getYzString("headUrl")
                  Image(
                      painter = rememberImagePainter(head),
                      contentDescription = "",
                      contentScale = ContentScale.Crop,
                      modifier = Modifier
                          .size(72.sdp)
                          .clip(CircleShape)
                  )
                  Column(modifier = Modifier
                      .padding(start = 24.sdp)
                      .weight(1f)) {
                    // Nickname in grey above a single-line comment that is ellipsized when it
                    // overflows.
                    YzText(it.getYzString("nickName"), color = Color(0xff999999), fontSize = 24.ssp)
                    YzText(
                        text = it.getYzString("comment"),
                        color = Color(0xff333333),
                        fontSize = 28.ssp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.padding(top = 8.sdp)
                    )
                    Row(
                        modifier = Modifier
                            .padding(top = 16.sdp)
                            .clickable { },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                      // getFriendlyTimeSpanByNow parses the createTime string and shows how far it
                      // lies from the current time in relative words.
                      YzText(
                          TimeUtils.getFriendlyTimeSpanByNow(it.getYzString("createTime")),
                          color = Color(0xff999999),
                          fontSize = 24.ssp
                      )
                    }
                  }
                  Column(
                      horizontalAlignment = Alignment.CenterHorizontally
                  ) {
                    // A 40 by 33 sdp icon: xihuan when isLikeComment is true, like_0 otherwise.
                    Image(
                        painter = painterResource(
                            id = if (it.getYzBoolean("isLikeComment"))
                              R.mipmap.xihuan else R.mipmap.like_0
                        ),
                        "",
                        modifier = Modifier
                            .size(40.sdp, 33.sdp)
                            .clickable {
                              // postLikeAction is built for this comment's JSONObject and run at
                              // once; the count beneath reads likeNum from that same object.
                              postLikeAction(viewModel, it)()
                            })
                    YzText(
                        text = it.getYzInt("likeNum").toString(),
                        color = Color(0xff999999),
                        fontSize = 24.ssp
                    )
                  }
                }
              }
              Spacer(modifier = Modifier.height(30.sdp))
              // The load-more trigger sits at the end of the scroll column; hasMore is a holder
              // read through .value, and a load request runs the action built by
              // loadNextCommentPage.
              YzLoadMore(
                  hasMore = viewModel.hasMore.value,
                  onLoadMore = {
                    loadNextCommentPage(viewModel)()
                  }
              )
            }
            Row(modifier = Modifier
                .padding(top = 32.sdp)
                .fillMaxWidth()
                .height(72.sdp)
                .background(
                    color = Color(0xffeeeeee),
                    shape = RoundedCornerShape(37.sdp)
                ),
                verticalAlignment = Alignment.CenterVertically) {
              // Bound to viewModel.comment. The IME key is shown as search, and pressing it posts the
              // comment through postCommentOnDone.
              YzInputEditText(
                  text = viewModel.comment,
                  modifier = Modifier
                      .padding(start = 24.sdp)
                      .weight(1f),
                  onValueChange = {
                    viewModel.comment = it
                  },
                  style = TextStyle(color = Color(0xff333333), fontSize = 28.ssp),
                  style1 = TextStyle(color = Color(0xff999999), fontSize = 28.ssp),
                  placeholder = "",
                  maxLines = 1,
                  keyboardOptions = KeyboardOptions(
                      imeAction = ImeAction.Search
                  ),
                  keyboardActions = KeyboardActions {
                    postCommentOnDone(viewModel)(this)
                  }
              )
            }
          }
        }
      }
    }
  }
  // The share sheet uses the same full-width dialog, dismiss flag and 630 sdp bottom layout as the
  // comment sheet, keyed on is_share.
  if (viewModel.is_share) {
    Dialog(onDismissRequest = { viewModel.is_share = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
      Box(modifier = Modifier
          .fillMaxWidth()
          .fillMaxHeight().clickable {
            // Tapping outside the sheet closes it, as onDismissRequest does.
            closeShareAction(viewModel)()
          }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(630.sdp)
                .align(Alignment.BottomEnd)
                .background(
                    color = Color(0xffffffff),
                    shape = RoundedCornerShape(20.sdp, 20.sdp, 0.sdp, 0.sdp)
                )
                // consumes taps so they don't reach the dismissing backdrop
                .clickable { }
        ) {
          Column(
            Modifier.padding(40.sdp),
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            // A Divider clipped to 64 by 8 sdp with 4 sdp corners draws the grey handle at the top
            // of the sheet.
            Divider(
                Modifier
                    .padding(0.sdp, 8.sdp)
                    .height(8.sdp)
                    .width(64.sdp)
                    .clip(RoundedCornerShape(4.sdp)),
                color = Color(0xffd8d8d8)
            )
            Row(
                Modifier
                    .padding(top = 40.sdp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
              // First share target, with 40 sdp padding on each side; a tap runs the action from
              // shareAction.
              Image(
                  painterResource(id = R.mipmap.weixin_0), "",
                  Modifier
                      .padding(40.sdp, 0.sdp)
                      .size(128.sdp, 136.sdp)
                      .clickable {
                        shareAction(viewModel)()
                      }
              )
              Image(
                  painterResource(id = R.mipmap.pengyouquan_0), "",
                  Modifier
                      .size(128.sdp, 136.sdp)
                      .clickable {
                        // The second target runs FiltersDialogShareAction, built from the same
                        // view model as the first.
                        FiltersDialogShareAction(viewModel)()
                      }
              )
            }
            // Lists the follow list that onCreate requests only when a token is stored; like the
            // comment list, a fixed 380 sdp non-lazy scroll area.
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(380.sdp)
                    .verticalScroll(rememberScrollState())
            ) {
              // Each entry is converted to a JSONObject, and its headUrl and nickName fill the
              // row.
              viewModel.myFollowList.toJavaList(JSONObject::class.java).forEach {
                Row(
                    Modifier
                        .padding(top = 40.sdp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                  val head = it.getYzString("headUrl")
                  Image(
                      painter = rememberImagePainter(head),
                      contentDescription = "",
                      contentScale = ContentScale.Crop,
                      modifier = Modifier
                          .size(72.sdp)
                          .clip(CircleShape)
                  )
                  YzText(
                      it.getYzString("nickName"),
                      color = Color(0xff333333),
                      fontSize = 32.ssp,
                      modifier = Modifier
                          .padding(start = 16.sdp)
                          .weight(1f)
                  )
                  // A 96 by 48 sdp green 分享 button, sized like the goods label on the main screen.
                  YzText(
                      "分享",
                      fontSize = 28.ssp, modifier = Modifier
                      .width(96.sdp)
                      .height(48.sdp)
                      .background(
                          color = Color(0xff5cc6a8),
                          shape = RoundedCornerShape(8.sdp)
                      )
                      .clickable {
                        // it is this row's entry from myFollowList; the chat with that user opens.
                        FiltersDialogFollowChatAction(it)()
                      }, alignment = Alignment.Center, color = Color(0xffffffff)
                  )
                }
              }
            }
            Row(
                modifier = Modifier
                    .padding(top = 32.sdp)
                    .fillMaxWidth()
                    .height(72.sdp)
                    .background(
                        color = Color(0xffeeeeee),
                        shape = RoundedCornerShape(37.sdp)
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
              YzInputEditText(
                  text = "",
                  modifier = Modifier
                      .padding(start = 24.sdp)
                      .weight(1f),
                  onValueChange = { },
                  style = TextStyle(color = Color(0xff333333), fontSize = 28.ssp),
                  style1 = TextStyle(color = Color(0xff999999), fontSize = 28.ssp),
                  placeholder = "",
                  maxLines = 1,
                  keyboardOptions = KeyboardOptions(
                      imeAction = ImeAction.Search
                  ),
                  keyboardActions = KeyboardActions { }
              )
              Image(
                  painterResource(id = R.mipmap.a), "",
                  Modifier
                      .padding(end = 18.sdp)
                      .size(36.sdp)
                      .clip(CircleShape)
              )
            }
          }
        }
      }
    }
  }
}
