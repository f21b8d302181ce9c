/*
 * Renders one supply or demand entry held in a fastjson JSONObject as a card. A Box stacks a
 * horizontal row of picture and text under a type badge pinned to its top end corner. Every field
 * is read straight from the object during composition, so the card shows whatever the object holds
 * when it recomposes. The view model is not read here; it is only passed on with the entry to
 * build the like icon's click behaviour.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

// One supply/demand entry: picture, title, goods, comment/like counters and a type badge in the top end corner
@Composable
internal fun SupplyDemandItem(supplyDemandInfo: JSONObject, viewModel: IndexTabVM) {
            // The Box lets the badge, declared after the row, draw on top of it. The Box has no
            // size of its own, so it wraps the full-width row, and the badge's TopEnd is the
            // card's outer top end corner.
            Box(){
            // The row's sdp(12) padding plus the image's sdp(24) start padding place the picture
            // sdp(36) in from the start edge.
            Row(
                verticalAlignment= Alignment.CenterVertically,
                modifier = Modifier
                .padding(sdp(12))
                .fillMaxWidth()
            ) {

                // Coil loads imgUrl asynchronously. FillBounds stretches the result to the fixed
                // sdp(176) square, so pictures that are not square are distorted rather than
                // cropped.
                Image(
                    painter = rememberImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(supplyDemandInfo.getYzString("imgUrl"))
                            .build()
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = sdp(24))
                        .size(sdp(176)),
                    contentScale = ContentScale.FillBounds
                )

                //描述
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
                    .padding(start = sdp(24))
                    .weight(1f)
                ) {

                    // The title is cut to two lines with an ellipsis. Its sdp(134) end padding,
                    // added to the row's sdp(12), keeps the text sdp(146) from the card's end,
                    // clear of the sdp(96) wide badge in that corner.
                    YzText(
                        text = supplyDemandInfo.getYzString("sdTitle"),
                        fontSize = ssp(28),
                        color = Color(0xFF333333),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        modifier = Modifier.padding(end = sdp(134))
                    )

                    // Only the title sets maxLines here. The goods line keeps the same sdp(134)
                    // end inset and sits sdp(8) below the title.
                    YzText(
                        text = supplyDemandInfo.getYzString("sdGoods"),
                        fontSize = ssp(24),
                        color = Color(0xFF999999),
                        modifier = Modifier.padding(end = sdp(134), top = sdp(8))
                    )


                    // In order, the row holds the reply icon and comment count, then the like icon
                    // and like count, then the creation time.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.padding(top = sdp(26))
                    ) {

                        Image(
                            painter = painterResource(R.mipmap.reply_0),
                            contentDescription = "",
                            modifier = Modifier.size(sdp(21), sdp(18))
                        )

                        // Counts come from getYzInt and are shown as plain integers with no
                        // grouping, so 1200 renders as 1200.
                        YzText(
                            text = supplyDemandInfo.getYzInt("commentNum").toString(),
                            fontSize = ssp(24),
                            color = Color(0xFF999999),
                            modifier = Modifier.padding(start = sdp(8))
                        )

                        // The icon follows isLike on the entry. SupplyDemandLikeModifierFactory
                        // builds the like click from the view model and this entry, and composed
                        // applies it to the icon.
                        Image(
                            painter = painterResource(if (supplyDemandInfo.getYzBoolean(
                                    "isLike"
                                )
                            ) R.mipmap.xihuan else R.mipmap.like_0),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = sdp(32))
                                .size(sdp(23), sdp(18))
                                .composed { SupplyDemandLikeModifierFactory(viewModel, supplyDemandInfo)(this) }
                        )

                        // weight(1f) gives the like count all the width the row has left, which
                        // pushes the creation time to the row's end.
                        YzText(
                            text = supplyDemandInfo.getYzInt("likeNum").toString(),
                            fontSize = ssp(24),
                            color = Color(0xFF999999),
                            modifier = Modifier
                                .padding(start = sdp(8))
                                .weight(1f)
                        )

                        // createTime is read with fastjson's own getString rather than a getYz
                        // helper and is shown exactly as stored, with no date formatting.
                        YzText(
                            text = supplyDemandInfo.getString("createTime"),
                            fontSize = ssp(20),
                            color = Color(0xFF999999),
                            modifier = Modifier
                        )
                    }
                }
            }
            // A supplyDemand value of 1 gives 求购 on green 0xFF5CC6A8; any other value, such as 2,
            // gives 供给 on yellow 0xFFF8D914. background comes after width and height, so it fills
            // the whole sdp(96) by sdp(44) box with sdp(8) rounded corners.
            YzText(
                text = if (supplyDemandInfo.getYzInt("supplyDemand") == 1) "求购" else "供给",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .width(sdp(96))
                    .height(sdp(44))
                    .background(
                        color = if (supplyDemandInfo.getYzInt("supplyDemand") == 1) Color(0xFF5CC6A8) else Color(0xFFF8D914),
                        shape = RoundedCornerShape(sdp(8))
                    ),
                fontSize = ssp(24),
                color = Color(0xFFFFFFFF),
                alignment = Alignment.Center
            )
            }
}
