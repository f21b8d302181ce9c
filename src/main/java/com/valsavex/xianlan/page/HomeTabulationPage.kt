/*
 * Renders the home article list as a scrolling column with one row per JSON object taken from the
 * view model's articleList. Each row has a text block on the left (title, source and browse count)
 * and a cover image on the right. Tapping a row opens an article-details page through YzUniUtil,
 * passing the article id as a query parameter. The scroll position is the only state remembered
 * here; the article data comes from the view model.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * 首页 图文
 */
@Composable
fun HomeTabulationPage(viewModel: IndexTabVM) {
    // Remembered so the list keeps its scroll offset across recompositions of this page.
    val scrollState = rememberLazyListState()

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        // The lazy list fills the whole outer column, so only the rows on screen are composed.
        LazyColumn(modifier = Modifier.fillMaxSize(), state = scrollState) {
            // The article array is converted to a list of JSONObject for items(); no key is given,
            // so rows are identified by their position in the list.
            items(viewModel.articleList.toJavaList(JSONObject::class.java)) { item ->
                val articleInfo = item
                // Bottom padding comes before height, so each row takes 188 sdp: 148 for content
                // plus a 40 sdp gap below it.
                Row(
                    modifier = Modifier
                        .padding(bottom = 40.sdp())
                        .fillMaxWidth()
                        .height(148.sdp())
                        // click without ripple indication
                        .composed {
                            // It is wrapped in composed so that remember runs in a composable
                            // context and each row gets its own interaction source.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // With fastjson, getIntValue gives 0 when "id" is absent, so a row
                                // with id 15 opens "pages/article-details/article-details?id=15",
                                // and a row without an id opens "...?id=0".
                                YzUniUtil.openPage(activity,"pages/article-details/article-details?id="+articleInfo.getIntValue("id"))
                            }
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Weight 1 gives the text block all the width left after the cover, which
                    // reserves 212 sdp (a 12 sdp gap plus a 200 sdp image).
                    Column(modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // Weight 1 lets the title fill the height above the source row, which
                        // pushes that row to the bottom of the block; titles longer than two lines
                        // end in an ellipsis.
                        YzText(
                            text = articleInfo.getYzString("articleTitle"),
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF333333),
                            fontSize = 28.ssp(),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // This row shows the source label, the view icon and the browse count.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Weight 1 on the source label pushes the icon and the count to the
                            // right edge.
                            YzText(
                                text = "来源:"+articleInfo.getYzString("articleAuthor"),
                                color = Color(0xFF999999),
                                fontSize = 24.ssp(),
                                modifier = Modifier.weight(1f)
                            )
                            Image(
                                painter = painterResource(R.mipmap.view),
                                modifier = Modifier
                                    .size(24.sdp(), 24.sdp()),
                                contentDescription = "")
                            // The browse count sits 8 sdp to the right of the icon.
                            YzText(
                                text = articleInfo.getYzInt("browseNum").toString(),
                                color = Color(0xFF999999),
                                fontSize = 24.ssp(),
                                modifier = Modifier
                                    .padding(start = 8.sdp())
                            )
                        }

                    }
                    // Coil loads the cover from the articleCover string into a fixed 200 by 148
                    // sdp box, which matches the row height.
                    Image(
                        painter = rememberImagePainter(data = articleInfo.getYzString("articleCover")),
                        modifier = Modifier
                            .padding(start = 12.sdp())
                            .width(200.sdp())
                            .height(148.sdp()),
                        contentDescription = "")

                }
            }
        }
    }
}
