/*
 * Ripple-free clickable that sends a like for one comment, taking its id from the comment's JSON
 * object and the tab type from the view model.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.alibaba.fastjson.JSONObject
import com.valsavex.xianlan.vm.VideoSelectionTabVM

internal fun Modifier.filterDialogLikeClickable(
    viewModel: VideoSelectionTabVM,
    userCommentVideoInfo: JSONObject,
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null, onClick = {
        val id = userCommentVideoInfo.getLong("id")
        viewModel.postUserLikeCommentSupplyDemand(id, viewModel.tabType)
    })
}
