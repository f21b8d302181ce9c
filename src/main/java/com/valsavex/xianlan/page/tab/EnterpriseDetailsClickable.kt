/*
 * Turns a modifier into a tap target with no ripple that opens the enterprise-details page through
 * YzUniUtil.openPage. It passes the enterprise's id as a query parameter. invoke must be called
 * during composition because it remembers its interaction source.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class EnterpriseDetailsClickable(private val enterpriseInfo: JSONObject) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The id is read with getYzInt on each tap, so id 57 opens
        // pages/enterprise-details/enterprise-details?id=57.
        val r = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                YzUniUtil.openPage(
                    activity,
                    "pages/enterprise-details/enterprise-details?id=${enterpriseInfo.getYzInt("id")}"
                )
            }
        )
        return r
    }
}
