/*
 * Adds a click to a composable that toggles a like on the video at list[index]: its "id" string
 * goes to postAddOrDelLikeVideo on the activity's view model, with no login check here.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString

class SearchActivityVideoItemModifier(
    private val activity: SearchActivity,
    private val list: List<Any>,
    private val index: Int,
) {
    fun Modifier.videoLikeClickable(): Modifier =
        composed {
            // Follows the same pattern as the details click: one remembered interaction source and
            // no press indication.
            val context = remember { MutableInteractionSource() }
            clickable(
                interactionSource = context,
                indication = null,
                onClick = {
                    activity.viewModel.postAddOrDelLikeVideo((list[index] as JSONObject).getYzString("id"))
                },
            )
        }
}
