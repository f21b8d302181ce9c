// Stand-in for UMeng push (com.umeng.message.api): the result of PushAgent.setAlias/deleteAlias.
package com.umeng.message.api

fun interface UPushAliasCallback {
    fun onMessage(isSuccess: Boolean, message: String?)
}
