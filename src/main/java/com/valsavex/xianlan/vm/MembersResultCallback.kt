/*
 * Callback for an RTM channel member query that only logs the result as JSON and keeps no state.
 */
package com.valsavex.xianlan.vm

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelMember

class MembersResultCallback : ResultCallback<List<RtmChannelMember>> {
    /**
     * The list is nullable and is passed to the logger as received.
     */
    override fun onSuccess(list: List<RtmChannelMember>?) {
        LogUtils.i("-=-==-=-=-=rtmChannel","-=-==-1111onSucces${JSON.toJSONString(list)}")
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        // Logs the error description alone first, then the whole error object.
        LogUtils.d(errorInfo?.errorDescription)
        LogUtils.i("-=-==-=-=-=rtmChannel","-=-==-1111onFailure${JSON.toJSONString(errorInfo)}")
    }
}
