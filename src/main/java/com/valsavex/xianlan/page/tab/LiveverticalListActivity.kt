/*
 * Shows the live rooms that the live grid passed in as a JSON string, one full-screen page each,
 * in a vertical pager that opens at the tapped index. The extras are parsed into fields in
 * onCreate, and content then reads those fields to build the pager. Each page is drawn by
 * LiveRoomPage from one room object. A back arrow over the status bar sits on top of every page.
 */
package com.valsavex.xianlan.page.tab

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R

/**
 * The live rooms of the live grid, one per page, swiped vertically and opened at the tapped one.
 * Extras: "videos", the grid's list as a JSON string, and "position", the tapped index. Tapping a
 * page enters that room.
 */
class LiveverticalListActivity : BaseActivity() {

    /**
     * Parsed room objects in grid order. The page index is an index into this list.
     */
    private var rooms: List<JSONObject> = listOf()
    private var position = 0

    /**
     * Missing extras fall back to "[]" and 0, which gives an empty pager opened at page 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        rooms = JSONArray.parseArray(intent.getStringExtra("videos") ?: "[]").toJavaList(JSONObject::class.java)
        position = intent.getIntExtra("position", 0)
        // The fields are filled before super.onCreate, so they already hold the extras when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState)
    }

    @Composable
    override fun ColumnScope.content() {
        // The page count is taken from rooms.size. For example, a tap on the fourth of ten grid
        // cells gives position 3, so the pager opens there and a swipe up shows rooms[4].
        val pagerState = rememberPagerState(initialPage = position) { rooms.size }
        // The pager is drawn first, so the Column after it lies on top of every page.
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                LiveRoomPage(rooms[page])
            }
            // The transparent status bar keeps the back arrow below the system bar. Tapping the
            // arrow only finishes this activity.
            Column(Modifier.fillMaxWidth()) {
                YzStatusBar(Color.Transparent)
                Image(
                    painter = painterResource(R.mipmap.hei_lefthead),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(24.sdp())
                        .size(48.sdp())
                        .noRippleClickable { finish() }
                )
            }
        }
    }

    /**
     * A room's cover with its badge, title and anchor; a tap opens the room.
     */
    @Composable
    private fun LiveRoomPage(item: JSONObject) {
        // The whole page is one tap target. Its handler is built by LiveGridItemClick for this
        // room.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(onClick = LiveGridItemClick(item))
        ) {
            // The cover fills the page and is cropped to keep its aspect ratio.
            Image(
                painter = rememberImagePainter(item.getYzString("liveCover")),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The text block is held 120 sdp above the bottom edge.
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 32.sdp(), end = 32.sdp(), bottom = 120.sdp())
            ) {
                // The badge text is fixed and does not depend on the room's data.
                YzText(
                    text = "直播中",
                    modifier = Modifier
                        .background(Color(0xffFF6B00), RoundedCornerShape(16.sdp()))
                        .padding(horizontal = 18.sdp(), vertical = 10.sdp()),
                    color = Color.White,
                    fontSize = 20.ssp(),
                )
                // Title and anchor values come from getYzString on the room's keys.
                YzText(
                    text = item.getYzString("liveTitle"),
                    modifier = Modifier.padding(top = 20.sdp()),
                    color = Color.White,
                    fontSize = 32.ssp(),
                )
                // A circular avatar from "liveHead", followed by the "livePeople" text.
                Row(Modifier.padding(top = 16.sdp()), verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = rememberImagePainter(item.getYzString("liveHead")),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 12.sdp())
                            .size(56.sdp())
                            .clip(CircleShape),
                        contentScale = ContentScale.FillBounds
                    )
                    YzText(text = item.getYzString("livePeople"), color = Color.White, fontSize = 26.ssp())
                }
            }
        }
    }
}
