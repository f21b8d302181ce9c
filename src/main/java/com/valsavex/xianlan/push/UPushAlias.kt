package com.valsavex.xianlan.push

import android.content.Context
import android.util.Log
import com.umeng.message.PushAgent

/**
 * The device's push alias, so that the backend can push to a user: set to the user's id after
 * login and removed on logout.
 */
object UPushAlias {
    fun set(context: Context, alias: String, type: String) {
        PushAgent.getInstance(context).setAlias(alias, type) { isSuccess, message ->
            Log.i(PushHelper.TAG, "setAlias $type=$alias: $isSuccess $message")
        }
    }

    fun delete(context: Context, alias: String, type: String) {
        PushAgent.getInstance(context).deleteAlias(alias, type) { isSuccess, message ->
            Log.i(PushHelper.TAG, "deleteAlias $type=$alias: $isSuccess $message")
        }
    }
}
