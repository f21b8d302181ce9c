/*
 * Builds a click modifier that opens a one-to-one chat with the user at index page of list,
 * passing an EaseUser carrying their avatar and nickname along with their id as the chat target.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity
import com.valsavex.hxim.YzHxIM

fun Modifier.followVideoChatClick(
    list: List<*>,
    page: Int,
): Modifier {
    // composed lets remember keep one interaction source per element using this modifier. page
    // must index a JSONObject in list, or the click throws.
    return composed {
        this.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                val user = EaseUser()
                user.avatar = getYzString(list.get(page) as JSONObject, "headUrl")
                user.nickname = getYzString(list.get(page) as JSONObject, "nickName")
                YzHxIM.startP2PChatActivity(
                    getActivity(),
                    getYzString(list.get(page) as JSONObject, "id"),
                    user
                )
            }
        )
    }
}
