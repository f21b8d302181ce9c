// Stand-in for UMeng push (com.umeng.message): what happens when a push notification is tapped, chosen by the
// message's after_open (go_app, go_url, go_activity, go_custom). The defaults start the app, the URL or the
// activity, as the SDK does.
package com.umeng.message

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.umeng.message.entity.UMessage

open class UmengNotificationClickHandler {
    open fun handleMessage(context: Context, msg: UMessage) {
        UTrack.getInstance().trackMsgClick(msg)
        when (msg.after_open) {
            UMessage.NOTIFICATION_GO_URL -> openUrl(context, msg)
            UMessage.NOTIFICATION_GO_ACTIVITY -> openActivity(context, msg)
            UMessage.NOTIFICATION_GO_CUSTOM -> dealWithCustomAction(context, msg)
            else -> launchApp(context, msg)
        }
    }

    open fun launchApp(context: Context, msg: UMessage) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun openUrl(context: Context, msg: UMessage) {
        val url = msg.url ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun openActivity(context: Context, msg: UMessage) {
        val activity = msg.activity ?: return
        context.startActivity(Intent().setClassName(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun dealWithCustomAction(context: Context, msg: UMessage) {}

    open fun dismissNotification(context: Context, msg: UMessage) {}
}
