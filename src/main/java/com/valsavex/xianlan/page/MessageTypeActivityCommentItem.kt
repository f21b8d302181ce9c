/*
 * Renders one entry of a lazy list of comment messages as a card with a round avatar, the
 * nickname, the prefixed comment text and the creation time, followed by a divider. The class
 * holds the whole list and is called once per list slot with that slot's index. Every displayed
 * value is read from the entry's JSON object by key. The avatar-and-text row gets its extra
 * behaviour from commentItemClickable, which is given the same entry.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

/**
 * Each element of items is expected to be a JSONObject, because invoke casts it without checking.
 */
class MessageTypeActivityCommentItem(private val  items: List<*> ) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An unchecked cast. An element of any other type throws ClassCastException, and an index
        // outside 0 until items.size throws IndexOutOfBoundsException.
        val info = items[index] as JSONObject

        // Padding comes before background in this chain, so the white fill covers only the inner
        // area and the 25.sdp side margins stay unpainted.
        Box(
            modifier = Modifier
                .padding(start = 25.sdp, end = 25.sdp, bottom = 20.sdp)
                .fillMaxWidth()
                .background(color = Color.White),

                    contentAlignment = Alignment.TopStart
        ) {

            Column(
                modifier = Modifier
                     .padding(bottom = 20.sdp)
                    .fillMaxWidth(),

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                Row(
                    modifier = Modifier
                       .padding(bottom = 15.sdp)
                        .fillMaxWidth()
                        .composed {
                            // composed runs this factory during composition for each element it is
                            // applied to. That lets the modifier built by commentItemClickable use
                            // remember and composition locals.
                            commentItemClickable(info)
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val headUrl = info.getYzString("headUrl")

                    // The request is built with the ambient Coil loader and context, so it shares
                    // that loader's configuration.
                    var imageLoader = LocalImageLoader.current
                    var context = LocalContext.current
                    var builder = coil.request.ImageRequest.Builder(context)
                        .data(headUrl)
                    builder.crossfade(true)
                    // head_01 is drawn while the avatar is still loading, and the loaded image
                    // then fades in because crossfade is on.
                    builder.placeholder(R.mipmap.head_01)
                    val painter = rememberImagePainter(builder.build(), imageLoader)

                    // The avatar is fixed at 70.sdp and clipped to a circle. Crop scales the image
                    // to fill that square before clipping, so it is never letterboxed.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .size(70.sdp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )

                    // weight(1f) gives the text column all row width left after the 70.sdp avatar,
                    // so long text is wrapped or ellipsized instead of pushing the avatar off
                    // screen.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = 15.sdp,
                                top = 15.sdp
                            )
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        val nickName = info.getYzString("nickName")
                        // The nickname is limited to one line and truncated with an ellipsis.
                        YzText(
                            text = nickName,
                            modifier = Modifier
                                .padding(
                                    bottom = 20.sdp
                                ),
                            color = Color(0xFF000000),
                            fontSize = 25.ssp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // A fixed label is prepended to the comment. The comment text has no
                        // maxLines, so it wraps over as many lines as it needs.
                        val commentText = "评论内容: ${info.getYzString("comment")}"
                        YzText(
                            text = commentText,
                            modifier = Modifier
                                .padding(
                                    bottom = 20.sdp
                                ),
                            color = Color(0xFF333333),
                            fontSize = 28.ssp,
                            overflow = TextOverflow.Ellipsis
                        )

                        // createTime is shown exactly as stored, with no date parsing or
                        // formatting.
                        val createTime = info.getYzString("createTime")
                        YzText(
                            text = createTime,
                            modifier = Modifier
                                .padding(
                                    top = 10.sdp,
                                    bottom = 10.sdp
                                ),
                            color = Color(0xFF999999),
                            fontSize = 22.ssp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }


                // The divider sits below the row, inside the column's 20.sdp bottom padding, and
                // separates this card from the next one.
                Divider(
                    Modifier
                        .height(1.sdp)
                        .fillMaxWidth()
                        .background(Color(0xFF999999))
                )

            }

        }
    }
}
