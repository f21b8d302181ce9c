/*
 * Lets page JavaScript open the dialer, start an email or pass on a URL. The one-argument calls
 * take their Activity from the stored WebView's context, so the APIJSInterface method must set the
 * WebView first. Until then, or if that context is not an Activity, they return without doing
 * anything.
 */
package com.ice.compose.webviewJS

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

import com.tencent.smtt.sdk.WebView

class APIJSInterface {
    private var webView: WebView? = null
    val JS_FUNCTION_NAME = "LANZHIJIA_JS"

    fun APIJSInterface(webView: WebView) {
        this.webView = webView
    }

    @JavascriptInterface
    fun telephone(context: Activity, tel: String) {
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
        context.startActivity(intent)
    }

    @JavascriptInterface
    fun telephone(tel: String) {
        val activity = webView?.context as? Activity ?: return
        telephone(activity, tel)
    }

    @JavascriptInterface
    fun ema(mail: String) {
        val activity = webView?.context as? Activity ?: return
        ema(activity, mail)
    }

    @JavascriptInterface
    fun ema(context: Activity, mail: String) {
        val data = Intent(Intent.ACTION_SENDTO)
        data.data = Uri.parse("mailto:$mail")
        context.startActivity(data)
    }

    @JavascriptInterface
    fun openUrl(url: String?) {
        WebviewIsArgee().setUrl(url)
    }
}
