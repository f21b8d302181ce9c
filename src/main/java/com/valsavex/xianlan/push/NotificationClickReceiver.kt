/*
 * Handles the broadcasts fired by notifications that UMengPushIntentService posts. A tap arrives
 * with DOWN_ACTION and the raw message JSON under the push body extra, while a dismissal arrives
 * with CLOSE_ACTION and no body. For a tapped "go_app" message, onReceive reads textType and
 * textId from the message's extra map, or else from its custom JSON string, and records the click
 * on the main looper. It then opens a page chosen by textType: 1, 3 and 4 open uni-app pages
 * through YzUniUtil.openPage with the id in the query string, while 2, 5 and 6 start native
 * activities flagged isPush. With no type or id, the main screen opens.
 */
package com.valsavex.xianlan.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.umeng.message.UTrack
import com.umeng.message.entity.UMessage
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.HFivePageActivity
import com.valsavex.xianlan.page.LivingActivity
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import org.json.JSONException
import org.json.JSONObject

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent!!.action
        val pushBody = intent.getStringExtra(PushConstants.EXTRA_PUSH_BODY)
        // 删除通知的广播不带消息体
        if (pushBody == null) {
            if (action == PushConstants.CLOSE_ACTION) Log.i("PushHelper", "CLOSE_ACTION")
            return
        }
        // Only JSON and number format errors are caught. A bad body, or a custom payload without
        // textType or textId, ends handling here with no page opened and no click tracked.
        try {
            val msg = UMessage(JSONObject(pushBody))
            Log.i("PushHelper", "action::$action==msg==$msg")
            Log.i("PushHelper", "custom=" + msg.custom + "NotificationClickReceiver")
            Log.i("PushHelper", "extra=" + msg.extra + "NotificationClickReceiver")
            if (action == PushConstants.DOWN_ACTION) {
                if ("go_app" == msg.after_open) {
                    Log.i("PushHelper", "打开=go_app")
                    var textType: String? = null
                    var textId: String? = null
                    // When both are present, the extra map wins over the custom JSON. A key
                    // missing from the extra map leaves its value null, which falls through to the
                    // main screen below.
                    if (msg.extra != null || msg.custom != null) {
                        if (msg.extra != null) {
                            textType = msg.extra["textType"]
                            textId = msg.extra["textId"]
                        } else {
                            val jsonObject = JSONObject(msg.custom)
                            textType = jsonObject.getString("textType")
                            textId = jsonObject.getString("textId")
                        }
                    }
                    val handler = Handler(Looper.getMainLooper())
                    // 需要主线程处理的代码
                    handler.post(Runnable { UTrack.getInstance().trackMsgClick(msg) })
                    if (textType != null && textId != null) {
                        // Example: textType "2" with textId "88" starts VideoDetailsActivity with
                        // id "88". A number outside 1 to 6, such as "7", matches no branch and
                        // opens nothing.
                        if (Integer.parseInt(textType!!) == 1) { //文章--id
                            YzUniUtil.openPage(
                                context,
                                "pages/article-details/article-details?id=$textId"
                            )
                        } else if (Integer.parseInt(textType!!) == 2) { //视频--id
                            val intent1 = Intent(context, VideoDetailsActivity::class.java)
                            intent1.putExtra("id", textId)
                            intent1.setPackage(context.packageName)
                            intent1.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK // 如果 context 不是 Activity, 必须添加该标记
                            intent1.putExtra("isPush", true)
                            context.startActivity(intent1)
                        } else if (Integer.parseInt(textType!!) == 3) { //产品--id
                            YzUniUtil.openPage(
                                context,
                                "pages/product-details/product-details?id=$textId"
                            )
                        } else if (Integer.parseInt(textType!!) == 4) { //企业--id
                            YzUniUtil.openPage(
                                context,
                                "pages/enterprise-details/enterprise-details?id=$textId"
                            )
                        } else if (Integer.parseInt(textType!!) == 5) { //H5页面--链接
                            val intent1 = Intent(context, HFivePageActivity::class.java)
                                .putExtra("parameter", textId)
                            intent1.setPackage(context.packageName)
                            intent1.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK // 如果 context 不是 Activity, 必须添加该标记
                            intent1.putExtra("isPush", true)
                            context.startActivity(intent1)
                        } else if (Integer.parseInt(textType!!) == 6) { //直播页面
                            val intent1 = Intent(context, LivingActivity::class.java)
                                .putExtra("userId", textId)
                            intent1.setPackage(context.packageName)
                            intent1.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK // 如果 context 不是 Activity, 必须添加该标记
                            intent1.putExtra("isPush", true)
                            context.startActivity(intent1)
                        }
                    } else {//默认首页
                        val intent1 = Intent(context, MainActivity::class.java)
                        intent1.setPackage(context.packageName)
                        intent1.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK // 如果 context 不是 Activity, 必须添加该标记

                        // EXTRA_IS_PUSH holds the same "isPush" key that the other branches write
                        // as a literal.
                        intent1.putExtra(PushConstants.EXTRA_IS_PUSH, true)
                        context!!.startActivity(intent1)
                    }
                } else if ("go_custom" == msg.after_open) {
                    // 自定义打开动作暂不处理
                }
            } else if (action == PushConstants.CLOSE_ACTION) {
                // The delete intent built by UMengPushIntentService carries no body, so it returns
                // early above and does not reach this branch.
                Log.i("PushHelper", "CLOSE_ACTION")
            }
        } catch (e: JSONException) {
            // Both exception types are only printed, so malformed data ends handling silently from
            // the user's point of view.
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
}
