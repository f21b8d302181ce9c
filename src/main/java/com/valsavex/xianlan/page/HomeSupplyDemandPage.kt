/*
 * Shows the home supply-and-demand feed held by an IndexTabVM in two ways: a paged lazy list and a
 * plain loop of cards. HomeSupplyDemandPage resets the view model's paging to page 1 when it
 * enters composition and requests the list. It then asks for the next page whenever
 * LoadMoreListHandler calls its onLoadMore callback while hasMore is true. Both composables read
 * viewModel.supplyDemandList, convert it to JSONObject entries and draw each entry's fields by
 * key. Loading and like toggling are left to view model calls.
 */
package com.valsavex.xianlan.page

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * The list's scroll state is shared by the LazyColumn and LoadMoreListHandler, so the handler is
 * given the same state the list scrolls with.
 */
@Composable
fun HomeSupplyDemandPage(viewModel: IndexTabVM) {
    // The state is remembered, so the scroll position survives recomposition.
    val state: LazyListState = rememberLazyListState()
    // Keyed on Unit, this block runs once each time the page enters composition, not on every
    // recomposition, so leaving and coming back starts again from page 1.
    LaunchedEffect(Unit) {
        Log.i(
            "-=-=-=-=4t4t4t",
            "LaunchedEffect进入了===" + viewModel.tabIndex + "::供需信息viewModel.isHomeTabHangQing::" + viewModel.isHomeTabHangQing
        )
        // Paging is reset before any fetch, so the request below always asks for page 1 with
        // hasMore set to true, whatever page an earlier visit reached.
        viewModel.pageNum.value = 1
        viewModel.hasMore.value = true
        // Both branches end by fetching page 1. Only the first visit also sets isHomeTabGongXu, so
        // later visits take the else branch.
        if (!viewModel.isHomeTabGongXu) {
            Log.i(
                "-=-=-=-=4t4t4t",
                "LaunchedEffect点击" + viewModel.tabIndex + "::供需信息viewModel.isHomeTabHangQing::" + viewModel.isHomeTabHangQing
            )
            viewModel.getSupplyDemandList()
            viewModel.isHomeTabGongXu = true
        } else {
            viewModel.pageNum.value = 1
            viewModel.getSupplyDemandList()
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
        ) {
            // The view model's list is converted to JSONObject entries each time the lazy content
            // is built, and the row count comes from that converted list, so the row count and the
            // list handed to each row come from the same snapshot.
            val supplyDemandList = viewModel.supplyDemandList.toJavaList(JSONObject::class.java)
            // Each row's content comes from SupplyDemandItemContent, built from the whole list and
            // the view model and then invoked with the item scope and the row index.
            items(supplyDemandList.size) { index ->
                SupplyDemandItemContent(supplyDemandList, viewModel)(this, index)
            }
        }
        // Only this callback moves past page 1: it raises pageNum and fetches again when
        // onLoadMore is called while hasMore is true.
        LoadMoreListHandler(
            state,
            onLoadMore = {
                if (viewModel.hasMore.value) {
                    // The page number is raised before the fetch so the view model requests the
                    // next page. For example, with page 1 shown, reaching the end sets pageNum to
                    // 2 and calls getSupplyDemandList. When hasMore is false, no request is made
                    // and only a short toast appears.
                    viewModel.pageNum.value += 1
                    viewModel.getSupplyDemandList()
                } else {
                    ToastUtils.showShort("没有更多了~")
                }
            }
        )
    }
}

/**
 * Emits one Card per entry directly, with no lazy container, so every entry is composed at once
 * and any scrolling depends on whatever hosts this composable.
 */
@Composable
fun SupplyDemanPage(viewModel: IndexTabVM) {
    val supplyDemandList = viewModel.supplyDemandList.toJavaList(JSONObject::class.java)
    for (supplyDemandInfo: JSONObject in supplyDemandList) {
        Card(
            modifier = Modifier
                .padding(top = sdp(40))
                .fillMaxWidth()
                .background(Color.White)
                .composed {
                    // The clickable sits inside composed so that remember can be used there, which
                    // gives each card its own interaction source. A tap builds
                    // OpenSupplyDemandDetailsAction for this entry and invokes the result.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, // don't display clicking animation effect when clicked
                        onClick = {
                            OpenSupplyDemandDetailsAction(supplyDemandInfo)()
                        }
                    )
                }
        ) {
            // The Box lets the type badge be placed over the row's top-end corner. Because it is
            // declared after the Row, it is drawn on top of it.
            Box(
                modifier = Modifier
            ) {
                Row(
                    modifier = Modifier
                        .padding(all = sdp(12))
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The entry's imgUrl is loaded through the image loader taken from the
                    // composition. FillBounds stretches the image to the fixed square size,
                    // ignoring its aspect ratio.
                    Image(
                        painter = rememberImagePainter(
                            data = supplyDemandInfo.getYzString("imgUrl"),
                            imageLoader = LocalImageLoader.current
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = sdp(24))
                            .size(
                                sdp(176)
                            ),
                        contentScale = ContentScale.FillBounds
                    )
                    // weight(1f) gives the text column all the width left after the image and its
                    // padding.
                    Column(
                        modifier = Modifier
                            .padding(start = sdp(24))
                            .weight(1f)
                    ) {
                        // The end padding on the title and goods text leaves room on the right,
                        // where the badge overlays the row. Titles longer than two lines are cut
                        // off with an ellipsis.
                        YzText(
                            text = supplyDemandInfo.getYzString("sdTitle"),
                            modifier = Modifier
                                .padding(end = sdp(134)),
                            fontSize = ssp(28),
                            color = Color(0xFF333333),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                        YzText(
                            text = supplyDemandInfo.getYzString("sdGoods"),
                            modifier = Modifier
                                .padding(top = sdp(8), end = sdp(134)),
                            fontSize = ssp(24),
                            color = Color(0xFF999999),
                        )
                        Row(
                            modifier = Modifier.padding(top = sdp(26)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.reply_0),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(
                                        width = sdp(21),
                                        sdp(18)
                                    )
                            )
                            // The comment and like counts are read as ints by key and shown as
                            // their decimal text.
                            YzText(
                                text = supplyDemandInfo.getYzInt("commentNum").toString(),
                                modifier = Modifier
                                    .padding(start = sdp(8)),
                                fontSize = ssp(24),
                                color = Color(0xFF999999)
                            )
                            // The icon follows isLike on this entry. A tap toggles the like of this
                            // entry's id.
                            Image(
                                painter = painterResource(id = if (supplyDemandInfo.getYzBoolean("isLike")) R.mipmap.xihuan else R.mipmap.like_0),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = sdp(32))
                                    .size(
                                        width = sdp(23),
                                        sdp(18)
                                    ).composed {
                                        // toggles the like state of this entry
                                        clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null,
                                            onClick = {
                                                viewModel.postAddOrDelLikeSupplyDemand(supplyDemandInfo.getYzInt("id"))
                                            }
                                        )
                                    }
                            )
                            // weight(1f) on the like count takes the spare width, which pushes the
                            // creation time to the end of the row.
                            YzText(
                                text = supplyDemandInfo.getYzInt("likeNum").toString(),
                                modifier = Modifier
                                    .padding(start = sdp(8))
                                    .weight(1f),
                                fontSize = ssp(24),
                                color = Color(0xFF999999)
                            )
                            // Unlike the other text fields, createTime is read with fastjson's own
                            // getString rather than getYzString.
                            YzText(
                                text = supplyDemandInfo.getString("createTime"),
                                modifier = Modifier,
                                fontSize = ssp(20),
                                color = Color(0xFF999999),
                            )
                        }
                    }
                }
                // A supplyDemand value of 1 selects the 求购 label and the first background colour.
                // Any other value selects 供给 and the second colour.
                YzText(
                    text = if (supplyDemandInfo.getYzInt("supplyDemand") == 1) "求购" else "供给",
                    color = Color(0xFFFFFFFF),
                    fontSize = ssp(24),
                    alignment = Alignment.Center,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .width(sdp(96))
                        .height(sdp(44))
                        .background(
                            if (supplyDemandInfo.getYzInt("supplyDemand") == 1) Color(
                                0xFF5CC6A8
                            ) else Color(
                                0xFFF8D914
                            ),
                            shape = RoundedCornerShape(sdp(8))
                        )
                )
            }

        }
    }
}
