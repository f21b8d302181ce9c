/*
 * Ripple-free clickable that posts a comment on the current video if a login token is stored, and
 * otherwise opens LoginActivity.
 */
package com.valsavex.xianlan.page

import android.content.Intent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

internal fun Modifier.filterDialogCommentClickable(viewModel: VideoSelectionTabVM): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null, onClick = {
        if (SPUtils.getInstance().getString("token") != "") {
            viewModel.postVideoComment(viewModel.video_id, 0, 0)
        } else {
            ToastUtils.showShort("请先登录，在评论!")
            ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
            // Login is started before all activities are finished, so the back stack drops the
            // earlier screens.
            ActivityUtils.finishAllActivities()
        }
    })
}
