/*
 * Composable that draws one tag per productList entry and picks each tag's colour by comparing its
 * position with the view model's selectSpecIndex; each tag's click goes through a SelectSpec that
 * holds that position.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * 排列 `productList` 里每个 SKU 的 `specifications` 标签，并高亮当前选中项；
 * 点击某个标签会切换 `selectSpecIndex`。
 */
@Composable
internal fun SpecTags(item: JSONObject, owner: LivingActivity) {
    // The loop reads productList from item again on every pass, and an empty array draws no tags.
    for (index in 0 until item.getJSONArray("productList").size) {
        val json = item.getJSONArray("productList").getJSONObject(index)
        val specifications = json.getYzString("specifications")
        // Modifier order matters: the outer padding spaces the tags apart outside the coloured
        // pill, the inner horizontal padding sits inside it, and the clickable area covers only
        // the pill.
        YzText(
            text = specifications,
            modifier = Modifier
                .padding(end = 16.sdp, bottom = 16.sdp)
                .height(48.sdp)
                .background(
                    color = if (owner.viewModel.selectSpecIndex == index) Color(0xFF5CC6A8) else Color(0xFFEEEEEE),
                    shape = RoundedCornerShape(24.sdp),
                )
                .clickable(onClick = SelectSpec(owner, index))
                .padding(horizontal = 20.sdp),
            color = Color(0xFF999999),
            fontSize = 28.ssp,
            alignment = Alignment.Center,
        )
    }
}
