/*
 * Builds a click modifier that opens the product-details page for a goods object through
 * YzUniUtil, showing no press indication. Modifier.composed lets remember keep one interaction
 * source per modified element across recompositions.
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.alibaba.fastjson.JSONObject
import com.ice.compose.getActivity
import com.ice.compose.extend.getYzString
import com.valsavex.unimp.YzUniUtil

// Opens the product details page of the given goods when clicked
fun GoodsClickModifier(
    goods: JSONObject
): Modifier = Modifier.composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,  // Remove default ripple effect
        onClick = {
            val activity: Context = getActivity()
            YzUniUtil.openPage(
                activity, "pages/product-details/product-details?id=" + goods.getYzString("id")
            )
        }
    )
}
