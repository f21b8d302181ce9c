/*
 * Composable modifier extension that makes a comment row clickable with no ripple indication,
 * sending taps to CommentItemClick for that row's JSON entry.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject

@Composable
fun Modifier.commentItemClickable(infoList: JSONObject): Modifier {
    // Remembered so the same interaction source is reused across recompositions of the row.
    val interactionSource: MutableInteractionSource = remember {
        MutableInteractionSource()
    }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = CommentItemClick(infoList)
    )
}
