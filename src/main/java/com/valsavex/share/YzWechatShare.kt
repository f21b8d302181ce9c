package com.valsavex.share

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares a web page to WeChat through the WeChat OpenSDK. */
object YzWechatShare {
    private var api: IWXAPI? = null

    /** The last share request sent, for a look at what was shared. */
    var lastRequest: SendMessageToWX.Req? = null
        private set

    fun init(context: Context, appId: String) {
        api = WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) }
    }

    /**
     * Shares [url] as a link card with [title], [description] and the [thumb] image bytes.
     * [scene] is WeChat's: 0 ([SendMessageToWX.Req.WXSceneSession]) sends it to a chat, 1
     * (`WXSceneTimeline`) posts it to Moments.
     */
    fun shareWebUrl(url: String, title: String, description: String, thumb: ByteArray, scene: Int = 0) {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        message.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        lastRequest = req
        api?.sendReq(req)
    }
}
