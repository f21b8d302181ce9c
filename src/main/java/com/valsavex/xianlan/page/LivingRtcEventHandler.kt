/*
 * Receives RTC engine callbacks: join success only defers to the base handler, while errors are
 * also logged with their numeric code.
 */
package com.valsavex.xianlan.page

import com.blankj.utilcode.util.LogUtils
import io.agora.rtc2.IRtcEngineEventHandler

class LivingRtcEventHandler : IRtcEngineEventHandler() {
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
    }

    override fun onError(err: Int) {
        super.onError(err)
        LogUtils.i("-=-==-=-=-=rtmChannel",err)
    }
}
