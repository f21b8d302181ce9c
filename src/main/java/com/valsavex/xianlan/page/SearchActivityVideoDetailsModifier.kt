/*
 * Adds a click to a composable that opens VideoDetailsActivity with the "id" string of list[index]
 * as the "id" extra.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity

class SearchActivityVideoDetailsModifier(
    private val list: List<Any>,
    private val index: Int,
) {
    /**
     * The element is read at click time, so index must be in range and the element must be a
     * JSONObject, or the click throws.
     */
    fun Modifier.videoDetailsClickable(): Modifier =
        composed {
            // remember keeps this interaction source across recompositions; indication = null
            // shows no press feedback.
            val context = remember { MutableInteractionSource() }
            clickable(
                interactionSource = context,
                indication = null,
                onClick = {
                    getActivity().startActivity(Intent(getActivity(), VideoDetailsActivity::class.java).putExtra("id", (list[index] as JSONObject).getYzString("id")))
                },
            )
        }
}
