package com.valsavex.xianlan.vm

import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.extend.getYzString
import com.valsavex.xianlan.bean.TextMessage
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import kotlinx.coroutines.launch

/**
 * Runs once the RTM channel join completes; nothing is posted or listened to before then.
 */
class RtmJoinCallback(private val vm: LivingActivityVM) : ResultCallback<Void> {
    override fun onSuccess(aVoid: Void?) {
        // Copies and reassigns the list instead of adding in place, so msgList always receives a
        // new list instance.
        vm.msgList = vm.msgList.toMutableList().apply {
            add(
                TextMessage(
                    vm.userInfo?.getYzString("nickName") ?: "",
                    "来了",
                    SPUtils.getInstance().getInt("uid").toString()
                )
            )
        }
        vm.viewModelScope.launch {
            vm.startListeningRtmMessages(vm)
        }
        LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-加入RTM频道 监听来人消息" + vm.msgList)
    }

    /**
     * Failure is only logged: no arrival message is added and listening never starts.
     */
    override fun onFailure(errorInfo: ErrorInfo) {
        LogUtils.i(
            "-=-==-=-=-=rtmChannel",
            "-=-==-1111onFailure" + JSON.toJSONString(errorInfo) + " ResultCallback onFailure"
        )
    }
}
