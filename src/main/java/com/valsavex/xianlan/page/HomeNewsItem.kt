/*
 * Renders one news article card for a lazy list from a list of JSON objects, chosen by index. The
 * card shows the article title, source, view count and cover image, all read from fixed JSON keys.
 * Tapping anywhere on the card passes the article's URL to WebActivity.openArticle. The composable
 * is an extension on LazyItemScope, so it is called from within a lazy list's item content.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.skydoves.landscapist.glide.GlideImage
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

internal class HomeNewsItem(private val items: List<JSONObject>,private val viewModel: IndexTabVM) {

    @Composable
    fun LazyItemScope.HomeNewsItem(index: Int) {
        // The index must lie in 0 until items.size, or List.get throws IndexOutOfBoundsException.
        // The card reads this one object and nothing else from the list.
        val articleItem = items[index]

        Row(
            modifier = Modifier
                .padding(bottom = 40.sdp())
                .fillMaxWidth()
                .height(148.sdp())
                .composed {
                    Modifier.noRippleClickable {
                        WebActivity.openArticle(null,articleItem.getYzString("articleUrl"))
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column whatever width is left after the cover's 12 of padding
            // and 200 of width.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // weight(1f) lets the title fill the column height above the source row, which
                // pushes that row to the bottom. Long titles are cut at two lines with an
                // ellipsis.
                YzText(
                    text = articleItem.getYzString("articleTitle"),
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF333333),
                    fontSize = 28.ssp(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) makes the source text fill the row, so the view icon and count
                    // sit at its end.
                    YzText(
                        text = "来源:"+articleItem.getYzString("articleAuthor"),
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF999999),
                        fontSize = 24.ssp(),
                    )
                    Image(
                        painter = painterResource(R.mipmap.view),
                        contentDescription = "",
                        modifier = Modifier.size(24.sdp(),24.sdp())

                    )
                    YzText(
                        text = articleItem.getYzInt("browseNum").toString(),
                        modifier = Modifier.padding(start = 8.sdp()),
                        color = Color(0xFF999999),
                        fontSize = 24.ssp(),
                    )
                }
            }
            // The cover's fixed 148 height matches the row height.
            GlideImage(
                imageModel = articleItem.getYzString("articleCover"),
                modifier = Modifier
                    .padding(start = 12.sdp())
                    .width(200.sdp())
                    .height(148.sdp()),
            )
        }
    }
}
