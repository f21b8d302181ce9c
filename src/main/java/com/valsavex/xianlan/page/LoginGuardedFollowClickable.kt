/*
 * Click modifier that posts a follow video comment only when a non-empty login token is stored,
 * and otherwise sends the user to log in. It behaves the same as LoginGuardedFollowComment and
 * SubmitLoginGuardedComment and differs only in being attached as a Compose clickable.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 登录守卫关注可点击
 */
internal class LoginGuardedFollowClickable(private val viewModel: VideoSelectionTabVM) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // 在组合中记住交互源
        val interactionSource = remember { MutableInteractionSource() }
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            // The token is read from preferences on every tap, so a login completed after
            // composition is seen on the next click.
            if (SPUtils.getInstance().getString("token") != "") {
                //发布视频评论
                viewModel.postFollowVideoComment(viewModel.video_id, 0, 0)
            } else {
                ToastUtils.showShort("请先登录，在评论!")
                // The login screen is started first, using getActivity() as the Intent's context,
                // and then the activities tracked by ActivityUtils are finished.
                ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
                ActivityUtils.finishAllActivities()
            }
        }
        return clickableModifier
    }

}
