package com.valsavex.auth

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat sign-in through the WeChat OpenSDK.
 *
 * [init] registers the app with WeChat. [auth] asks WeChat for an authorization code and keeps the
 * callback until WeChat answers. The answer comes back through the app's WeChat entry activity,
 * which passes its intent to [handleIntent]; the SDK then calls [onResp], which hands the code to
 * the kept callback. A failed or cancelled sign-in drops the callback without calling it.
 */
object YzWechatAuth : IWXAPIEventHandler {

    private var api: IWXAPI? = null

    /** The callback of the latest [auth] call, waiting for WeChat's answer. */
    private var callback: ((code: String) -> Unit)? = null

    fun init(context: Context, appId: String) {
        api = WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) }
    }

    /** Sends the sign-in request; [callback] gets the code that the server exchanges for a login. */
    fun auth(callback: (code: String) -> Unit) {
        this.callback = callback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "xianlan_wx_login"
        api?.sendReq(req)
    }

    /** For the WeChat entry activity: lets the SDK read WeChat's answer and call [onResp]. */
    fun handleIntent(intent: Intent): Boolean = api?.handleIntent(intent, this) ?: false

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp !is SendAuth.Resp) return
        val pending = callback
        callback = null
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {
            pending?.invoke(resp.code)
        }
    }
}
