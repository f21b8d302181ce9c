package com.valsavex.xianlan.page

import com.blankj.utilcode.util.ActivityUtils

/** 离开房间：离开 RTC 频道、退出 RTM 频道，然后结束直播间 Activity。 */
class LeaveRoomAndFinish(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        // Both channels are left before every open LivingActivity instance is finished.
        owner.viewModel.rtcEngine.leaveChannel()
        // The RTM channel exists only once the token has come back; a viewer who leaves earlier
        // has none to leave.
        try {
            owner.viewModel.rtmChannel.leave(null)
        } catch (e: UninitializedPropertyAccessException) {
        }
        ActivityUtils.finishActivity(LivingActivity::class.java)
    }
}
