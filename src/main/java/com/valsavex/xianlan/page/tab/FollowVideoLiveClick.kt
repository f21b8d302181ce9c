/*
 * Builds a click modifier for the item at index page of list: a user whose isLive equals 1 gets
 * their live room, anyone else gets a profile page opened by path with the userId.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.LivingActivity

fun Modifier.followVideoLiveClick(
    list: List<*>,
    page: Int,
): Modifier {
    // indication null means the click shows no ripple, and composed gives each element its own
    // remembered interaction source.
    return composed {
        this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                // Live users open the live room, others open their profile page
                if (getYzInt(list.get(page) as JSONObject, "isLive") == 1) {
                    LivingActivity.openPage(getYzInt(list.get(page) as JSONObject, "userId"))
                } else {
                    // The int userId is joined onto the query string, so userId 42 yields
                    // "pages/personal-hm/personal-hm?id=42".
                    YzUniUtil.openPage(
                        getActivity(),
                        "pages/personal-hm/personal-hm?id=" + getYzInt(
                            list.get(page) as JSONObject, "userId"
                        )
                    )
                }
            }
        )
    }
}
