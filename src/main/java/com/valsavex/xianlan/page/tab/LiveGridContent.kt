/*
 * Fills a lazy grid with one tile per entry of the tab view model's live list. Each tile stretches
 * a cover image over a dim background, adds a badge when the entry's status is 1, and shows the
 * title, an icon and a count along its bottom edge. The class is itself a function of the grid
 * scope, so it can be passed wherever grid content is expected. Tapping a tile hands that entry's
 * JSON object to LiveGridItemClick.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

internal class LiveGridContent(val tab: VideoSelectionTab) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // The item count comes from liveList.size, and each item fetches its entry by the same
        // index, so only indexes 0 until size are read.
        scope.items(tab.viewModel.liveList.size) { index ->
            val jsonObject = tab.viewModel.liveList.getJSONObject(index)
            // Box stacks its children in the order they are declared, so the cover is drawn first
            // and the badge and bottom row are drawn on top of it. The translucent black
            // background shows wherever the cover does not cover the tile.
            Box(
                modifier = Modifier
                    // Even items form the left column, odd items the right one
                    .padding(
                        bottom = 26.sdp,
                        start = if (index % 2 == 0) 0.sdp else 8.sdp,
                        end = if (index % 2 == 0) 8.sdp else 0.sdp
                    )
                    .fillMaxWidth()
                    .height(376.sdp)
                    .background(Color(0x77000000))
                    .clickable(onClick = LiveGridItemClick(jsonObject))
            ) {
                // FillBounds stretches the cover to the tile's full size without keeping its
                // aspect ratio. The request is built from the "cover" field and goes through the
                // image loader provided by the composition.
                Image(
                    painter = rememberImagePainter(
                        request = ImageRequest.Builder(LocalContext.current).data(
                            data = jsonObject.getYzString("cover")
                        ).build(),
                        imageLoader = LocalImageLoader.current
                    ),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // The badge appears only when status equals exactly 1. It sits at the Box's
                // default top-start position, and only its bottom-end corner is rounded.
                if (jsonObject.getYzInt("status") == 1) {
                    YzText(
                        text = "正在直播…",
                        modifier = Modifier
                            .width(140.sdp)
                            .height(42.sdp)
                            .background(
                                Brush.horizontalGradient(
                                    listOf(Color(0xFFFD8282), Color(0xFFFA4B4B))
                                ), shape = RoundedCornerShape(bottomEnd = 16.sdp)
                            ),
                        fontSize = 20.ssp,
                        color = Color(0xFFFFFFFF),
                        alignment = Alignment.Center,
                    )
                }
                // The row is pinned to the bottom-start of the tile and spans its full width.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(horizontal = 14.sdp, vertical = 8.sdp)
                ) {
                    // weight(1f) gives the title whatever width is left after the icon and count.
                    // The title is cut to one line with an ellipsis, so a long title cannot push
                    // the count out of the row.
                    YzText(
                        text = jsonObject.getYzString("title"),
                        modifier = Modifier.weight(1f),
                        fontSize = 20.ssp,
                        color = Color(0xFFFFFFFF),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Image(
                        painter = painterResource(R.mipmap.hot),
                        contentDescription = "",
                        modifier = Modifier.size(32.sdp),
                    )
                    // The count is shown through toString with no digit grouping, so 12345 appears
                    // as "12345".
                    YzText(
                        text = jsonObject.getYzInt("count").toString(),
                        modifier = Modifier,
                        fontSize = 24.ssp,
                        color = Color(0xFFFFFFFF),
                    )
                }
            }
        }
    }

}
