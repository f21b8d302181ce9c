/*
 * Renders the list row at a given index as a card wrapping SupplyDemandItem for that entry and the
 * shared view model. The card has top padding, full width and a white background, and tapping it
 * opens the entry's buying-details page with the entry's id.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.sdp
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.IndexTabVM

class SupplyDemandItemContent(
    private val items: List<JSONObject>,
    private val viewModel: IndexTabVM,
) {
    @Composable
    operator fun invoke(
        thisItems: LazyItemScope,
        i: Int,
    ) {
        // Throws IndexOutOfBoundsException when i is outside items, so the caller must pass an
        // index within the list.
        val supplyDemandInfo = items[i]
        Card(
            modifier = Modifier
                .padding(top = 40.sdp())
                .fillMaxWidth()
                .background(Color.White)
                .composed {
                    val interactionSource = remember { MutableInteractionSource() }
                    clickable(interactionSource = interactionSource, indication = null) {
                        YzUniUtil.openPage(activity, "pages/buyingDetails/buyingDetails?id=${supplyDemandInfo.getYzInt("id")}")
                    }
                },
            content = { SupplyDemandItem(supplyDemandInfo, viewModel) },
        )
    }
}
