package com.valsavex.xianlan.page.tab

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.alibaba.fastjson.JSON
import com.google.accompanist.pager.rememberPagerState
import com.ice.compose.base.BaseActivity
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.page.FilterDialog
import com.valsavex.xianlan.page.ShareDialog

/**
 * 视频列表: the videos of a category grid ("videos", a JSON array string) as a vertical pager,
 * opened at "index". It pages on from "page" in the videos' own type, as the recommend feed of
 * [VideoSelectionTab] does, with the same comment and share dialogs.
 */
class VideoListActivity : BaseActivity() {

    /** The feed state and its pages come from a tab of its own. */
    private val tab = VideoSelectionTab()

    override fun onCreate(savedInstanceState: Bundle?) {
        val videos = JSON.parseArray(intent.getStringExtra("videos") ?: "[]")
        tab.viewModel.userVideoList = videos
        tab.viewModel.videoPageNum = intent.getIntExtra("page", 1)
        if (videos.isNotEmpty()) {
            tab.viewModel.videoType_id = videos.getJSONObject(0).getYzInt("videoType")
        }
        super.onCreate(savedInstanceState)
    }

    @Composable
    override fun ColumnScope.content() {
        val pagerState = rememberPagerState(intent.getIntExtra("index", 0))
        ShareDialog(tab.viewModel)
        FilterDialog(tab.viewModel)
        with(tab) { VideoListPanel(pagerState) }
    }
}
