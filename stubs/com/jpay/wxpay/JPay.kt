// Stand-in for JPay's WeChat pay (com.jpay.wxpay): paying needs the WeChat app, which is not here. Records each
// request (see requests) and answers as JPay does without WeChat: onPayError, never paid. Missing parameters
// get JPay's parameter error instead.
package com.jpay.wxpay

import android.app.Activity

class JPay private constructor(private val activity: Activity?) {
    interface WxPayListener {
        fun onPaySuccess()

        fun onPayError(error_code: Int, message: String?)

        fun onPayCancel()
    }

    /** One toWxPay call's parameters. */
    data class Request(
        val appId: String?,
        val partnerId: String?,
        val prepayId: String?,
        val nonceStr: String?,
        val timeStamp: String?,
        val sign: String?,
    )

    fun toWxPay(
        appId: String?,
        partnerId: String?,
        prepayId: String?,
        nonceStr: String?,
        timeStamp: String?,
        sign: String?,
        listener: WxPayListener?,
    ) {
        val request = Request(appId, partnerId, prepayId, nonceStr, timeStamp, sign)
        requests.add(request)
        if (listOf(appId, partnerId, prepayId, nonceStr, timeStamp, sign).any { it.isNullOrEmpty() }) {
            listener?.onPayError(WX_PAY_PARAM_ERROR, "参数异常")
        } else {
            listener?.onPayError(WX_NOT_INSTALLED, "未安装微信或者微信版本过低")
        }
    }

    companion object {
        const val WX_NOT_INSTALLED = 1
        const val WX_PAY_PARAM_ERROR = 2

        /** Every pay request made, oldest first. */
        @JvmStatic
        val requests: MutableList<Request> = mutableListOf()

        @JvmStatic
        fun getIntance(activity: Activity?): JPay = JPay(activity)
    }
}
