/*
 * Shows a video's comments as a bottom sheet inside a full-screen dialog, driven entirely by state
 * held on VideoSelectionTabVM. The dialog is composed only while open_comment is true. The system
 * dismiss, a tap outside the sheet and the close icon each clear that flag and reset
 * page_video_comment to 0. Rows come from userCommentVideoList as JSONObject entries and read
 * headUrl, nickName, comment, createTime, isLikeComment and likeNum by key. Below the list, a
 * load-more footer asks for further pages, and a one-line input bound to viewModel.comment sends
 * from either the keyboard or the send button.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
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
 * Holds no state of its own: every value it shows or changes lives on the passed view model, so
 * recomposition follows that model's observable fields.
 */
@Composable
fun FilterDialog(viewModel: VideoSelectionTabVM) {
    // When open_comment turns false, the whole Dialog leaves composition, which is how each of the
    // three close paths actually hides it.
    if (viewModel.open_comment) {
        // usePlatformDefaultWidth = false lets the content span the full window width, so the
        // outer Box below can cover the whole screen and catch taps outside the sheet.
        Dialog(
            onDismissRequest = {
                viewModel.open_comment = false
                viewModel.page_video_comment = 0
            },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // This full-screen Box is the tap-outside target. The sheet is aligned to its bottom,
            // and the space above the sheet closes the dialog when tapped.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clickable {
                        // Same two assignments as onDismissRequest and the close icon. Keeping
                        // them paired means page_video_comment is back at 0 however the dialog was
                        // closed.
                        viewModel.open_comment = false
                        viewModel.page_video_comment = 0
                    }
            ) {
                // Fixed sheet height budget: 40 top padding + 48 header + 860 list + 32 gap + 72
                // input + 40 bottom padding = 1092 sdp. Changing any of those sizes must stay
                // within the 1100 sdp here or the input row is pushed past the sheet's bottom
                // edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1100.sdp)
                        .align(Alignment.BottomEnd)
                        .background(
                            color = Color(0xFFFFFFFF),
                            shape = RoundedCornerShape(
                                topStart = 20.sdp,
                                topEnd = 20.sdp,
                                bottomEnd = 0.sdp,
                                bottomStart = 0.sdp
                            )
                        )
                        .composed {
                            // swallow clicks so the outer box does not close the dialog
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {}
                        }
                ) {
                    // A single 40 sdp padding applies to all four sides of the header, list and
                    // input row.
                    Column (
                        modifier = Modifier
                            .padding(40.sdp)
                    ) {
                        // The header row holds the comment count and the close icon.
                        Row(
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            // This Spacer and the count text each take weight 1 of the width left
                            // after the 48 sdp icon. The count therefore starts at about the
                            // middle of that space and is laid out from there, not centered on its
                            // own width.
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                            )

                            // The count is the size of the list loaded so far, converted afresh on
                            // each recomposition. It is not a server total, so it grows as more
                            // pages are appended.
                            YzText(
                                text = viewModel.userCommentVideoList.toJavaList(JSONObject::class.java).size.toString() + "条评论",
                                fontSize = 28.ssp,
                                textColor = Color(0xFF333333),
                                modifier = Modifier
                                    .weight(1f)
                            )

                            // The close icon uses no ripple (indication = null) and runs the same
                            // reset as the other close paths.
                            Image(
                                painter = painterResource(id = R.mipmap.cuowu_1),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(48.sdp)
                                    .composed {
                                        clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null
                                        ) {
                                            viewModel.open_comment = false
                                            viewModel.page_video_comment = 0
                                        }
                                    }
                            )
                        }
                        // The list is capped at 860 sdp and scrolls vertically. Every row is
                        // composed up front rather than lazily, so composition cost grows with the
                        // number of loaded comments.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(860.sdp)
                                .verticalScroll(rememberScrollState())
                        ) {
                            // Converts the model's list into JSONObject entries for this pass.
                            // Each row then reads its fields by string key, so the keys must match
                            // the data held by the model.
                            val listData = viewModel.userCommentVideoList.toJavaList(JSONObject::class.java)
                            // Rows follow list order. Each row has an avatar, a text column, and a
                            // like column at the end.
                            listData.forEach { userCommentVideoInfo ->
                                Row(
                                    verticalAlignment = Alignment.Top,
                                    modifier = Modifier
                                        .padding(top = 40.sdp)
                                        .fillMaxWidth()
                                ) {
                                    // Coil loads the headUrl string through the app's
                                    // LocalImageLoader. The result is cropped to fill a 72 sdp
                                    // circle.
                                    Image(
                                        painter = rememberImagePainter(
                                            request = ImageRequest.Builder(LocalContext.current)
                                                .data(
                                                    userCommentVideoInfo.getYzString(
                                                        "headUrl"
                                                    )
                                                )
                                                .build(),
                                            imageLoader = LocalImageLoader.current,
                                            onExecute = ImagePainter.ExecuteCallback.Default
                                        ),
                                        contentDescription = "",
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier
                                            .size(72.sdp)
                                            .clip(CircleShape)
                                    )
                                    // weight(1f) gives the text column all the width the avatar
                                    // and like column leave, pushing the like column to the far
                                    // end.
                                    Column(
                                        modifier = Modifier
                                            .padding(start = 24.sdp)
                                            .weight(1f)
                                    ) {
                                        YzText(
                                            text = userCommentVideoInfo.getYzString("nickName"),
                                            textColor = Color(0xFF999999),
                                            fontSize = 24.ssp
                                        )
                                        // The comment is limited to one line and ends in an
                                        // ellipsis when it is longer.
                                        YzText(
                                            text = userCommentVideoInfo.getYzString("comment"),
                                            modifier = Modifier
                                                .padding(top = 8.sdp),
                                            fontSize = 28.ssp,
                                            textColor = Color(0xFF333333),
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier
                                                .padding(top = 16.sdp)
                                                .composed {
                                                    clickable(
                                                        interactionSource = remember { MutableInteractionSource() },
                                                        indication = null
                                                    ) {}
                                                }
                                        ) {
                                            // Blankj TimeUtils parses the createTime string and
                                            // formats it as a span relative to the current time.
                                            // The label is only as right as that string's match
                                            // with the format the library expects.
                                            YzText(
                                                text = TimeUtils.getFriendlyTimeSpanByNow(
                                                    userCommentVideoInfo.getYzString(
                                                        "createTime"
                                                    )
                                                ),
                                                textColor = Color(0xFF999999),
                                                fontSize = 24.ssp
                                            )
                                        }
                                    }
                                    // The like icon sits above its count, both centered in a
                                    // narrow column.
                                    Column (
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // The isLikeComment flag only picks the icon: true gives
                                        // xihuan, anything else gives like_0. Tapping is handled
                                        // by filterDialogLikeClickable.
                                        Image(
                                            painter = painterResource(
                                                id = if (userCommentVideoInfo.getYzBoolean("isLikeComment")) R.mipmap.xihuan else R.mipmap.like_0
                                            ),
                                            contentDescription = "",
                                            contentScale = ContentScale.Fit,
                                            modifier = Modifier
                                                .size(40.sdp, 33.sdp)
                                                // The row's own JSONObject is passed, so the like
                                                // acts on this exact entry.
                                                .filterDialogLikeClickable(viewModel, userCommentVideoInfo)
                                        )

                                        // likeNum is shown as-is from the entry, so the number
                                        // changes only when that entry's value changes.
                                        YzText(
                                            text = userCommentVideoInfo.getYzInt("likeNum")
                                                .toString(),
                                            fontSize = 24.ssp,
                                            textColor = Color(0xFF999999),
                                        )
                                    }
                                }
                            }
                            // Leaves a 30 sdp gap between the last comment row and the load-more
                            // footer.
                            Spacer(
                                modifier = Modifier
                                    .height(30.sdp)
                            )

                            // The load-more footer sits after the last row inside the scroll area.
                            // hasMore.value decides whether it offers to load more, and loading
                            // goes through LoadNextCommentPage.
                            YzLoadMore(
                                isHasMore = viewModel.hasMore.value,
                                onLoadMore = {
                                    LoadNextCommentPage(viewModel)()
                                }
                            )
                        }
                        // The input row is a grey 72 sdp pill with a 37 sdp corner radius, which
                        // rounds the ends almost fully. It holds the text field and the send
                        // button.
                        Row (
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .padding(top = 32.sdp)
                                .fillMaxWidth()
                                .height(72.sdp)
                                .background(
                                    color = Color(0xFFEEEEEE),
                                    shape = RoundedCornerShape(37.sdp)
                                )
                        ) {
                            // Each keystroke writes straight to viewModel.comment, so the sending
                            // code reads the current text from the model. The field is limited to
                            // one line, and ImeAction.Done makes the keyboard show a Done key that
                            // triggers SubmitCommentAction.
                            YzInputEditText(
                                value = viewModel.comment,
                                textStyle = TextStyle(
                                    color = Color(0xFF333333),
                                    fontSize = 28.ssp
                                ),
                                onValueChange = {
                                    viewModel.comment = it
                                },
                                modifier = Modifier
                                    .padding(start = 24.sdp)
                                    .weight(1f),
                                feat = TextStyle(
                                    color = Color(0xFF999999),
                                    fontSize = 28.ssp
                                ),
                                placeholder = "",
                                maxLines = 1,
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                // The keyboard Done action and the send button both post the
                                // comment behind the login check, so input is sent the same way
                                // from either.
                                keyboardActions = KeyboardActions(SubmitCommentAction(viewModel)),
                            )

                            // The send button is a 120 by 72 sdp green pill whose only action
                            // comes from filterDialogCommentClickable with the same view model.
                            // Its height matches the input row, so the pill fills that row top to
                            // bottom.
                            YzText(
                                text = "发送",
                                fontSize = 32.ssp,
                                textColor = Color(0xFFFFFFFF),
                                textAlignment = Alignment.Center,
                                modifier = Modifier
                                    .width(120.sdp)
                                    .height(72.sdp)
                                    .background(
                                        color = Color(0xFF5CC6A8),
                                        shape = RoundedCornerShape(37.sdp)
                                    )
                                    .filterDialogCommentClickable(viewModel)
                            )
                        }
                    }
                }
            }
        }
    }
}
