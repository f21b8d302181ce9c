/*
 * Two ways to attach the like-entry click handler without ripple indication: a composable Modifier
 * extension, and a factory built on Modifier.composed.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject

@Composable
fun Modifier.likeItemClickable(infoList: JSONObject): Modifier {
    val interactionSource: MutableInteractionSource = remember {
        MutableInteractionSource()
    }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = LikeItemClick(infoList)
    )
}

/**
 * Modifier.composed lets this be built outside a composable function. Its remember then runs for
 * each element the modifier is applied to.
 */
fun LikeItemModifier(
    infoList: JSONObject
)=Modifier.composed {
    clickable(
        interactionSource = remember {
            MutableInteractionSource()
        },
        indication = null,
        onClick = LikeItemClick(infoList)
    )
}
