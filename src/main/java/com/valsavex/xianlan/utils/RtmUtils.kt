/*
 * Holds one process-wide Agora RTM client. init must run first and creates the client only when a
 * top activity exists; its listener logs connection changes and received message text and leaves
 * the other events empty. login signs in with the stored uid, and logout signs out and releases
 * the client.
 */
package com.valsavex.xianlan.utils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

/**
 * @description: RTM实时消息
 */
object RtmUtils {
    /**
     * Reading this before init has assigned it throws UninitializedPropertyAccessException, so
     * login and logout depend on init having found an activity.
     */
    lateinit var rtmClient: RtmClient

    /**
     * 初始化rtm
     */
    fun init() {
        ActivityUtils.getTopActivity()?.let {
            rtmClient = RtmClient.createInstance(
                it,"YOUR_AGORA_APP_ID",
                object : RtmClientListener{
                    /**
                     * 连接状态改变时，返回当前连接状态
                     */
                    override fun onConnectionStateChanged(state: Int, reason: Int) {
                        LogUtils.i("-=-==-=-=-=rtmChannel", "onConnectionStateChanged state:  $state  reason:  $reason")
                    }

                    /**
                     * 客户端在线状态改变时，返回可用的客户端在线状态
                     */
                    override fun onPeersOnlineStatusChanged(map: MutableMap<String, Int>?) {

                    }

                    /**
                     * 消息接收
                     */
                    override fun onMessageReceived(rtmMessage: RtmMessage?, peerId: String?) {
                        LogUtils.i("-=-==-=-=-=rtmChannel", "onMessageReceived ${rtmMessage?.text}")
                    }

                    /**
                     * token过期
                     */
                    override fun onTokenExpired() {
                    }

                    override fun onTokenPrivilegeWillExpire() {
                    }
                }
            )
        }
    }

    /**
     * 登录
     * @param token 登录token
     * @param success 成功回调
     */
    fun login(token: String, success: () -> Unit) {
        // The uid is kept as an Int in shared preferences and turned into the string user id; a
        // missing key gives SPUtils' default of -1.
        rtmClient.login(token, SPUtils.getInstance().getInt("uid").toString(), object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                success()
            }

            // Failures are only logged and success is not called, so the caller gets no signal.
            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.d("-=-==-=-=-=rtmChannel", "onFailure ${errorInfo?.errorDescription}")
            }
        })
    }

    /**
     * 登出
     */
    fun logout() {
        // No callback is passed to logout, and after release the client cannot be reused until
        // init creates a new one.
        rtmClient.logout(null)
        rtmClient.release()
    }
}
