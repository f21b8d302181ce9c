/*
 * Shows a bottom sheet of comments inside a full-width dialog, driven entirely by fields of
 * VideoSelectionTabVM. The view model's follow_open_comment flag decides whether anything is
 * composed. Every close path clears that flag and sets page_follow_video_comment to 0. Comment
 * rows are rebuilt on each recomposition from followuserCommentVideoList, converted to JSONObject
 * entries. The load-more footer, the like icon, the keyboard Done action and the send button each
 * pass the view model to a function whose result is the action that runs. The private tap
 * modifiers come in two kinds: one only swallows taps so the sheet does not close when touched,
 * and the others run a handler.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.annotation.ExperimentalCoilApi
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.TimeUtils
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzLoadMore
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * Reads view-model state and writes back only three things: the open flag and page index when
 * closing, and the typed comment text. It composes nothing while follow_open_comment is false, and
 * the dialog stays up until the backdrop, the close icon or the dialog's own dismissal clears that
 * flag.
 */
@ExperimentalCoilApi
@Composable
fun FollowFilterDialog(viewModel: VideoSelectionTabVM) {
    if (viewModel.follow_open_comment) {
        // usePlatformDefaultWidth = false lets the content span the whole screen width, so the Box
        // below can act as a full-screen tap-to-close backdrop. Back press or an outside touch
        // clears the same two fields as the other close paths.
        Dialog(
            onDismissRequest = {
                viewModel.follow_open_comment = false
                viewModel.page_follow_video_comment = 0
            },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The backdrop fills the dialog and closes it on any tap that reaches it. The sheet
            // applies clickConsume, so taps inside it stop before they get here.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clickable {
                        viewModel.follow_open_comment = false
                        viewModel.page_follow_video_comment = 0
                    }
            ) {
                // The white sheet is pinned to the bottom at a fixed 1100 sdp with only its top
                // corners rounded. The 40 sdp padding above and below leaves 1020, of which the
                // list takes 860 and the input row 104 with its top padding, leaving 56 for the
                // header.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1100.sdp())
                        .align(Alignment.BottomEnd)
                        .background(
                            color = Color(0xffffffffL),
                            shape = RoundedCornerShape(20.sdp(), 20.sdp(), 0.sdp(), 0.sdp())
                        )
                        .clickConsume()
                ) {
                    Column(
                        modifier = Modifier.padding(
                            40.sdp()
                        )
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The spacer and the count text split the width equally, so the text
                            // starts at the row's midpoint rather than being centred. The close
                            // icon comes after both, at the right end.
                            Spacer(modifier = Modifier.weight(1f))
                            // Counts only the entries held in followuserCommentVideoList right
                            // now; with 20 loaded it reads 20条评论.
                            YzText(
                                text = viewModel.followuserCommentVideoList.toJavaList(
                                    JSONObject::class.java
                                ).size.toString() + "条评论",
                                modifier = Modifier.weight(1f),
                                color = Color(0xff333333L),
                                fontSize = 28.ssp()
                            )
                            // The close icon clears the same two fields as the dialog's own
                            // dismissal and the backdrop tap.
                            Image(
                                painter = painterResource(id = R.mipmap.cuowu_1),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(48.sdp())
                                    .clickClose {
                                        viewModel.follow_open_comment = false
                                        viewModel.page_follow_video_comment = 0
                                    }
                            )
                        }
                        // This is a plain scrolling Column, not a lazy list, so every loaded row
                        // is composed on each recomposition. The fixed 860 sdp height is what
                        // makes it scroll inside the sheet.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(860.sdp())
                                .verticalScroll(rememberScrollState())
                        ) {
                            // Each entry is read by key through the getYz helpers: headUrl,
                            // nickName, comment, createTime, isLikeComment and likeNum.
                            viewModel.followuserCommentVideoList.toJavaList(JSONObject::class.java)
                                .forEach { userCommentVideoInfo ->
                                    Row(
                                        modifier = Modifier
                                            .padding(top = 40.sdp())
                                            .fillMaxWidth()
                                    ) {
                                        // The avatar painter uses the image loader provided
                                        // through LocalImageLoader, and the image is cropped into
                                        // a 72 sdp circle.
                                        Image(
                                            painter = LocalImageLoader.current.let {
                                                rememberImagePainter(
                                                    data = userCommentVideoInfo.getYzString("headUrl"),
                                                    imageLoader = it,
                                                )
                                            },
                                            contentDescription = "",
                                            modifier = Modifier
                                                .size(72.sdp())
                                                .clip(CircleShape),
                                            contentScale = ContentScale.Crop
                                        )
                                        Column(
                                            modifier = Modifier
                                                .padding(start = 24.sdp())
                                                .weight(1f)
                                        ) {
                                            YzText(
                                                text = userCommentVideoInfo.getYzString("nickName"),
                                                color = Color(0xff999999L),
                                                fontSize = 24.ssp()
                                            )
                                            // Long comments are cut to a single line with an
                                            // ellipsis.
                                            YzText(
                                                text = userCommentVideoInfo.getYzString("comment"),
                                                modifier = Modifier.padding(top = 8.sdp()),
                                                color = Color(0xff333333L),
                                                fontSize = 28.ssp(),
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1
                                            )
                                            Row(
                                                modifier = Modifier
                                                    .padding(top = 16.sdp())
                                                    .clickConsume(),
                                                verticalAlignment = Alignment.CenterVertically,
                                            ) {
                                                // getFriendlyTimeSpanByNow turns the createTime
                                                // string into relative time text measured against
                                                // the current clock.
                                                YzText(
                                                    text = TimeUtils.getFriendlyTimeSpanByNow(
                                                        userCommentVideoInfo.getYzString(
                                                            "createTime"
                                                        )
                                                    ),
                                                    color = Color(0xff999999L),
                                                    fontSize = 24.ssp()
                                                )
                                            }
                                        }
                                        Column(
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            // isLikeComment chooses between the xihuan and like_0
                                            // images. The icon follows only the flag stored in the
                                            // entry, so it changes once that entry changes and the
                                            // sheet recomposes.
                                            Image(
                                                painter = painterResource(
                                                    id = if (userCommentVideoInfo.getYzBoolean("isLikeComment"))
                                                        R.mipmap.xihuan
                                                    else
                                                        R.mipmap.like_0
                                                ),
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .size(
                                                        40.sdp(),
                                                        33.sdp()
                                                    )
                                                    .clickLike {
                                                        // The whole item object is handed over, and its id
                                                        // is read when tapped.
                                                        LikeUserComment(
                                                            viewModel, userCommentVideoInfo
                                                        )()
                                                    }
                                            )
                                            // Prefixing an empty string turns the int from
                                            // getYzInt into text, so 12 becomes "12".
                                            YzText(
                                                text = "" + userCommentVideoInfo.getYzInt("likeNum"),
                                                color = Color(0xff999999L),
                                                fontSize = 24.ssp(),
                                            )
                                        }
                                    }
                                }
                            Spacer(modifier = Modifier.height(30.sdp()))

                            // hasMore is cast directly to Boolean from the view model's state
                            // value. onLoadMore builds the action from PageUpAndLoadFollowComments
                            // and runs it at once.
                            YzLoadMore(
                                hasMore = viewModel.hasMore.value as Boolean,
                                onLoadMore = { PageUpAndLoadFollowComments(viewModel)() }
                            )
                        }

                        // The 37 sdp corner radius is just over half the 72 sdp height, so both
                        // ends of the pill render fully rounded.
                        Row(
                            modifier = Modifier
                                .padding(top = 32.sdp())
                                .fillMaxWidth()
                                .height(72.sdp())
                                .background(
                                    color = Color(0xffeeeeeeL),
                                    shape = RoundedCornerShape(37.sdp())
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The field is controlled by viewModel.comment. Each keystroke writes
                            // the new text back, and the next recomposition shows what is stored
                            // there.
                            YzInputEditText(
                                value = viewModel.comment,
                                modifier = Modifier
                                    .padding(start = 24.sdp())
                                    .weight(1f),
                                onValueChange = {
                                    viewModel.comment = it
                                },
                                textStyle = TextStyle(
                                    color = Color(0xff333333L),
                                    fontSize = 28.ssp()
                                ),
                                placeholderStyle = TextStyle(
                                    color = Color(0xff999999L),
                                    fontSize = 28.ssp()
                                ),
                                placeholder = "",
                                maxLines = 1,
                                keyboardOptions = KeyboardOptions(
                                    imeAction = ImeAction.Done
                                ),
                                // Pressing Done on the keyboard posts the comment behind the login
                                // check, as the send button does.
                                keyboardActions = KeyboardActions(SubmitLoginGuardedComment(viewModel))
                            )
                            // The send button runs LoginGuardedFollowComment, which is a different
                            // function from the SubmitLoginGuardedComment used by the Done key.
                            // Both receive only the view model, which holds the typed text in
                            // comment.
                            YzText(
                                text = "发送",
                                modifier = Modifier
                                    .width(120.sdp())
                                    .height(72.sdp())
                                    .background(
                                        color = Color(0xff5cc6a8L),
                                        shape = RoundedCornerShape(37.sdp())
                                    )
                                    .clickSend {
                                        LoginGuardedFollowComment(viewModel)()
                                    },
                                color = Color(0xffffffffL),
                                fontSize = 32.ssp(),
                                alignment = Alignment.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

// Swallows taps so they don't fall through to the dismissing background.
private fun Modifier.clickConsume() =
    composed(
        factory = {
            this.then(
                Modifier
                    .pointerInput(Unit) {
                        // An empty handler is enough here. The detector consumes the pointer
                        // changes of the tap, and the backdrop's clickable ignores changes that
                        // are already consumed.
                        detectTapGestures { }
                    })
        }
    )

/**
 * Runs onClick when the close icon is tapped. wrapContentSize before pointerInput sizes the touch
 * area to the measured content and centres it in the space set earlier. The detector is keyed on
 * Unit, so it starts once and keeps calling the onClick captured then, even if a later
 * recomposition passes a new lambda.
 */
private fun Modifier.clickClose(onClick: () -> Unit) =
    composed(
        factory = {
            this.then(
                Modifier
                    .wrapContentSize(Alignment.Center)
                    .pointerInput(Unit) {
                        detectTapGestures {
                            onClick()
                        }
                    })
        }
    )

/**
 * Works like clickClose, for the send button. After the 120 by 72 sdp size and background,
 * wrapContentSize centres the tap area on the wrapped content. It is also keyed on Unit, so it
 * keeps the first onClick it received.
 */
private fun Modifier.clickSend(onClick: () -> Unit) =
    composed(
        factory = {
            this.then(
                Modifier
                    .wrapContentSize(Alignment.Center)
                    .pointerInput(Unit) {
                        detectTapGestures {
                            onClick()
                        }
                    })
        }
    )

/**
 * Keyed on onClick, so a reused row's detector restarts with the item the row shows now.
 */
private fun Modifier.clickLike(onClick: () -> Unit) =
    composed(
        factory = {
            this.then(
                Modifier
                    .wrapContentSize(Alignment.Center)
                    .pointerInput(onClick) {
                        // Because wrapContentSize comes after the 40 by 33 sdp size, the tap area
                        // matches the icon and is centred on it.
                        detectTapGestures {
                            onClick()
                        }
                    })
        }
    )
