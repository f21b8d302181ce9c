/*
 * Draws a horizontal row of equal-width text tabs, one per label in list, and marks the tab whose
 * index equals selectIndex with blue text and a blue underline bar. The component holds no
 * selection state: a tap only reports the tapped index through onValueChange, so the caller must
 * pass the new index back as selectIndex for the highlight to move.
 */
package com.ice.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * 简单选择框
 */
@Composable
fun YzTab(
    selectIndex: Int = 0,
    list: ArrayList<String> = arrayListOf(),
    lineWidth: Dp = sdp(100),
    lineHeight: Dp = sdp(6),
    modifier: Modifier = Modifier,
    onValueChange: (Int) -> Unit,
) {
    Row(modifier = modifier) {
        // An empty list draws an empty row, and a selectIndex outside the list's indices
        // highlights no tab.
        list.forEachIndexed { index, s ->
            Column(Modifier
                .weight(1f, true)
                .fillMaxHeight()
                .clickable {
                    onValueChange(index)
                }, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Box(Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.Center){
                    Text(text = s, color = if(selectIndex == index) Color(0xFF577EFF) else Color(0xFF37414E), fontSize = ssp(28))
                }
                if (selectIndex == index) {
                    Box(Modifier.width(lineWidth).height(lineHeight).background(Color(0xFF577EFF)))
                }else{
                    // This transparent bar has the same size as the highlight bar, so every tab
                    // keeps the same height and labels don't shift when the selection changes.
                    Box(Modifier.width(lineWidth).height(lineHeight).background(Color.Transparent))
                }
            }
        }
    }
}
