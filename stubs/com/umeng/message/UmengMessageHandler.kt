// Stand-in for UMeng push (com.umeng.message): what happens when a push arrives. A notification message is
// posted with the system NotificationManager (visible to Robolectric's ShadowNotificationManager); a custom
// message is left to the app's override.
package com.umeng.message

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.umeng.message.entity.UMessage

open class UmengMessageHandler {
    /** Dispatches msg by its display_type, as the SDK does when a message arrives. */
    open fun handleMessage(context: Context, msg: UMessage) {
        if (msg.display_type == UMessage.DISPLAY_TYPE_CUSTOM) {
            dealWithCustomMessage(context, msg)
        } else {
            dealWithNotificationMessage(context, msg)
        }
    }

    open fun dealWithNotificationMessage(context: Context, msg: UMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(nextId++, getNotification(context, msg))
    }

    open fun dealWithCustomMessage(context: Context, msg: UMessage) {}

    open fun getNotification(context: Context, msg: UMessage): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat
        return builder.setSmallIcon(icon)
            .setContentTitle(msg.title)
            .setContentText(msg.text)
            .setTicker(msg.ticker)
            .setAutoCancel(true)
            .build()
    }

    private companion object {
        const val CHANNEL_ID = "upush_default"
        var nextId = 1
    }
}
