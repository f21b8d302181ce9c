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

class VideoDetailsActivity : BaseActivity() {
    /**
     * The view model is a plain field, so its state lives and dies with this activity instance.
     */
    var viewModel: VideoDetailsActivityVM = VideoDetailsActivityVM()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an "id" extra no details are requested and the video area stays empty.
        val id = intent!!.getStringExtra("id")
        if (id != null) {
            viewModel.getUserVideoGetInfo(id)
        }
        // A missing "isPush" extra counts as false.
        val values = intent.getBooleanExtra("isPush", false)
        viewModel.setPush(values)
        // The follow list is only requested when a token is stored; SPUtils returns the empty
        // string for a missing key, so a never-saved token also skips it.
        if (SPUtils.getInstance().getString("token") != "") {
            viewModel.postMyFollowList()
        }
    }

    @Composable
    override fun ColumnScope.content() {
        FiltersDialog(
            viewModel = viewModel
        )
        // This runs on every recomposition, so setVideo_id is called again each time the screen
        // redraws, not once.
        val id = intent.getStringExtra("id")
        if (id != null) {
            viewModel.setVideo_id(id)
        }
        // The literal has no alpha byte, so its alpha is 0 and the colour is fully transparent
        // white.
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
        // Children of a Box draw in order, so the action column and text rows declared below sit
        // on top of the video. The left-side rows are stacked by bottom padding: title 52,
        // nickname 104, city 180, goods 256.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // This is null until the details have loaded, and the player is only composed after
            // that.
            val video = viewModel.getUserVideoGetInfo()
            if (video != null)
            {
                // Logs the URL on every recomposition while the video is present.
                Log.i("-=-=-=fffffvideo",video.getYzString("videoUrl"))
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
                // It is 14 taller than the 104 avatar. The 26 follow badge aligned to the bottom
                // spans 92 to 118, so it overlaps the avatar's lower edge by 12.
                Box(
                    modifier = Modifier
                        .width(104.sdp())
                        .height(118.sdp())
                ) {
                    Image(
                        painter = rememberImagePainter(viewModel.getUserVideoGetInfo()?.getYzString("headUrl")),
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
                                // The uni-app profile page receives the author's userId as a query
                                // parameter.
                                YzUniUtil.openPage(
                                    activity,
                                    "pages/personal-hm/personal-hm?id=" + viewModel.getUserVideoGetInfo()
                                        ?.getYzInt("userId")
                                )
                            },
                        contentScale = ContentScale.Crop
                    )

                    // Comparing with false hides the follow badge both when the user is already
                    // followed and while the details are still null.
                    if (viewModel.getUserVideoGetInfo()?.getYzBoolean("isFollow")==false){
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
                                   // Falls back to userId 0 when the details are absent at tap
                                   // time.
                                   viewModel.postAdduserFollowUser(viewModel.getUserVideoGetInfo()?.getYzInt("userId") ?: 0)
                                },
                            contentScale = ContentScale.Crop
                        )

                    }

                }
                // The icon follows the loaded isLike flag, so it only changes once the view model
                // updates the details.
                Image(
                    painter = painterResource(id = if (viewModel.getUserVideoGetInfo()?.getYzBoolean("isLike") == true) R.mipmap.xihuan else R.mipmap.like_02),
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
                            viewModel.postAddOrDelLikeVideo(
                                viewModel
                                    .getUserVideoGetInfo()?.getYzString("id")!!
                            )
                        }
                )
                YzText(
                    viewModel.getUserVideoGetInfo()?.getYzInt("likeNum").toString(),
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
                            // The comment panel opens first, then the list for this video is
                            // requested.
                            viewModel.setOpen_comment(true)
                            viewModel.getUserCommentVideoList(viewModel.getUserVideoGetInfo()?.getYzString("id")!!)
                        }
                )
                YzText(
                    viewModel.getUserVideoGetInfo()?.getYzInt("commentNum").toString(),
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
                            // The share sheet is flagged open, and its fields are filled from the
                            // current details, with empty strings for missing values.
                            viewModel.set_share(true)
                            viewModel.setTe_nickName(viewModel.getUserVideoGetInfo()?.getYzString("nickName")?:"")
                            viewModel.setTe_videoDesc(viewModel.getUserVideoGetInfo()?.getYzString("title")?:"")
                            viewModel.setTe_url(viewModel.getUserVideoGetInfo()?.getYzString("videoUrl")?:"")
                        }
                )
                YzText(
                    viewModel.getUserVideoGetInfo()?.getYzInt("shareNum").toString(),
                    Modifier.padding(top = 4.sdp()),
                    Color(
                        0xFFF5F5F5
                    ), 24.ssp()
                )
            }
            // The goods row is hidden only when goodsName reads exactly as the empty string.
            if (viewModel.getUserVideoGetInfo()?.getYzString("goodsName")!=""){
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
                    // A fixed 96-wide label sits inside the same 56-high pill as the goods name.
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
                    YzText(
                        viewModel.getUserVideoGetInfo()?.getYzString("goodsName")?:"", Modifier
                            .padding(start = 16.sdp(), end = 16.sdp()),
                        Color(
                            0xFFFFFFFF
                        ), 28.ssp(),
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        alignment = Alignment.Center
                    )
                }
            }
            // The city row is hidden under the same rule, exact empty string only.
            if (viewModel.getUserVideoGetInfo()?.getYzString("city")!=""){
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
                Image(
                    painter = painterResource(id = R.mipmap.location_01),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 12.sdp())
                )
                YzText(
                    viewModel.getUserVideoGetInfo()?.getYzString("city")?:"", Modifier
                        .padding(horizontal = 12.sdp(), vertical = 0.sdp()),
                    Color(
                        0xFFFFFFFF
                    ), 28.ssp(),
                    alignment = Alignment.Center
                )
            }
            }
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), bottom = 104.sdp())
                    .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                YzText(viewModel.getUserVideoGetInfo()?.getYzString("nickName")?:"", Modifier, Color(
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
                // A fixed 526 width with one line makes long titles end in an ellipsis instead of
                // wrapping under the action column.
                YzText(viewModel.getUserVideoGetInfo()?.getYzString("title")?:"", Modifier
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
