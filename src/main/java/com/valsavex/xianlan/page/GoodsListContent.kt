/*
 * Adds one row per entry of the activity view model's goods list to a lazy column, and is itself a
 * function over LazyListScope, so a caller can pass it wherever a list-building lambda is
 * expected. Each row reads its JSON object by index and shows a cover image, the name, a line of
 * text, monthly sales and likes, a service tag and the price. The whole row, the add icon and the
 * purchase button are three separate click targets. Each one constructs a helper with the activity
 * and that same JSON object, then invokes it at once. The goods list is read when the column is
 * composed, so rows reflect whatever it holds at that moment.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

//直播间的商品列表
internal class GoodsListContent constructor(val activity: LivingActivity) :
    (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // The row count is the goods list size, so an empty list adds no rows; the lambda's index
        // runs from 0 to size minus one.
        lazyColumn.items(activity.viewModel.goodsList.size) {
            // This one object is looked up when the item is composed and is captured by all three
            // click handlers below.
            val jsonObject = activity.viewModel.goodsList.getJSONObject(it)
            Row(modifier = Modifier
                .padding(top = 30.sdp())
                .fillMaxWidth()
                .clickable {
                    // The action object is built fresh on each click and called immediately; it is
                    // not kept between clicks.
                    OpenProductDetails(activity, jsonObject)()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // The Coil painter loads the cover from the "goodsCover" string and is remembered
                // across recompositions of this item.
                val rememberImagePainter = rememberImagePainter(
                    data = jsonObject.getYzString("goodsCover"),
                )
                // The image takes a fixed 176 plus 24 of end padding, so the text column gets the
                // rest of the row width.
                Image(
                    rememberImagePainter,
                    "",
                    Modifier
                        .padding(end = 24.sdp())
                        .size(176.sdp()))
                Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                    // This text is limited to a single line with an ellipsis, so a long name is
                    // cut off instead of wrapping.
                    YzText(
                        text = jsonObject.getYzString("goodsName"),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF333333),
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 28.ssp(),
                        softWrap = false,
                        maxLines = 1)
                    YzText(
                        text = jsonObject.getYzString("goodsBirth"),
                        modifier = Modifier,
                        color = Color(0xFF999999),
                        fontSize = 20.ssp())
                    // Sales are read as a string and likes as an int; for example, "12" and 5 give
                    // "月售12  赞5", with two spaces between the parts.
                    YzText(
                        text = "月售${jsonObject.getYzString("salesNum")}  赞${
                            jsonObject.getYzInt("likeNum")
                        }",
                        modifier = Modifier,
                        color = Color(0xFF999999),
                        fontSize = 20.ssp())
                    // The tag is a fixed 100 by 32 box whatever the text length, with the text
                    // centred on a light blue background.
                    YzText(
                        text = jsonObject.getYzString("goodsService"),
                        modifier = Modifier
                            .width(100.sdp())
                            .height(32.sdp())
                            .background(Color(0xFFE0EEFF), RoundedCornerShape(4.sdp())),
                        color = Color(0xFF5BA5FF),
                        fontSize = 20.ssp(),
                        alignment = Alignment.Center)

                    // The price takes the remaining width through its weight, which pushes the
                    // icon and the button to the end of the row.
                    Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
                        YzText(
                            text = "￥${jsonObject.getYzString("price")}",
                            modifier = Modifier.weight(1f),
                            color = Color(0xFFFF4419),
                            fontSize = 26.ssp())
                        // This icon has its own clickable inside the clickable row, so a tap on it
                        // runs this handler and not the row's.
                        Image(painterResource(id = R.mipmap.add),
                            "",
                            Modifier
                                .padding(end = 16.sdp())
                                .size(48.sdp())
                                .clickable { SelectGoodsInfoSetter1(activity, jsonObject)() })
                        // The corner radius of 24 is half the height of 48, which gives a pill
                        // shape; its own clickable also takes taps ahead of the row's.
                        YzText(
                            text = "抢购",
                            modifier = Modifier
                                .width(120.sdp())
                                .height(48.sdp())
                                .background(Color(0xFFFF6058), RoundedCornerShape(24.sdp()))
                                .clickable {
                                    SelectGoodsInfoSetter2(activity, jsonObject)()
                                },
                            color = Color(0xFFFFFFFF),
                            fontSize = 28.ssp(),
                            alignment = Alignment.Center)

                    }

                }
            }

        }
    }

}
