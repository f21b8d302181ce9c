/*
 * Renders one entry of a lazy list of like-type messages: a circular avatar loaded through Coil,
 * the sender's nickname, a text chosen from the item's type and likeType, and its creation time,
 * with a divider underneath. The entry is picked from items by index, and each field is read from
 * that JSONObject by key. The same item is also handed to likeItemClickable and LikeItemModifier.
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest

import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.utils.StringUtil
import com.valsavex.xianlan.R

@Composable
fun LazyItemScope.MessageTypeLikeItem(items: List<JSONObject>, index: Int) {
    // index must lie in 0 until items.size, otherwise the list lookup throws.
    val item = items[index]
    val contentStart=sdp(25)
    val contentEnd=sdp(25)
    // Padding comes before background and likeItemClickable, so the white fill and the click area
    // both stop at the 25-unit side insets and the 20-unit bottom gap.
    Box(
        modifier = Modifier
            .padding(start = contentStart, end = contentEnd, bottom = sdp(20))
            .fillMaxWidth()
            .background(color = Color.White)
            .likeItemClickable(item),
        contentAlignment = Alignment.TopStart
    ) {
        // The 20-unit bottom padding leaves white space below the divider inside the box. The
        // box's own bottom padding then adds another gap outside the white area.
        Column(
            modifier = Modifier
                .padding(bottom =sdp(20))
                .fillMaxWidth(),
            Arrangement.Top, Alignment.Start
        ){
            // LikeItemModifier(item) is chained after padding and width, so it applies to the
            // already padded, full-width row.
            Row(
                modifier = Modifier
                    .padding(bottom = sdp(15))
                    .fillMaxWidth()
                    .then(LikeItemModifier(item)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // headUrl is passed to Coil as-is. The placeholder mipmap is shown until the
                // request finishes.
                val headUrl= item.getYzString("headUrl")
                //Coil图片获取
                val imageLoader = LocalImageLoader.current
                // The painter reuses the loader from the composition's LocalImageLoader instead of
                // building a new one.
                val imagePainter = rememberImagePainter(
                    request = ImageRequest.Builder(LocalContext.current)
                        .data(headUrl)// 图片Url
                        .crossfade(true)// 加载动画
                        .placeholder(R.mipmap.head)// 加载时得图片
                        .build(),// 构建器
                    imageLoader = imageLoader// 图片加载器
                )
                // Crop fills the 70-unit square before the circle clip, so non-square avatars are
                // cut rather than letterboxed.
                Image(
                    painter = imagePainter,
                    contentDescription = "",
                    modifier = Modifier
                        .size(sdp(70))
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )

                // weight(1f) gives this column the width left after the 70-unit avatar, so long
                // text ellipsizes instead of overflowing the row.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start =sdp(15), top = sdp(15))
                        .fillMaxHeight(),
                    Arrangement.Top, Alignment.Start
                ) {
                    val nickName= item.getYzString("nickName")
                    YzText(
                        text = "$nickName",
                        modifier = Modifier.padding(bottom = sdp(20)),
                        color = Color.Black,
                        fontSize = ssp(25),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Both integer fields go through StringUtil.getTypeString. This text sets no
                    // maxLines, so unlike the nickname and time it can wrap over several lines.
                    val string=StringUtil.getTypeString(item.getYzInt("type"),item.getYzInt("likeType"))
                    YzText(
                        text = "$string",
                        modifier = Modifier.padding(bottom = sdp(20)),
                        color = Color(0xff333333),
                        fontSize = ssp(30),
                        overflow = TextOverflow.Ellipsis,
                    )
                    // createTime is shown as stored, with no formatting in this function.
                    val createTime= item.getYzString("createTime")
                    YzText(
                        text = "${createTime}",
                        modifier = Modifier.padding(bottom = sdp(15)),
                        color = Color(0xff999999),
                        fontSize = ssp(22),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }

            }

            // The divider is the column's last child, so it sits under the avatar row and is drawn
            // as a 1-unit grey line.
            Divider(
                modifier = Modifier
                    .height(sdp(1))
                    .fillMaxWidth()
                    .background(Color(0xff999999))
            )
        }
    }
}
