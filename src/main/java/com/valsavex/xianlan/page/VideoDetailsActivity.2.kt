package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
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
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

/**
 * Hosts two bottom sheets, one for comments and one for sharing. Each is shown while its
 * view-model flag is true.
 */
@Composable
fun FiltersDialog(viewModel: VideoDetailsActivityVM) {
  if (viewModel.open_comment) {
    Dialog(onDismissRequest = {
      viewModel.open_comment = false
    },properties = DialogProperties(usePlatformDefaultWidth = false)) {
      // With usePlatformDefaultWidth = false this box covers the whole window, so it works as a
      // tappable backdrop behind the bottom sheet.
      Box(modifier = Modifier
          .fillMaxWidth()
          .fillMaxHeight().clickable {
            // Backdrop taps go through filtersDialogDismiss, whereas onDismissRequest only clears
            // open_comment.
            filtersDialogDismiss(viewModel)
          }) {
        // Pinned to the bottom of the backdrop, with only the top corners rounded.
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
              // With equal weights, the spacer and the count split the width left of the close
              // icon. The count therefore starts at the midpoint of that space rather than being
              // centered.
              Spacer(modifier = Modifier.weight(1f))
              // Counts only the entries currently held in userCommentVideoList. The list is
              // converted again for the rows below on every recomposition.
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
                        filtersDialogClose(viewModel)
                      }
              )
            }
            // verticalScroll composes every comment at once, unlike a lazy list. The fixed 380.sdp
            // height leaves room for the header and the input row inside the 630.sdp sheet.
            Column(modifier = Modifier
                .fillMaxWidth()
                .height(380.sdp)
                .verticalScroll(rememberScrollState())) {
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
                      // The string overload parses createTime with the utility's default date
                      // pattern, so the value must be in that format.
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
                    Image(
                        painter = painterResource(
                            id = if (it.getYzBoolean("isLikeComment"))
                              R.mipmap.xihuan else R.mipmap.like_0
                        ),
                        "",
                        modifier = Modifier
                            .size(40.sdp, 33.sdp)
                            .clickable {
                              // Inside clickable the lambda takes no parameter, so it is still the
                              // forEach element here. Each row's like icon passes its own comment
                              // object.
                              filtersDialogLike(viewModel, it)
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
              // The load-more trigger sits after the last comment, inside the same scroll area.
              // Reading hasMore.value here makes the sheet recompose when it changes.
              YzLoadMore(
                  hasMore = viewModel.hasMore.value,
                  onLoadMore = {
                    filtersDialogLoadMore(viewModel)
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
              // Bound to viewModel.comment. The IME key is shown as search, and pressing it calls
              // filtersDialogSearch.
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
                    filtersDialogSearch(viewModel)
                  }
              )
            }
          }
        }
      }
    }
  }
  // Checked independently of open_comment, so if both flags are true both dialogs are shown, with
  // this one composed last.
  if (viewModel.is_share) {
    Dialog(onDismissRequest = { viewModel.is_share = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
      Box(modifier = Modifier
          .fillMaxWidth()
          .fillMaxHeight().clickable {
            // Tapping outside the sheet goes through filtersDialogDismiss, whereas
            // onDismissRequest only clears is_share.
            filtersDialogDismiss(viewModel)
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
            // A short rounded Divider serves as the sheet's handle bar. No gesture is attached to
            // it.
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
              // The horizontal padding on the first icon sets the gap before it and the gap
              // between the two share icons.
              Image(
                  painterResource(id = R.mipmap.weixin_0), "",
                  Modifier
                      .padding(40.sdp, 0.sdp)
                      .size(128.sdp, 136.sdp)
                      .clickable {
                        filtersDialogWeixin(viewModel)
                      }
              )
              Image(
                  painterResource(id = R.mipmap.pengyouquan_0), "",
                  Modifier
                      .size(128.sdp, 136.sdp)
                      .clickable {
                        filtersDialogMoments(viewModel)
                      }
              )
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(380.sdp)
                    .verticalScroll(rememberScrollState())
            ) {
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
                        // it is this row's entry from myFollowList. The share call gets only that
                        // object, not the view model.
                        filtersDialogShare(it)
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
