/*
 * Sets up the push SDK and decides how arriving messages and notification taps are handled.
 * preInit passes only the app key and channel. init repeats them with the device type and message
 * secret, registers the device, and then applies pushSetting. After a successful registration, a
 * user id saved in SPUtils under "uid" is bound as the device alias. pushSetting installs a
 * message handler and a click handler that defer to the SDK defaults and log, and names
 * UMengPushIntentService as the agent's message service class.
 */
package com.valsavex.xianlan.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.app.Notification
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage

object PushHelper {

    const val TAG = "PushHelper"

    fun preInit(context: Context?) {
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    fun init(context: Context) {
        UMConfigure.init(
            context,
            PushConstants.APP_KEY,
            PushConstants.CHANNEL,
            UMConfigure.DEVICE_TYPE_PHONE,
            PushConstants.MESSAGE_SECRET,
        )
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.setResourcePackageName("com.valsavex.xianlan")
        mPushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken: $deviceToken")
                // The alias is set only when a uid was stored earlier, and the stored int is sent
                // as text: uid 42 becomes alias "42" of type "uid". A device that registers before
                // any uid is saved gets no alias here.
                if (SPUtils.getInstance().contains("uid")){
                    UPushAlias.set(context, SPUtils.getInstance().getInt("uid").toString(), PushConstants.ALIAS_TAG)
                }
            }

            override fun onFailure(errCode: String, errDesc: String) {
                Log.e(TAG, "register failed! code:$errCode,desc:$errDesc")
            }
        })
        // pushSetting is applied right after register is called, without waiting for either
        // callback.
        pushSetting(context)
    }

    private fun pushSetting(context: Context) {
        val mPushAgent = PushAgent.getInstance(context)
        //设置前台时是否接收通知  true：接收推送通知  false：不接收推送通知。
        mPushAgent.notificationOnForeground = true
        //设置通知展示数量
        //取值为0时，展示所有的通知。
        mPushAgent.displayNotificationNumber = 0
        //设置自定义的推送消息处理类
        mPushAgent.messageHandler = object : UmengMessageHandler() {
            /**
             * 推送msg为通知栏显示的内容
             */
            override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
                super.dealWithNotificationMessage(context, msg)
                Log.i("PushHelper", " notification receiver:" + msg.raw + "dealWithNotificationMessage")
            }

            /**
             * 自定义消息的处理
             */
            override fun dealWithCustomMessage(context: Context, msg: UMessage) {
                // The superclass handles the custom message first. The click is then recorded on
                // the main looper as soon as the custom message arrives, not when the user acts on
                // it.
                super.dealWithCustomMessage(context, msg)

                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    UTrack.getInstance().trackMsgClick(msg)// 需要主线程处理的代码
                }

                Log.i(
                    "PushHelper",
                    "dealWithCustomMessagecustom=" + msg.custom + "msg.raw::" + msg.raw + "dealWithCustomMessage"
                )
            }

            /**
             * @param context  上下文
             * @param msg  消息参数
             * 当有通知到达时, SDK 会回调 getNotification API, 这里使用默认的通知样式。
             */
            override fun getNotification(context: Context, msg: UMessage): Notification {
                return super.getNotification(context, msg)
            }

        }

        // Every override below calls its superclass first, so the SDK's default behaviour for that
        // callback still happens and the log line only follows it.
        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            /**
             * 自定义行为的回调处理
             */
            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                super.dealWithCustomAction(context, msg)
                // This log text reuses the openActivity labels, so custom actions and openActivity
                // calls look alike in the log.
                LogUtils.i(
                    "PushHelper",
                    "openActivitycustom=" + msg.custom + "msg.raw::" + msg.raw + "openActivity"
                )
            }

            override fun openActivity(context: Context, msg: UMessage) {
                super.openActivity(context, msg)
                LogUtils.i(
                    "PushHelper",
                    "openActivitycustom=" + msg.custom + "msg.raw::" + msg.raw + "openActivity"
                )
            }

            override fun launchApp(context: Context, msg: UMessage) {
                super.launchApp(context, msg)
                LogUtils.i(
                    "PushHelper",
                    "launchAppcustom=" + msg.custom + "msg.raw::" + msg.raw + "launchApp"
                )
            }

            override fun openUrl(context: Context, msg: UMessage) {
                super.openUrl(context, msg)
                LogUtils.i(
                    "PushHelper",
                    "openUrlcustom=" + msg.custom + "msg.raw::" + msg.raw + "openUrl"
                )
            }

            override fun dismissNotification(context: Context, msg: UMessage) {
                super.dismissNotification(context, msg)
                LogUtils.i(
                    "PushHelper",
                    "dismissNotification11111111msg.raw::" + msg.raw + "dismissNotification"
                )
            }

        }

        //自定义服务继承自UmengMessageService
        val service: Class<UMengPushIntentService> = UMengPushIntentService::class.java
        // The agent is given UMengPushIntentService, whose onMessage builds the app's own
        // notification and routes taps to NotificationClickReceiver.
        mPushAgent.pushIntentServiceClass = service
    }

}
