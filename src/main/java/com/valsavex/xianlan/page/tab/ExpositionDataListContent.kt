/*
 * Shows an exposition tab's enterprise list as a lazy column on a light-blue background, with rows
 * taken from the tab's view model. Paging state (enterpriseList, pageNum, hasMore) lives in that
 * view model. This code only reads it and triggers the next fetch when LoadMoreListHandler,
 * sharing the same LazyListState, calls back. Each row is wrapped with GoodsClickModifier, so
 * tapping it opens a product page for that row's id.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.ssp
import com.xy.composedemo.refresh.LoadMoreListHandler

@Composable
private fun ExpositionDataListContent(state: LazyListState, tab: ExpositionTab) {
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFF3F8FF))) {
        LazyColumn(modifier = Modifier
            .fillMaxSize(),
            state = state) {
            // Converts the view model's list into JSONObject rows whenever the list content block
            // runs.
            val itemList = tab.viewModel.enterpriseList.toJavaList(JSONObject::class.java)
            // No key is given, so rows are identified by position and the index is unused.
            itemsIndexed(itemList) { _, itemData ->
                FlightAirlineListItem(
                    itemData = itemData,
                    modifier = Modifier.fillMaxWidth().padding(16.dp, 7.dp).then(GoodsClickModifier(itemData))
                )
            }
        }

        LoadMoreListHandler(state) {
            // pageNum is raised before getEnterpriseList is called. When hasMore is false, no
            // load is made and only a toast is shown.
            if (tab.viewModel.hasMore.value) {
                tab.viewModel.pageNum.value += 1
                tab.viewModel.getEnterpriseList()
            } else {
                ToastUtils.showShort("没有更多了~")
            }
        }
    }
}

/**
 * One row of the enterprise list: the enterprise name on a white background.
 */
@Composable
private fun FlightAirlineListItem(itemData: JSONObject, modifier: Modifier) {
    // Padding comes before the background in the modifier chain, so white fills only inside it.
    // With 7dp vertical padding per row, adjacent rows leave a 14dp light-blue gap.
    YzText(itemData.getYzString("enterpriseName"), modifier.background(Color.White), Color(0xFF333333), ssp(28))
}
