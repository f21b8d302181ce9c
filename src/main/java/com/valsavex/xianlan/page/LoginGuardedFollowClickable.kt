package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 登录守卫关注可点击
 */
internal class LoginGuardedFollowClickable(private val viewModel: VideoSelectionTabVM) : Function3<Modifier, Composer, Int, Modifier> {
    /**
     * Tap version of LoginGuardedFollowComment with no ripple; the token check runs on each tap.
     */
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Each start call needs its matching end before return, or the composer's groups become
        // unbalanced.
        composer.startReplaceableGroup(-2060317687)
        // 在组合中记住交互源
        composer.startReplaceableGroup(-3687241)
        var interactionSource = composer.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null
        ) {
            if (SPUtils.getInstance().getString("token") != "") {
                //发布视频评论
                viewModel.postFollowVideoComment(viewModel.video_id, 0, 0)
            } else {
                ToastUtils.showShort("请先登录，在评论!")
                // Login is started before finishAllActivities, so a screen remains after the rest
                // close.
                ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
                ActivityUtils.finishAllActivities()
            }
        }
        composer.endReplaceableGroup()
        return clickableModifier
    }

}
