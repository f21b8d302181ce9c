/*
 * Receives the outcome of joining an RTM channel, storing the member count on the view model on
 * success and logging the JSON of members or error.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelMember

class  RtmJoinCallback(private val vm:LivingActivityVM):ResultCallback<List<RtmChannelMember>> {
    override fun onSuccess(members: List<RtmChannelMember>?) {
        // A null list leaves the previous count untouched.
        members?.let { vm.number = it.size }
        LogUtils.i(
            "-=-==-=-=-=rtmChannel",
            "-=-==-加入RTM频道" + JSON.toJSONString(members)
        )
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        LogUtils.i(
            "-=-==-=-=-=rtmChannel",
            "-=-==-加入RTM频道" + JSON.toJSONString(errorInfo)
        )
    }

}
