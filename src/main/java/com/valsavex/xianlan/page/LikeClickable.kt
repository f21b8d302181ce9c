/*
 * Makes an element clickable so a tap calls vm.postUserLikeCommentSupplyDemand with the id read
 * from userCommentVideoInfo, through postLikeAction.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.alibaba.fastjson.JSONObject
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun Modifier.likeClickable(
    vm: VideoDetailsActivityVM,
    userCommentVideoInfo: JSONObject,
): Modifier = composed {
    // The interaction source is remembered per element, while the onClick lambda is rebuilt
    // whenever the composed block recomposes.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = LocalIndication.current,
        onClick = postLikeAction(vm, userCommentVideoInfo)
    )
}
