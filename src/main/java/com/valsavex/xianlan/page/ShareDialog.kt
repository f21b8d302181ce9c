/*
 * Shows a bottom-sheet share dialog for a video, driven entirely by fields on VideoSelectionTabVM.
 * While is_share is true, it draws a full-screen dialog. The sheet at the bottom offers two WeChat
 * share buttons and a scrolling list of followed users, each with its own share button, above an
 * input row. The WeChat buttons share te_url, te_nickName and te_videoDesc, bump a local share
 * count and re-fetch the video info. The per-user button sends te_url as a chat text message and
 * closes the dialog by clearing is_share.
 */
package com.valsavex.xianlan.page

import android.graphics.BitmapFactory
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.ice.compose.activity
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.share.YzWechatShare
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.VideoSelectionTabVM

@Composable
fun ShareDialog(
    viewModel: VideoSelectionTabVM
) {
    // The whole dialog exists only while is_share is true. Every close path just sets it to false,
    // and the dialog leaves the composition on the next recomposition that reads the new value.
    if (viewModel.is_share) {
        // Turning off usePlatformDefaultWidth lets the dialog content span the full screen width,
        // so the sheet can reach both edges.
        Dialog(
            onDismissRequest = remember(viewModel) { {
                viewModel.is_share =false
            } }, properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // This box fills the whole dialog window and acts as the scrim. A tap anywhere outside
            // the sheet lands on its clickable and closes the dialog.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clickable(
                        onClick =remember(viewModel) { {
                            // Dismissing here has the same effect as the back-press path in
                            // onDismissRequest; both only clear is_share.
                            viewModel.is_share =false
                        } }
                    ),
            ) {
                // The sheet is a fixed 630 sdp tall and anchored to the bottom of the box. Only
                // its two top corners are rounded (20 sdp); the bottom corners are 0 because they
                // sit on the screen edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(630.sdp())
                        .align(Alignment.BottomEnd)
                        .background(
                        Color(0XFFFFFFFF),
                        RoundedCornerShape(
                            20.sdp(),
                            20.sdp(),
                            0.sdp(),
                            0.sdp()
                        )
                    ).composed {
                            // swallows clicks so the sheet does not dismiss the dialog
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {}
                            )
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A 40 sdp padding on every side insets all sheet content. Centering
                    // horizontally is what puts the short handle bar below in the middle.
                    Column(
                        modifier = Modifier
                            .padding(40.sdp()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // This draws a small grey rounded bar (64 by 8 sdp) as the sheet's handle.
                        // It is purely visual and has no drag or click behavior.
                        Divider (
                            color = Color(0XFFD8D8D8),
                            modifier = Modifier
                                .padding(horizontal = 0.sdp(), vertical = 8.sdp())
                                .height(8.sdp())
                                .width(64.sdp())
                                .clip(RoundedCornerShape(4.sdp()))
                        )
                        // This row holds the two WeChat targets, each a 128 by 136 sdp image. The
                        // second image is pushed 40 sdp to the right of the first.
                        Row(
                            modifier = Modifier
                                .padding(top = 40.sdp())
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // 分享微信
                            Image(
                                painter = painterResource(id = R.mipmap.weixin_0),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(128.sdp(), 136.sdp())
                                    .composed {
                                        // The logo bitmap is decoded from resources and converted
                                        // to bytes anew on every tap, then passed as the share
                                        // thumbnail. Unlike the follow-list share, this path does
                                        // not clear is_share, so the dialog stays open after
                                        // sharing.
                                        clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = {
                                                YzWechatShare.shareWebUrl(
                                                    viewModel.te_url,
                                                    viewModel.te_nickName,
                                                    viewModel.te_videoDesc,
                                                    ConvertUtils.bitmap2Bytes(
                                                        BitmapFactory.decodeResource(
                                                            activity.resources,
                                                            R.mipmap.home_logo
                                                        )
                                                    )
                                                )
                                                if (viewModel.share_video_type==1){
                                                    // This updates the cached video entry in place so
                                                    // the displayed count changes without a reload. For
                                                    // example, shareNum 3 becomes 4. share_video_type
                                                    // picks the list: 1 means userVideoList, 2 means
                                                    // myFollowUserVideoList, and any other value skips
                                                    // the update. share_video_page must be a valid index
                                                    // into the chosen list.
                                                    viewModel.userVideoList
                                                        .getJSONObject(viewModel.share_video_page)
                                                        .put("shareNum",viewModel.userVideoList
                                                            .getJSONObject(viewModel.share_video_page)
                                                            .getYzInt("shareNum")+1)
                                                }else if(viewModel.share_video_type==2){
                                                    // This is the same read-then-put increment as above,
                                                    // on the followed-users video list at the same page
                                                    // index.
                                                    viewModel.myFollowUserVideoList
                                                        .getJSONObject(viewModel.share_video_page)
                                                        .put("shareNum",viewModel.myFollowUserVideoList
                                                            .getJSONObject(viewModel.share_video_page)
                                                            .getYzInt("shareNum")+1)
                                                }
                                                if(viewModel.video_id!=null)viewModel.getUserVideoGetInfo(viewModel.video_id!!)
                                            }
                                        )
                                    },

                                )
                            // 分享朋友圈
                            Image(
                                painter = painterResource(id = R.mipmap.pengyouquan_0),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 40.sdp())
                                    .size(128.sdp(), 136.sdp())
                                    .composed {
                                        // This is the same call as the first button except for the
                                        // trailing argument 1. This path leaves shareNum untouched
                                        // and only re-fetches the video info when video_id is set.
                                        clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = {
                                                YzWechatShare.shareWebUrl(
                                                    viewModel.te_url,
                                                    viewModel.te_nickName,
                                                    viewModel.te_videoDesc,
                                                    ConvertUtils.bitmap2Bytes(
                                                        BitmapFactory.decodeResource(
                                                            activity.resources,
                                                            R.mipmap.home_logo
                                                        )
                                                    ),
                                                    1
                                                )
                                                if(viewModel.video_id!=null)viewModel.getUserVideoGetInfo(viewModel.video_id!!)
                                            }
                                        )
                                    },

                                )
                        }
                        // The follow list takes the height left over with its own scroll, so a long list
                        // never pushes the input row off the sheet.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // myFollowList is converted to a fresh list of JSONObject on each
                            // recomposition, producing one row per followed user. An empty list
                            // leaves the scroll area blank.
                            for (data in viewModel.myFollowList.toJavaList(JSONObject::class.java)) {
                                Row(
                                    modifier = Modifier
                                        .padding(top = 40.sdp())
                                        .fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // Coil loads the avatar from the entry's headUrl. It is drawn
                                    // at 72 sdp, center-cropped and clipped to a circle, so
                                    // non-square images fill the circle without distortion.
                                    val painter = rememberImagePainter(data = data.getYzString("headUrl"))
                                    Image(
                                        modifier = Modifier
                                            .size(
                                                72.sdp()
                                            )
                                            .clip(
                                                CircleShape
                                            ),
                                        painter = painter,
                                        contentDescription = "",
                                        contentScale = ContentScale.Crop
                                    )
                                    // Giving the nickname weight 1 lets it take all width left
                                    // over between the avatar and the fixed 96 sdp button, which
                                    // keeps every button aligned at the row's right end.
                                    YzText(
                                        text = data.getYzString("nickName"),
                                        fontSize = 32.ssp(),
                                        color = Color(0XFF333333),
                                        modifier = Modifier
                                            .padding(start = 16.sdp())
                                            .weight(1.0f)

                                    )
                                    // Each row gets its own 96 by 48 sdp green share button, bound
                                    // to that row's data entry through the loop variable.
                                    YzText(
                                        text = "分享",
                                        fontSize = 28.ssp(),
                                        color = Color(0XFFFFFFFF),
                                        textAlign = Alignment.Center,
                                        modifier = Modifier
                                            .width(96.sdp())
                                            .height(48.sdp())
                                            .background(
                                                Color(0XFF5CC6A8),
                                                RoundedCornerShape(8.sdp())
                                            )
                                            .composed {
                                                // The conversation target is followUserId converted
                                                // to a string; for example, 1024 becomes "1024". The
                                                // message body is te_url. The toast and the dialog
                                                // close happen right after sendMessage is called, in
                                                // that order, without waiting on any result in this
                                                // code.
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = {
                                                        EMClient.getInstance().chatManager().sendMessage(
                                                            EMMessage.createTxtSendMessage(
                                                                viewModel.te_url,
                                                                data.getYzInt("followUserId").toString()
                                                            )

                                                        )
                                                        ToastUtils.showShort("分享成功!")
                                                        viewModel.is_share=false
                                                    }
                                                )
                                            }

                                    )
                                }
                            }
                        }
                        // The input row sits below the weighted list, so it stays at the bottom of
                        // the sheet. Its 37 sdp corner radius is about half its 72 sdp height,
                        // which gives it fully rounded, pill-shaped ends.
                        Row(
                            modifier = Modifier
                                .padding(top = 32.sdp())
                                .fillMaxWidth()
                                .height(72.sdp())
                                .background(
                                    Color(0XFFEEEEEE),
                                    RoundedCornerShape(37.sdp())
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            YzInputEditText(
                                value = "",
                                placeholder = "",
                                onValueChange = {},
                                textStyle = TextStyle(
                                    color = Color(0XFF333333),
                                    fontSize = 28.ssp()
                                ),
                                placeholderStyle = TextStyle(
                                    color = Color(0XFF999999),
                                    fontSize = 28.ssp()
                                ),
                                maxLines = 1,
                                modifier = Modifier
                                    .padding(start = 24.sdp())
                                    .weight(1.0f),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                keyboardActions = KeyboardActions(onAny = {})
                            )


                            Image(
                                painter = painterResource(id = R.mipmap.a),
                                contentDescription = "",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .padding(end = 18.sdp())
                                    .size(36.sdp())
                                    .clip(CircleShape)
                            )


                        }
                    }
                }
            }
        }
    }
}
