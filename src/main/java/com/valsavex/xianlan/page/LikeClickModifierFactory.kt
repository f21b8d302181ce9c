/*
 * Builds a click modifier for liking one supply-demand entry: if the stored "token" string is
 * non-empty, a tap asks the view model to add or remove the like for the entry's id; otherwise it
 * shows a short toast and routes the user to login.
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

class LikeClickModifierFactory(
    private val viewModel: IndexTabVM,
    private val supplyDemandInfo: JSONObject
) {
    @Composable
    operator fun invoke(thisComposed: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // With indication set to null, the tap shows no visual press feedback, and the remembered
        // interaction source stays the same across recompositions.
        val value: Modifier = thisComposed.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            if (SPUtils.getInstance().getString("token") != "") {
                viewModel.postAddOrDelLikeSupplyDemand(supplyDemandInfo.getYzInt("id"))
            } else {
                ToastUtils.showShort("请先登录，再点赞哦!")
                ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
                // Login is started first and every open activity is finished after it, so no
                // earlier screen is left behind the login screen.
                ActivityUtils.finishAllActivities()
            }
        }
        return value
    }
}
