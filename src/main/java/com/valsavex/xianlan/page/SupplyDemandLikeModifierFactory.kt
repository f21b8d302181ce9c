package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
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
) :
    (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        thisComposed: Modifier,
        composer: Composer,
        i: Int
    ): Modifier {
        // Both groups opened here must be closed before returning, or the composer's group
        // structure is left unbalanced.
        composer.startReplaceableGroup(-2060317687)
        // Remembered interaction source, created once per composition
        composer.startReplaceableGroup(-3687241)
        sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
        var interactionSource = composer.rememberedValue()
        // An empty slot means first composition, so a new source is stored; later recompositions
        // read back the same instance.
        if (interactionSource == Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val value: Modifier = thisComposed.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null
        ) {
            // The like request is sent only when a non-empty token is stored; an empty token shows
            // a sign-in prompt instead.
            if (SPUtils.getInstance().getString("token") != "") {
                viewModel.postAddOrDelLikeSupplyDemand(supplyDemandInfo.getYzInt("id"))
            } else {
                ToastUtils.showShort("请先登录，再点赞哦!")
                ActivityUtils.startActivity(
                    Intent(activity as Context, LoginActivity::class.java)
                )
                // Finishing every activity after the login start leaves the login screen as the
                // only way forward, with no back stack.
                ActivityUtils.finishAllActivities()
            }
        }
        composer.endReplaceableGroup()
        return value
    }
}
