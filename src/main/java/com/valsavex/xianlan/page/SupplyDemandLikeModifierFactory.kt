/*
 * Produces the like-tap modifier for one supply-demand entry. A tap checks the stored token: if it
 * is non-empty, the view model adds or removes the like for the entry's id; if it is empty, a
 * short toast appears and the app moves to login.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.vm.IndexTabVM

class SupplyDemandLikeModifierFactory(
    private val viewModel: IndexTabVM,
    private val supplyDemandInfo: JSONObject
) {
    @Composable
    operator fun invoke(thisComposed: Modifier): Modifier {
        // The interaction source is remembered inline, so it persists across recompositions, and
        // with no indication the tap draws no ripple.
        val value: Modifier = thisComposed.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            if (SPUtils.getInstance().getString("token") != "") {
                viewModel.postAddOrDelLikeSupplyDemand(supplyDemandInfo.getYzInt("id"))
            } else {
                ToastUtils.showShort("请先登录，再点赞哦!")
                ActivityUtils.startActivity(
                    Intent(activity, LoginActivity::class.java)
                )
                // This runs after login is launched and closes all previously open activities
                // behind it.
                ActivityUtils.finishAllActivities()
            }
        }
        return value
    }
}
