/*
 * Plain callback form of the login-guarded comment submit. When a stored token is non-empty, it
 * posts a follow comment on the current video with both trailing arguments set to 0. Otherwise it
 * shows a toast and redirects to the login screen, finishing the activities that ActivityUtils
 * tracks.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.valsavex.xianlan.vm.VideoSelectionTabVM

/**
 * 登录状态守卫评论
 */
internal class LoginGuardedFollowComment(private val viewModel: VideoSelectionTabVM) : () -> Unit {
    override fun invoke() {
        if (SPUtils.getInstance().getString("token") != "") {
            //发布视频评论
            viewModel.postFollowVideoComment(viewModel.video_id, 0, 0)
        } else {
            ToastUtils.showShort("请先登录，在评论!")
            ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
