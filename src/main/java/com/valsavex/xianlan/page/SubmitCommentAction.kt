/*
 * Keyboard action for the comment field: with a stored login token it posts the comment on the
 * current video, and otherwise it opens LoginActivity and finishes all activities.
 */
package com.valsavex.xianlan.page

import android.content.Intent

import androidx.compose.foundation.text.KeyboardActionScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

internal class SubmitCommentAction(
    private val viewModel: VideoSelectionTabVM,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // An empty string stands for no stored token.
        if (SPUtils.getInstance().getString("token") != "") {
            viewModel.postVideoComment(viewModel.video_id, 0, 0)
        } else {
            ToastUtils.showShort("请先登录，在评论!")
            ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
