/*
 * Arranges `count` items into a grid by emitting a Column of Rows, `rowCount` cells per row, each
 * filled by calling `item` with its flat index. Fixed-width spacers go between cells and
 * fixed-height spacers between rows, and unused cells in the last row are filled with weighted
 * empty boxes.
 */
package com.ice.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.ice.compose.extend.sdp
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 自定义网格视图
 * count 集合总数量
 * rowCount 每行数量
 * rowSpace 每行内元素之间的水平间距
 * columnSpace 行与行之间的垂直间距
 */
@Composable
fun YzGrid(
    modifier: Modifier = Modifier,
    count:Int = 0,
    rowCount:Int = 1,
    rowSpace:Dp = sdp(0),
    columnSpace:Dp = sdp(0),
    item: @Composable RowScope.(Int) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Number of rows, rounded up; for example, count 7 with rowCount 3 gives 7/3 ≈ 2.33, so 3
        // rows. A count of 0 gives no rows.
        val columnCount = ceil(count/rowCount.toFloat()).roundToInt()

        for(i in 0 until columnCount){
            Row(modifier = Modifier
                .fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                for (j in 0 until rowCount){
                    // The flat index is row * rowCount + column; with rowCount 3, row 2 holds
                    // index 6 plus placeholders for 7 and 8.
                    if (i*rowCount+j<count){
                        // `item` runs in RowScope, so it can use Modifier.weight to match the
                        // placeholders' width.
                        item.invoke(this, i*rowCount+j)
                    }else{
                        // 空位占位，保持最后一行的列宽一致
                        Box(modifier = Modifier.weight(1f)){}
                    }
                    // Gaps go only between cells, so each row has rowCount - 1 horizontal spacers
                    // and none after the last cell.
                    if (j<rowCount-1){
                        Spacer(Modifier.width(rowSpace))
                    }
                }
            }
            // Vertical spacing likewise goes only between rows, never after the last one.
            if (i<columnCount-1){
                Spacer(Modifier.height(columnSpace))
            }
        }
    }
}
