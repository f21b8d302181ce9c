/*
 * Makes a Modifier clickable so that each tap runs FiltersDialogFollowChatAction for the given
 * JSON record, with no visual press feedback.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.alibaba.fastjson.JSONObject

class FiltersDialogFollowChatClickable(private val myFollowInfo: JSONObject) {
    @Composable
    fun modifierFor(modifier: Modifier): Modifier {
        // The interaction source is remembered so it persists across recompositions, while null
        // indication removes the ripple; the action object is rebuilt each time this runs.
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = FiltersDialogFollowChatAction(myFollowInfo),
        )
    }
}
