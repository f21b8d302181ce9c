// Stand-in for compose-refreshlayout (com.zj.refreshlayout.header): the classic text header of a pull.
package com.zj.refreshlayout.header

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zj.refreshlayout.SwipeRefreshState

@Composable
fun ClassicRefreshHeader(refreshState: SwipeRefreshState) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (refreshState.isRefreshing) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        val text = when {
            refreshState.isRefreshing -> "正在刷新..."
            refreshState.progress >= 1f -> "释放立即刷新"
            else -> "下拉可以刷新"
        }
        Text(text, color = Color(0xFF666666), fontSize = 14.sp)
    }
}
