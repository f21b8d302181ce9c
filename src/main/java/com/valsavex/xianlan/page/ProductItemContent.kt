/*
 * Draws one entry of the live room's goods list as a Compose lazy-list item, taking the product
 * JSON object at the given index from the activity's view model. Each field (cover, name,
 * goodsBirth, salesNum, likeNum, goodsService, price) is read from that object by key through
 * getYzString or getYzInt. A single isExplain value decides two things: whether an overlay badge
 * appears on the cover, and which colours the "讲解" button uses. The button's click handler is a
 * ProductDialogExplainAction built from the same JSON object and the same activity, so the
 * displayed row and the action always refer to one product instance.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * One entry of the goods list shown in the live-room product dialog.
 */
internal class ProductItemContent(private val activity: StartLiveActivity) {

    /**
     * Because this is an operator extension on LazyItemScope, a caller needs both this object and
     * a LazyItemScope in scope, for example with(content) { invoke(i) } inside an items block. The
     * index must be a valid position in goodsList, since it is passed straight to getJSONObject
     * with no bounds check here. isExplain is tested two ways: the badge needs exactly 1, while
     * the button is white on red only for exactly 0. Any other value, such as 2, therefore gives
     * no badge and the grey button.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The object is read fresh on every composition and not remembered. The row therefore
        // shows whatever sits at this index when it recomposes, and the click action captures that
        // same instance.
        val productItem = activity.viewModel.goodsList.getJSONObject(index)
        // The image box is a fixed 176 sdp square with a 24 sdp gap after it. The text Column
        // takes the rest of the width through weight(1f), which is why the one-line name can be
        // cut off with an ellipsis. Inside the price Row, the price text also takes weight(1f),
        // which pushes the 120 by 48 sdp button, with 24 sdp corners (half its height, so a pill
        // shape), to the right edge.
        Row(modifier = Modifier
            .padding(top = sdp(30))
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Box(modifier = Modifier.padding(end = sdp(24)).size(sdp(176)),
                    contentAlignment = Alignment.TopStart, content = {
                        Image(
                            modifier = Modifier.fillMaxSize(),
                            painter = rememberImagePainter(getYzString(productItem, "goodsCover")),
                            contentDescription = "",
                            contentScale = ContentScale.FillBounds,
                        )
                        //isExplain 0-没有讲解 1-正在讲解
                        if (getYzInt(productItem, "isExplain") == 1) {
                            // Modifier order sets the geometry. The first padding of 6 sdp is
                            // applied outside the background, so the pill sits 6 sdp in from the
                            // cover's top-left corner. The background is 50% transparent black
                            // (alpha 0x80), and its corner radius of 16 sdp is half the 32 sdp
                            // height, so both ends are fully round. The last padding of 18 sdp is
                            // inside the background, so it only spaces the green dot and the label
                            // away from the pill's edges.
                            Row(modifier = Modifier
                                .padding(sdp(6))
                                .height(sdp(32))
                                .background(Color(0X80000000), RoundedCornerShape(sdp(16)))
                                .padding(horizontal = sdp(18)),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                                content = {
                                    Box(modifier = Modifier
                                        .size(sdp(8))
                                        .background(Color(0XFF27DA08), CircleShape))
                                    YzText(
                                        text = "正在讲解",
                                        color = Color(0XFFFFFFFF),
                                        textSize = ssp(20)
                                    )
                                })
                        }
                    })
                Column(modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        YzText(text = getYzString(productItem, "goodsName"),
                            color = Color(0XFF333333),
                            modifier = Modifier.fillMaxWidth(),
                            textSize = ssp(28),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis)
                        YzText(
                            text = getYzString(productItem, "goodsBirth"),
                            color = Color(0XFF999999),
                            modifier = Modifier,
                            textSize = ssp(20)
                        )
                        YzText(
                            text = "月售${getYzString(productItem, "salesNum")}  赞${
                                getYzInt(
                                    productItem,
                                    "likeNum"
                                )
                            }",
                            color = Color(0XFF999999),
                            modifier = Modifier,
                            textSize = ssp(20)
                        )
                        YzText(
                            text = getYzString(productItem, "goodsService"),
                            color = Color(0xFF5BA5FF),
                            modifier = Modifier
                                .width(sdp(100))
                                .height(sdp(32))
                                .background(Color(0XFFE0EEFF), RoundedCornerShape(sdp(4))),
                            textSize = ssp(20),
                            textAlign = Alignment.Center,
                        )
                        Row(modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                            content = {
                                YzText(
                                    text = "￥${getYzString(productItem, "price")}",
                                    color = Color(0XFFFF4419),
                                    modifier = Modifier.weight(1f),
                                    textSize = ssp(26)
                                )

                                YzText(text = "讲解",
                                    color = if (getYzInt(productItem, "isExplain") == 0) Color.White else Color(
                                        0XFFDFDFDD
                                    ),
                                    modifier = Modifier
                                        .width(sdp(120))
                                        .height(sdp(48))
                                        .background(
                                            if (getYzInt(productItem,
                                                    "isExplain") == 0) Color(0XFFFF6058) else Color(
                                                0XFFF5F5F5
                                            ), RoundedCornerShape(sdp(24))
                                        )
                                        .clickable(
                                            onClick = ProductDialogExplainAction(
                                                item = productItem, activity = activity
                                            )
                                        ),
                                    textAlign = Alignment.Center,
                                    textSize = ssp(28))
                            })
                    })
            })
    }
}
