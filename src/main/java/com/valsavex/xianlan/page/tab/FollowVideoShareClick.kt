/*
 * Builds a click modifier that readies a share of the video at index page of list. It sets
 * is_share on the tab's view model, stores page and a share type of 2, and copies the item's
 * nickName, title, videoUrl and id into its fields.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString

fun Modifier.followVideoShareClick(
    tab: VideoSelectionTab,
    page: Int,
    list: List<*>,
): Modifier {
    // composed lets remember hold one interaction source per element, with no ripple. page must
    // index a JSONObject in list, or the click throws.
    return composed {
        this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                tab.viewModel.is_share = true
                tab.viewModel.share_video_page = page
                tab.viewModel.share_video_type = 2
                tab.viewModel.te_nickName = getYzString(list.get(page) as JSONObject, "nickName")
                tab.viewModel.te_videoDesc = getYzString(list.get(page) as JSONObject, "title")
                tab.viewModel.te_url = getYzString(list.get(page) as JSONObject, "videoUrl")
                tab.viewModel.video_id = getYzString(list.get(page) as JSONObject, "id")
            }
        )
    }
}
