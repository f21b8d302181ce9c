/*
 * Lays out a fixed number of cells as a vertical grid by chunking flat indices into rows of a
 * LazyColumn. Optional header and footer items wrap the rows. The second overload renames the
 * parameters and forwards to the first, adding the row number to each cell callback.
 */
package com.ice.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.ice.compose.extend.sdp
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * @zh_cn
 * 封装LazyCoulum
 *
 * @param modifier 修改项
 * @param rowCount 列数
 * @param rowSpace 列间距/横间距
 * @param columnSpace 横间距/列间距
 * @param item 每个内容
 *
 */

@Composable
fun YzLazyGrid(
    modifier: Modifier = Modifier,
    count: Int = 0,
    rowCount: Int = 1,
    rowSpace: Dp = 0.sdp(),
    columnSpace: Dp = 0.sdp(),
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
    item: @Composable RowScope.(index: Int) -> Unit
) = LazyColumn(modifier) {
    item { topContent?.invoke() }
    // Row count is count divided by rowCount, rounded up: count 7 with rowCount 3 gives ceil(2.33)
    // = 3 rows.
    items(ceil((count) / rowCount.toFloat()).roundToInt()) { it ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (index in 0 until rowCount) {
                // Flat index is row times rowCount plus column. In the example, the last row holds
                // indices 6, 7 and 8, so only 6 is drawn and the other two slots get the weighted
                // empty Box.
                if (it * rowCount + index < count) {
                    item(it * rowCount + index)
                } else {
                    //填充剩余内容
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {

                    }
                }

                //最后一个没有间距
                if (index % rowCount < rowCount - 1) Spacer(modifier = Modifier.width(rowSpace))
            }
        }
        // A vertical gap follows every row except the last, so 3 rows get 2 gaps.
        if (it < (ceil(count / rowCount.toFloat()).roundToInt()) - 1) {
            Spacer(modifier = Modifier.height(columnSpace))
        }
    }
    item { bottomContent?.invoke() }
}

/**
 * The same grid as callers write it with other names: [items] (or the trailing lambda) gets the
 * row and the flat index of each cell.
 */
@Composable
fun YzLazyGrid(
    modifier: Modifier = Modifier,
    listSize: Int = 0,
    itemCount: Int = listSize,
    spanCount: Int = 1,
    columns: Int = spanCount,
    verticalSpace: Dp = 0.sdp(),
    horizontalSpace: Dp = 0.sdp(),
    header: @Composable (() -> Unit)? = null,
    items: @Composable RowScope.(row: Int, index: Int) -> Unit
) {
    // horizontalSpace becomes the gap between cells in a row and verticalSpace the gap between
    // rows. The row number is the flat index divided by columns, for example index 7 with 3
    // columns is row 2.
    YzLazyGrid(modifier, itemCount, columns, horizontalSpace, verticalSpace, header, null) { items(it / columns, it) }
}
