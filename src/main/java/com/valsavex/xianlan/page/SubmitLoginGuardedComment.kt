/*
 * Keyboard action handler that submits the follow comment under the same login check as
 * LoginGuardedFollowComment. The KeyboardActionScope argument is never used.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.text.KeyboardActionScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 提交登录状态守卫评论
 */
internal class SubmitLoginGuardedComment(private val viewModel: VideoSelectionTabVM) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The token is checked on each key action, so a login made elsewhere takes effect without
        // recreating the handler.
        if (SPUtils.getInstance().getString("token") != "") {
            //发布视频评论
            viewModel.postFollowVideoComment(viewModel.video_id, 0, 0)
        } else {
            ToastUtils.showShort("请先登录，在评论!")
            // Starts the login screen before finishing the tracked activities, the same order as
            // the other guarded submit paths.
            ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
