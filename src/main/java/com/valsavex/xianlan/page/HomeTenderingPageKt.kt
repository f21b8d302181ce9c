/*
 * Renders bidding (tender) records as status-colored cards, each opening a detail page by its id
 * when tapped. HomeTenderingPage loads page 1 when it enters composition, shows the records
 * lazily, and fetches the next page when LoadMoreListHandler calls loadMore. Paging state lives in
 * the view model: pageNum and hasMore are read and written here, and records are read back from
 * biddingInfoList, so pageNum must be set before each getBiddingInfoList call. TenderingPage draws
 * the same cards from the current list without loading or paging.
 */
package com.valsavex.xianlan.page

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.ice.compose.utils.DateUtil
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * A paged, lazily composed tender list bound to the given view model; every load goes through
 * getBiddingInfoList with the view model's current pageNum.
 */
@Composable
fun HomeTenderingPage(viewModel: IndexTabVM){
    // The LazyColumn and LoadMoreListHandler share this state, so the handler watches the same
    // scroll position the list shows.
    val lazyLisState = rememberLazyListState()
    // Keyed on Unit, so it runs when the page enters composition, not on recomposition; leaving
    // and coming back runs it again and reloads page 1.
    LaunchedEffect(Unit){
        viewModel.pageNum.value = 1
        // Resetting hasMore lets paging resume after an earlier visit ended on "没有更多了~".
        viewModel.hasMore.value = true
        // In this file the flag is set only here; both branches fetch page 1, and the first visit
        // also logs the tab index and sets the flag.
        if(!viewModel.isHomeTouBiao){
            Log.i("-=-=-=-=4t4t4t","LaunchedEffect点击${viewModel.tabIndex}::招投标信息")
            viewModel.getBiddingInfoList() // 招投标信息
            viewModel.isHomeTouBiao = true
        }else{
            viewModel.pageNum.value = 1
            viewModel.getBiddingInfoList() // 招投标信息
        }
    }
    Column (
        modifier = Modifier.fillMaxWidth(),
    ){
        LazyColumn(
            state = lazyLisState,
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // Each element of biddingInfoList is converted to a JSONObject each time this scope
            // recomposes, and its fields are read by key through getYzInt and getYzString.
            items(
                viewModel.biddingInfoList.toJavaList(JSONObject::class.java),
            ) { item ->
                Box(
                    modifier = Modifier
                        .padding(top = sdp(12))
                        .fillMaxWidth()
                        .height(sdp(186))
                        .background(
                            when(item.getYzInt("biddingStatus")){
                                // biddingStatus picks the card background: 1 is grey, 2 is pale
                                // green, and any other value falls to the warm pale yellow.
                                1-> Color(0xFFF5F5F5)
                                2-> Color(0xFFECFCF8)
                                else->Color(0xFFFFF9F0)
                            },
                            RoundedCornerShape(sdp(4))
                        )
                        .composed {
                            // click without ripple
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Opens the detail page with the record id as a query parameter;
                                // for example, id 42 gives
                                // "pages/recruitmentDetails/recruitmentDetails?id=42". The
                                // remembered interaction source with a null indication means the
                                // tap shows no ripple.
                                YzUniUtil.openPage(getActivity(), "pages/recruitmentDetails/recruitmentDetails?id=${item.getYzInt("id")}")
                            }
                        },
                ){
                    Column {
                        // The title joins city and biddingTitle with " | " and cuts off with an
                        // ellipsis after two lines, so long titles stay inside the fixed sdp(186)
                        // card height.
                        YzText(
                            "${item.getYzString("city")} | ${item.getYzString("biddingTitle")}",
                            modifier = Modifier
                                .padding(sdp(24)),
                            fontSize = ssp(28), color = Color(0xFF333333),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        // Status 1 shows startTime, status 2 shows a countdown, and every other
                        // status shows stopTime.
                        if (item.getYzInt("biddingStatus") == 1){
                            YzText(
                                item.getYzString("startTime"),
                                modifier = Modifier
                                    .padding(start = sdp(24)),
                                fontSize = ssp(24), color = Color(0xFF999999),
                            )
                        }else if (item.getYzInt("biddingStatus") == 2){
                            // Reads as "还有 <remaining> 结束". The middle part is
                            // DateUtil.getDatePoor of stopTime against the current date, computed
                            // during composition, so it changes only when the card recomposes.
                            Row(modifier = Modifier.padding(start = sdp(24))) {
                                YzText(
                                    "还有",
                                    modifier = Modifier,
                                    fontSize = ssp(24), color = Color(0xFF999999),
                                )
                                YzText(
                                    DateUtil.getDatePoor(item.getYzString("stopTime"),DateUtil.getNowDate()) ,
                                    modifier = Modifier,
                                    fontSize = ssp(24),
                                    color = Color(0xFFEE2B2B)
                                )
                                YzText(
                                    "结束",
                                    modifier = Modifier,
                                    fontSize = ssp(24), color = Color(0xFF999999),
                                )
                            }
                        }else{
                            YzText(
                                item.getYzString("stopTime"),
                                modifier = Modifier
                                    .padding(start = sdp(24)),
                                fontSize = ssp(24), color = Color(0xFF999999),
                            )
                        }
                    }
                    // The badge is drawn last, so it sits over the Column in the Box's bottom-end
                    // corner. Its text and color follow the same status split: 1 "未开始" grey, 2
                    // "招标" green, anything else "结束" yellow.
                    YzText(
                        when(item.getYzInt("biddingStatus")){
                            1->"未开始"
                            2->"招标"
                            else->"结束"
                        },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .width(sdp(96))
                            .height(sdp(44))
                            .background(
                                when(item.getYzInt("biddingStatus")){
                                    1->Color(0xFF999999)
                                    2->Color(0xFF5CC6A8)
                                    else->Color(0xFFF8D914)
                                },
                                RoundedCornerShape(sdp(8))
                            ),
                        fontSize = ssp(24), color = Color(0xffffffff),
                        align = Alignment.Center
                    )
                }
            }
        }
        // Takes the LazyColumn's state. Its loadMore callback uses hasMore to decide whether to
        // fetch another page.
        LoadMoreListHandler(
            listState = lazyLisState,
            loadMore = {
                if (viewModel.hasMore.value){
                    ToastUtils.showShort("加载中，请稍后")
                    // pageNum rises before the fetch so the request reads the next page; from page
                    // 1 the call asks for page 2. This file never sets hasMore to false, so each
                    // trigger advances a page until the view model does.
                    viewModel.pageNum.value++
                    viewModel.getBiddingInfoList() // 招投标信息
                }else{
                    // Once hasMore is false nothing is fetched, and the toast is the only effect.
                    ToastUtils.showShort("没有更多了~")
                }
            }
        )
    }
}

/**
 * Draws the same cards as HomeTenderingPage with a plain loop and no loading, paging or lazy
 * composition. Every record in biddingInfoList is composed at once into the caller's layout, so
 * cost grows with list length.
 */
@Composable
fun TenderingPage(viewModel: IndexTabVM){
    val biddingInfoList = viewModel.biddingInfoList


    // An empty list emits nothing.
    for (item in biddingInfoList.toJavaList(JSONObject::class.java)){
        Box(
            modifier = Modifier
                .padding(top = sdp(12))
                .fillMaxWidth()
                .height(sdp(186))
                .background(
                    when(item.getYzInt("biddingStatus")){
                        1-> Color(0xFFF5F5F5)
                        2-> Color(0xFFECFCF8)
                        else->Color(0xFFFFF9F0)
                    },
                    RoundedCornerShape(sdp(4))
                )
                .composed {
                    // click without ripple
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Same tap behavior as the lazy list: opens the detail page by id with no
                        // ripple.
                        YzUniUtil.openPage(getActivity(), "pages/recruitmentDetails/recruitmentDetails?id=${item.getYzInt("id")}")
                    }
                },
        ){
            Column {
                YzText(
                    "${item.getYzString("city")} | ${item.getYzString("biddingTitle")}",
                    modifier = Modifier
                        .padding(sdp(24)),
                    fontSize = ssp(28), color = Color(0xFF333333),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // These status branches and the badge below copy HomeTenderingPage, so any change
                // to the card layout or status mapping has to be made in both places.
                if (item.getYzInt("biddingStatus") == 1){
                    YzText(
                        item.getYzString("startTime"),
                        modifier = Modifier
                            .padding(start = sdp(24)),
                        fontSize = ssp(24), color = Color(0xFF999999),
                    )
                }else if (item.getYzInt("biddingStatus") == 2){
                    Row(modifier = Modifier.padding(start = sdp(24))) {
                        YzText(
                            "还有",
                            modifier = Modifier,
                            fontSize = ssp(24), color = Color(0xFF999999),
                        )
                        // Same getDatePoor countdown; the text refreshes only on recomposition.
                        YzText(
                            DateUtil.getDatePoor(item.getYzString("stopTime"),DateUtil.getNowDate()) ,
                            modifier = Modifier,
                            fontSize = ssp(24),
                            color = Color(0xFFEE2B2B)
                        )
                        YzText(
                            "结束",
                            modifier = Modifier,
                            fontSize = ssp(24), color = Color(0xFF999999),
                        )
                    }
                }else{
                    YzText(
                        item.getYzString("stopTime"),
                        modifier = Modifier
                            .padding(start = sdp(24)),
                        fontSize = ssp(24), color = Color(0xFF999999),
                    )
                }
            }
            YzText(
                when(item.getYzInt("biddingStatus")){
                    1->"未开始"
                    2->"招标"
                    else->"结束"
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .width(sdp(96))
                    .height(sdp(44))
                    .background(
                        when(item.getYzInt("biddingStatus")){
                            1->Color(0xFF999999)
                            2->Color(0xFF5CC6A8)
                            else->Color(0xFFF8D914)
                        },
                        RoundedCornerShape(sdp(8))
                    ),
                fontSize = ssp(24), color = Color(0xffffffff),
                align = Alignment.Center
            )
        }
    }
}
