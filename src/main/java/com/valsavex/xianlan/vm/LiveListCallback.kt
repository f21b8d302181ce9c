/*
 * Receives channel member counts and writes each into the matching page row as "count", matching a
 * row when its userId equals the channel ID; failures are only logged.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.LogUtils
import com.ice.compose.extend.getYzInt
import com.ice.compose.http.ApiPageResponse
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelMemberCount

class LiveListCallback(private val res: ApiPageResponse) :
    ResultCallback<List<RtmChannelMemberCount>> {
    override fun onSuccess(responseInfo: List<RtmChannelMemberCount>?) {

        LogUtils.json(responseInfo)

        for (i in 0 until res.rows.size){
            val obj = res.rows.getJSONObject(i)
            // A row with userId 42 takes the count of the channel whose ID is "42".
            val tempRtm = responseInfo!!.filter { it.channelID == obj.getYzInt("userId").toString() }
            obj.put("count",tempRtm[0].memberCount)
        }

    }

    override fun onFailure(errorInfo: ErrorInfo?) {

        LogUtils.d(errorInfo?.errorDescription)
    }

}
