/*
 * Shared constants: the SDK key, secrets and channel, the broadcast actions linking
 * UMengPushIntentService to NotificationClickReceiver, and the intent extra keys.
 */
package com.valsavex.xianlan.push

object PushConstants {
    const val APP_KEY = "YOUR_UMENG_APP_KEY"
    const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    const val APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET"
    const val CHANNEL = "android"
    const val DOWN_ACTION = "DownClick"
    const val CLOSE_ACTION = "CloseClick"
    // 别名标识
    const val ALIAS_TAG = "uid"
    // 标识是否是通知栏点击进入
    const val EXTRA_IS_PUSH = "isPush"
    const val EXTRA_INTTENT_DATA = "extra_data"
    const val EXTRA_PUSH_BODY = "pushBody"
}
