package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString

/**
 * Tap handler that records the item at index page of list as the video to share, with share type
 * 2. Each field is read afresh from list at click time. A page out of range or a non-JSONObject
 * element throws.
 */
fun Modifier.followVideoShareClick(
    tab: VideoSelectionTab,
    page: Int,
    list: List<*>,
): Modifier {
    // composed lets remember keep one interaction source for each use of this modifier.
    return composed {
        this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                tab.viewModel.set_share(true)
                tab.viewModel.setShare_video_page(page)
                tab.viewModel.setShare_video_type(2)
                tab.viewModel.setTe_nickName(getYzString(list.get(page) as JSONObject, "nickName"))
                tab.viewModel.setTe_videoDesc(getYzString(list.get(page) as JSONObject, "title"))
                tab.viewModel.setTe_url(getYzString(list.get(page) as JSONObject, "videoUrl"))
                tab.viewModel.setVideo_id(getYzString(list.get(page) as JSONObject, "id"))
            }
        )
    }
}
