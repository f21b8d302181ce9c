/*
 * Receives push messages as a service, turns each into a system notification, and keeps the
 * manager and id of the last one posted. onMessage parses the "body" extra into a UMessage and
 * passes it, with the raw text, to getNotification. Tapping the notification sends a DOWN_ACTION
 * broadcast carrying that raw text to NotificationClickReceiver, and dismissing it sends a
 * CLOSE_ACTION broadcast with no body. cancelNotify removes the last posted notification and
 * relies on getNotification having run first.
 */
package com.valsavex.xianlan.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage
import com.valsavex.xianlan.R
import org.json.JSONObject

class UMengPushIntentService : UmengMessageService() {
    var manager: NotificationManager? = null
    /**
     * Set in getNotification to the posting time in seconds; for example, 1,700,000,000,456 ms
     * gives 1700000000. The same value is the notification id and the request code of both pending
     * intents, so two messages in the same second share an id and the later notification replaces
     * the earlier one.
     */
    var id: Int = 0
    fun getNotification(msg: UMessage, msgBody: String?) {    //自定义通知

        /* 获取系统服务 */
        manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // 获取当前系统时间，以秒为单位
        id = (System.currentTimeMillis() / 1000).toInt()

        // 创建一个点击通知后的Intent
        val intent1 = Intent(this, NotificationClickReceiver::class.java)
        intent1.putExtra(PushConstants.EXTRA_PUSH_BODY, msgBody)
        intent1.setAction(PushConstants.DOWN_ACTION)
        // FLAG_ONE_SHOT lets each pending intent fire only once. The content and delete intents
        // share a request code but differ in action, so they stay distinct.
        val pendingIntent = PendingIntent.getBroadcast(
            this, id, intent1,
            PendingIntent.FLAG_ONE_SHOT
        )

        // 创建删除通知后的Intent
        val deleteIntent1 = Intent(this, NotificationClickReceiver::class.java)
        deleteIntent1.setAction(PushConstants.CLOSE_ACTION)
        val deleteNotificationPending1 = PendingIntent.getBroadcast(
            this,
            id, deleteIntent1, PendingIntent.FLAG_ONE_SHOT
        )


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same channel id is created again for every message, and each later call keeps
            // the channel that already exists.
            val channel = NotificationChannel(
                "channel_id",
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            if (manager != null) {
                manager!!.createNotificationChannel(channel)
            }
            // 通知中的内容部分：把传过来的消息显示到通知中
            val builder = Notification.Builder(this, "channel_id")
                // 通知小图标
                .setSmallIcon(R.mipmap.logos) // 通知栏时间显示
                .setWhen(System.currentTimeMillis()) // 通知标题
                .setContentTitle(msg.title) // 通知内容
                .setContentText(msg.text) // 通知滚动显示的内容
                .setTicker(msg.ticker) // 设置为true，点击它后自动消失
                .setAutoCancel(true) // 通知点击时跳转事件
                .setContentIntent(pendingIntent) // 通知删除时跳转事件
                .setDeleteIntent(deleteNotificationPending1)
            val notify = builder.build()
            manager!!.notify(id, notify)
        } else {
            val builder =
                Notification.Builder(
                    this
                )
                // 通知小图标
                .setSmallIcon(R.mipmap.logos) // 通知栏时间显示
                .setWhen(System.currentTimeMillis()) // 通知标题
                .setContentTitle(msg.title) // 通知内容
                .setContentText(msg.text) // 通知滚动显示的内容
                .setTicker(msg.ticker) // 设置为true，点击它后自动消失
                .setAutoCancel(true) // 通知点击时跳转事件
                .setContentIntent(pendingIntent) // 通知删除时跳转事件
                .setDeleteIntent(deleteNotificationPending1)
            // Notification.Builder.build() needs API 16, so older devices get no notification at
            // all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return
            }
            val notifyv = builder.build()


            manager!!.notify(id, notifyv)
        }
    }

    /**
     * Only the most recent notification can be cancelled, and manager must already have been set
     * by getNotification.
     */
    fun cancelNotify() {    // 清除指定Id的通知
        manager!!.cancel(id)
    }

    override fun onMessage(context: Context?, intent: Intent?) {
        // 通过body取得消息体
        try {
            val message = intent!!.getStringExtra("body")
            Log.i("PushHelper", "==body==" + "onMessage" + message)
            // A missing or empty body ends handling here. Any parse or posting failure below is
            // caught and only printed.
            if (TextUtils.isEmpty(message)) return
            val msg = UMessage(JSONObject(message))
            getNotification(msg, message);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
