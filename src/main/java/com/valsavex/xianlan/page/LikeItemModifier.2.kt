package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject

/**
 * Uses composed so that remember runs separately at each place this modifier is used.
 */
fun LikeItemModifier(
    infoList: JSONObject
)=Modifier.composed {
    // With indication null, a tap shows no ripple or other visual feedback.
    clickable(
        interactionSource = remember {
            MutableInteractionSource()
        },
        indication = null,
        onClick = LikeItemClick(infoList)
    )
}
