/*
 * Builds a Compose tab with a search bar row and a pull-to-refresh list of enterprise entries,
 * headed by a timeline of expositions. Content runs the start hook, sets the status bar mode, then
 * draws ExpositionDataList. All three composables read and write the single ExpositionTabVM held
 * by this instance, which carries the page number, refresh flag, enterprise list and timeline
 * data. The enterprise list is fetched on the first start and on each pull; the timeline is
 * fetched once, when its header first composes.
 */
package com.valsavex.xianlan.page.tab

import android.util.Log
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.alibaba.fastjson.JSONObject
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.OnFragmentStart
import com.ice.compose.components.YzLazyColumn
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.jaeger.library.StatusBarUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.ExpositionTabVM
import com.zj.refreshlayout.SwipeRefreshLayout
import kotlinx.coroutines.launch

class ExpositionTab{
    /**
     * Created with the tab object rather than remembered in composition, so its state lasts as
     * long as this ExpositionTab instance.
     */
    val viewModel = ExpositionTabVM()
    @ExperimentalAnimationApi
    @Composable
    fun Content(show:Boolean){
            OnFragmentStart(show = show, onStart = {
                    // 首次显示时加载列表
                    if (!viewModel.isSHowExposition){
                        // First start: pageNum is reset before getEnterpriseList so the first page
                        // is requested, and isSHowExposition is set last so this branch runs only
                        // once per view model.
                        viewModel.pageNum.value = 1
                        Log.i("-=-=-=-=4t4t4t","ExpositionTab bolanh")
                        viewModel.getEnterpriseList()
                        App.suspend = false
                        viewModel.isSHowExposition = true
                    }else{
                        // Later starts only reset the page number and do not fetch, so the list
                        // already loaded stays on screen.
                        viewModel.pageNum.value = 1
                    }

            })
        // Evaluated on every composition of Content, so the status bar mode follows the current
        // IceCompose.STATUS_BAR_IS_LIGHT value.
        if (IceCompose.STATUS_BAR_IS_LIGHT) {
            StatusBarUtil.setLightMode(activity)
        } else {
            StatusBarUtil.setDarkMode(activity)
        }
       ExpositionDataList()
    }

    @ExperimentalAnimationApi
    @Composable
    fun ExpositionDataList() {
        // Both are remembered across recompositions: state keeps the scroll position of the lazy
        // list, and the scope runs the refresh fetch.
        val state = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        Column(modifier = Modifier
            .background(Color(0xFFF3F8FF))
            .fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        YzStatusBar(backgroundColor = Color(0xFFF3F8FF))
             Row(modifier = Modifier
                 .padding(top = sdp(20))
                 .fillMaxWidth()
                 .padding(start = sdp(24), end = sdp(24), bottom = sdp(10))
                 .height(sdp(68))
                 .background(Color(0xFFffffff), shape = RoundedCornerShape(sdp(40)))
                 .align(Alignment.CenterHorizontally)
                 .composed {
                     // The value returned by ExpositionSearchClickable() is invoked with the
                     // current Modifier inside composed, so its composable work happens separately
                     // for each element that uses this modifier.
                     ExpositionSearchClickable()(this)
                 },
                 horizontalArrangement = Arrangement.Start,
                 verticalAlignment = Alignment.CenterVertically,
             ) {
                 Image(modifier = Modifier
                     .padding(start = sdp(24))
                     .size(sdp(40), sdp(40)), painter = painterResource(id = R.mipmap.search), contentDescription = "")
                 YzText(modifier = Modifier.padding(start = sdp(24)), text = "搜索商品、展会、店铺", textColor = Color(0xFF999999), fontSize = ssp(28))
             }
         }
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // A pull sets refreshing to true, resets pageNum to 1 and fetches in the
                // remembered scope; the empty indicator lambda means no refresh indicator is
                // drawn.
                SwipeRefreshLayout(
                    refreshing = viewModel.refreshing.value,
                    onRefresh = {
                        viewModel.refreshing.value = true
                        viewModel.pageNum.value = 1
                        coroutineScope.launch {
                            viewModel.getEnterpriseList()
                        }
                    }, modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFF3F8FF)),
                    indicator = { }
                ) {
                    // Automatic load on pull is turned off and the refresh-finish callback does
                    // nothing, so this list loads more only through onRefresh.
                    YzLazyColumn(pullAutoLoad = false, list = viewModel.enterpriseList,
                        listState = state,
                        onRefreshFinish = { type ->

                        }) {
                        // The timeline header is always the first item, even when the enterprise
                        // list is empty.
                        item {
                            appTimeLine()
                        }
                        if (viewModel.enterpriseList.isNotEmpty()) {
                            // The list is converted once per pass of this item block; item indexes
                            // map straight into it, so a list of three entries gives items 0 to 2
                            // after the header.
                            val itemContent = ExpositionItemContent(viewModel.enterpriseList.toJavaList(JSONObject::class.java))
                            items(viewModel.enterpriseList.size) { index ->
                                with(itemContent) { ExpositionItem(index) }
                            }
                        }
                    }
            }

        }
    }

    /**
     * Timeline header: start time, title and address of each exposition in expRes
     * (/app/expositionInfo/list), which is loaded the first time the header is shown.
     */
    @Composable
    fun appTimeLine() {
        // The effect runs each time this header item enters composition; the null check keeps a
        // header that scrolls back into view from fetching again once expRes is set.
        LaunchedEffect(Unit) {
            if (viewModel.expRes == null) viewModel.getExpositionDetail()
        }
        Column(modifier = Modifier.padding(start = sdp(24), end = sdp(24), bottom = sdp(20))) {
            // If expRes is null nothing is drawn; each entry renders a dot with its start time,
            // then its title and address.
            viewModel.expRes?.toJavaList(JSONObject::class.java)?.forEach {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(sdp(16)).background(Color(0xFF5CC6A8), CircleShape))
                    YzText(it.getYzString("startTime"), Modifier.padding(start = sdp(16)), Color(0xFF999999), ssp(24))
                }
                // A start padding of 32 equals the 16 dot width plus the 16 padding before
                // startTime, so the title and address line up under the time text.
                YzText(it.getYzString("title"), Modifier.padding(start = sdp(32), top = sdp(8)), Color(0xFF000000), ssp(30))
                YzText(it.getYzString("address"), Modifier.padding(start = sdp(32), top = sdp(8), bottom = sdp(16)), Color(0xFF666666), ssp(24))
            }
        }
    }
}
