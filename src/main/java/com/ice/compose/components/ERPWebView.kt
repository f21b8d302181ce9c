/*
 * Hosts a DWebView (dsbridge on Tencent X5) inside Compose and exposes native code to page script
 * through APIJSInterface. The factory builds and configures the view once, installs clients that
 * mostly delegate to their superclass and log, loads the URL and stores it in the view's tag. The
 * update block compares that tag with the current url, so a recomposition reloads the page only
 * when the url has changed.
 */
package com.ice.compose.components

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.ice.compose.webviewJS.APIJSInterface
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import wendu.dsbridge.DWebView

/**
 * Silences the lint warning raised by enabling JavaScript in the settings below.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun ERPWebView(
    modifier: Modifier,
    url: String,
) {
    // The factory runs once per view instance. Its settings turn off the HTTP cache
    // (LOAD_NO_CACHE) and the app cache, so each load goes to the network. They enable JavaScript
    // and DOM storage, which page scripts and the bridge rely on, and allow file and content
    // access. The bridge object is registered under its own JS_FUNCTION_NAME after loadUrl is
    // called.
    AndroidView(
        factory = { ctx ->
            val webView = DWebView(ctx)
            webView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )
            webView.settings.setDatabaseEnabled(true) // DataBase Storage
            webView.settings.setLoadWithOverviewMode(true)
            webView.settings.setUseWideViewPort(true)
            webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
            webView.settings.layoutAlgorithm
            webView.settings.setAppCacheEnabled(false)
            webView.settings.setJavaScriptEnabled(true)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.setAllowFileAccess(true)
            webView.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webView.settings.setSupportMultipleWindows(true)
            webView.settings.setGeolocationEnabled(true)
            webView.settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            webView.settings.defaultTextEncodingName = "utf-8"
            webView.settings.supportMultipleWindows()
            webView.settings.allowContentAccess = true
            webView.settings.savePassword = true
            webView.settings.saveFormData = true
            webView.settings.loadsImagesAutomatically = true
            webView.settings.domStorageEnabled = true

            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    webview: WebView?,
                    url: String?,
                ): Boolean {
                    Log.d("webview", "shouldOverrideUrlLoading:$url")
                    // Returning false lets the WebView load every navigated URL itself, inside
                    // this view, rather than handing it to the app.
                    return false;
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?,
                    handler: HttpAuthHandler?,
                    host: String?,
                    realm: String?,
                ) {
                    // Only delegates to the default handling; this override supplies no
                    // credentials.
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    super.onPageStarted(view, url, favicon)
                    Log.d("webview", "onPageStarted:$url")
                }

                override fun onPageFinished(
                    view: WebView?,
                    url: String?,
                ) {
                    super.onPageFinished(view, url)
                    Log.d("webview", "onPageFinished:$url")
                }

                override fun onReceivedError(
                    webView: WebView?,
                    i: Int,
                    s: String?,
                    s1: String?,
                ) {
                    // Only the fact of an error is logged; the code, description and failing URL
                    // are passed to the superclass but not recorded.
                    Log.d("webview", "onReceivedError")
                    super.onReceivedError(webView, i, s, s1)
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                // This override has an empty body: progress updates are ignored and the superclass
                // handler is not called.
                override fun onProgressChanged(webView: WebView?, i: Int) {}

                override fun onReceivedTitle(
                    webView: WebView?,
                    s: String,
                ) {
                    super.onReceivedTitle(webView, s)
                    // The page title is only logged; nothing in this composable shows it.
                    Log.d("webview", "onReceivedTitle-=-=-=-=-" + s)
                }

                override fun onReceivedIcon(
                    webView: WebView?,
                    bitmap: Bitmap?,
                ) {
                    super.onReceivedIcon(webView, bitmap)
                    Log.d("webview", "onReceivedIcon")
                }

                override fun onReceivedTouchIconUrl(
                    webView: WebView?,
                    s: String?,
                    b: Boolean,
                ) {
                    Log.d("webview", "onReceivedTouchIconUrl")
                    super.onReceivedTouchIconUrl(webView, s, b)
                }

                // Both onShowCustomView overloads and onHideCustomView delegate to the superclass,
                // and only this overload and the hide callback log under the WEBVIDEO tag; no
                // fullscreen container is managed here.
                override fun onShowCustomView(
                    view: View,
                    i: Int,
                    customViewCallback: IX5WebChromeClient.CustomViewCallback?,
                ) {
                    super.onShowCustomView(view, i, customViewCallback)
                    Log.d("WEBVIDEO", "show:$view" + "orientation:" + i)
                }

                override fun onShowCustomView(
                    view: View,
                    customViewCallback: IX5WebChromeClient.CustomViewCallback?,
                ) {
                    super.onShowCustomView(view, customViewCallback)
                }

                override fun onHideCustomView() {
                    super.onHideCustomView()
                    Log.d("WEBVIDEO", "hide")
                }
            }
            webView.loadUrl(url)
            webView.tag = url
            val apiJSInterface = APIJSInterface()
            apiJSInterface.APIJSInterface(webView)
            webView.addJavascriptInterface(apiJSInterface, apiJSInterface.JS_FUNCTION_NAME)
            webView
        },
        update = { view ->
            if (view.tag != url) {
                // Updating the tag before loadUrl makes the next recomposition with the same url
                // skip the reload.
                view.tag = url
                view.loadUrl(url)
            }
        },
        modifier = modifier,
    )
}
