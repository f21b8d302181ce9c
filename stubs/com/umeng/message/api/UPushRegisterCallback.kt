// Stand-in for UMeng push (com.umeng.message.api): the result of PushAgent.register.
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String)

    fun onFailure(errCode: String, errDesc: String)
}
