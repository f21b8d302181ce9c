/*
 * Shows recruitment entries held by IndexTabVM in two ways. HomeRecruitPage shows them in a lazy,
 * paged list. RecruitPage draws every entry at once as a card. HomeRecruitPage resets the view
 * model's pageNum and hasMore each time it enters composition, then calls getRecruitInfoList. When
 * the list reaches its end, it raises pageNum before calling the same load again. Both composables
 * re-read recruitInfoList on each composition, so whatever the view model writes there is what
 * they display. The order matters: pageNum must hold the wanted page before getRecruitInfoList is
 * called, because the calls pass no page argument.
 */
package com.valsavex.xianlan.page

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.xianlan.vm.IndexTabVM

@Composable
fun HomeRecruitPage(viewModel: IndexTabVM) {

    // The same state object goes to both the LazyColumn and LoadMoreListHandler, so the handler
    // watches the scroll position of the list actually on screen.
    val listState = rememberLazyListState()

    // With the Unit key, this runs once each time HomeRecruitPage enters composition, not on
    // recomposition, so every return to the page starts again from the first page.
    LaunchedEffect(Unit) {
        // Resetting here undoes any earlier paging: a pageNum left at 5, or a hasMore cleared by
        // an earlier load, would otherwise carry over into the new load.
        viewModel.pageNum.value = 1
        viewModel.hasMore.value = true
        // isHomeZhaoPin marks that the first entry has happened; both branches then load
        // recruitInfoList with pageNum at 1.
        if (!viewModel.isHomeZhaoPin) {
            Log.i("-=-=-=-=4t4t4t", "LaunchedEffect点击${viewModel.tabIndex}:招聘信息")
            viewModel.getRecruitInfoList()
            viewModel.isHomeZhaoPin = true
        } else {
            viewModel.pageNum.value = 1
            viewModel.getRecruitInfoList()
        }

    }

    // LoadMoreListHandler sits after the LazyColumn in this Column and takes the same listState.
    Column(modifier = Modifier.fillMaxWidth()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState)
        {
            // recruitInfoList is converted inside the content lambda, so each time the LazyColumn
            // content is rebuilt it reflects the latest list, including pages appended by later
            // loads.
            val list = viewModel.recruitInfoList.toJavaList(JSONObject::class.java)
            // Items are keyed only by position, and the whole list is passed along so each item
            // looks up its own entry by index.
            items(list.size) { index ->
                HomeRecruitItemContent(list)(this, index)
            }
        }
        // The callback runs when the list is scrolled to its end. pageNum is bumped before the
        // load so the load asks for the next page, e.g. 3 becomes 4. When hasMore is false, only a
        // toast shows and pageNum stays as it was.
        LoadMoreListHandler(listState) {
            if (viewModel.hasMore.value) {
                ToastUtils.showShort("加载中，请稍后")
                viewModel.pageNum.value += 1
                viewModel.getRecruitInfoList()
            } else {
                ToastUtils.showShort("没有更多了~")
            }

        }
    }
}

/**
 * Unlike HomeRecruitPage, this neither loads nor pages. It composes a card for every current entry
 * through forEach with no lazy container, so all cards are built at once however long the list is.
 */
@Composable
fun RecruitPage(viewModel: IndexTabVM) {
    val list = viewModel.recruitInfoList.toJavaList(JSONObject::class.java)
    list.forEach {
        // The clickable sits inside composed so that remember has a composition to run in for each
        // card's interaction source. A tap passes the card's own entry to HomeRecruitOpenAction
        // and invokes the result.
        Card(
            modifier = Modifier
                .padding(top = sdp(40))
                .fillMaxWidth()
                .background(Color.White)
                .composed {
                    // click without ripple indication
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { HomeRecruitOpenAction(it)() }
                }
        ) {
            Row(
                modifier = Modifier
                    .padding(sdp(12))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.padding(sdp(24))
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the post name all the width left over, which pushes the
                        // wage text to the row's trailing edge.
                        YzText(
                            text = it.getYzString("postName"), modifier = Modifier.weight(1f),
                            color = Color(0xFF333333),
                            fontSize = ssp(32),
                            fontWeight = FontWeight.Black,
                        )
                        // Both bounds are read as integers and given a K suffix, so wagesMin 8 and
                        // wagesMax 12 display as "8K - 12K".
                        YzText(
                            text = "${it.getYzInt("wagesMin")}K - ${it.getYzInt("wagesMax")}K",
                            modifier = Modifier,
                            color = Color(0xFF5CC6A8),
                            fontSize = ssp(28),
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = sdp(16)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The grey experience tag is composed only when the field's string is not
                        // "", so no empty padded chip appears.
                        if (it.getYzString("experience") != "")
                            YzText(
                                text = it.getYzString("experience") ,
                                modifier = Modifier
                                    .padding(end = sdp(22))
                                    .background(
                                        Color(0xFFEEEEEE),
                                        RoundedCornerShape(sdp(4))
                                    )
                                    .padding(horizontal = sdp(10), vertical = sdp(0)),
                                color = Color(0xFF999999),
                                fontSize = ssp(24),
                                alignment = Alignment.Center
                            )


                        // Same rule for education: the tag is left out when its string equals "".
                        if (it.getYzString("education") != "")
                            YzText(
                                text = it.getYzString("education") ,
                                modifier = Modifier
                                    .padding(end = sdp(22))
                                    .background(
                                        Color(0xFFEEEEEE),
                                        RoundedCornerShape(sdp(4))
                                    )
                                    .padding(horizontal = sdp(10), vertical = sdp(0)),
                                color = Color(0xFF999999),
                                fontSize = ssp(24),
                                alignment = Alignment.Center
                            )

                    }

                    Row(
                        modifier = Modifier.padding(top = sdp(16)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        YzText(
                            text = it.getYzString("enterpriseName"),
                            modifier = Modifier,
                            color = Color(0xFF333333),
                            fontSize = ssp(24),
                        )
                        // scale is set off from the enterprise name by horizontal padding of
                        // sdp(16).
                        YzText(
                            text = it.getYzString("scale") ,
                            modifier = Modifier.padding(horizontal = sdp(16), vertical = sdp(0)),
                            color = Color(0xFF333333),
                            fontSize = ssp(24),
                        )
                        // scales is drawn in a fixed box of sdp(120) by sdp(34), so longer text is
                        // held to that size.
                        YzText(
                            text = it.getYzString("scales"),
                            modifier = Modifier
                                .width(sdp(120))
                                .height(sdp(34)),
                            color = Color(0xFF333333),
                            fontSize = ssp(24),
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = sdp(16)),
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // The headUrl value is handed to Coil's rememberImagePainter, and the
                        // image is cropped to fill a circle of sdp(48).
                        val url = it.getYzString("headUrl")
                        val painter = rememberImagePainter(data =url )
                        Image(
                            painter = painter,
                            contentDescription = "",
                            modifier = Modifier.size(sdp(48)).clip(CircleShape),
                            contentScale = ContentScale.Crop)
                        // postUp and postWork are joined with a middle dot, so "A" and "B" give
                        // "A·B". weight(1f) pushes postGps to the trailing edge.
                        YzText(
                            text = it.getYzString("postUp")+"·"+it.getYzString("postWork"),
                            modifier = Modifier.padding(start = sdp(16)).weight(1f),
                            color = Color(0xFF999999),
                            fontSize =ssp(24)
                        )
                        // postGps takes only the width its text needs, at the end of the row.
                        YzText(
                            text = it.getYzString("postGps"),
                            modifier = Modifier
                                ,
                            color = Color(0xFF999999),
                            fontSize =ssp(24)
                        )
                    }
                }
            }
        }
    }
}
