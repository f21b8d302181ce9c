/*
 * Turns an HTML fragment into a full page and shows it in a DWebView embedded through AndroidView.
 * The page adds a viewport meta tag and CSS that stretches images to the page width and zeroes all
 * margins. The factory builds the view and loads the page once. The update block reapplies the
 * same settings and reloads the page after each recomposition that reruns it, so a changed html
 * string is shown again.
 */
package com.ice.compose.components

import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import wendu.dsbridge.DWebView

/**
 * A null or empty body gets a page with a single placeholder paragraph. Any other body is pasted
 * into the page as-is, with no escaping.
 */
fun getHtmlData(htmlBody: String?): String {
    if (TextUtils.isEmpty(htmlBody)) {
        return StringBuilder()
            .append("<html>")
            .append("<head><meta name=\"viewport\" content=\"width=device-width, " +
                    "initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head>")
            .append("<body>")
            .append("<p>/<p>")
            .append("</body></html>")
            .toString()
    }
    return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
            "user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>" + htmlBody + "</body></html>"
}


@Composable
fun YzHtml(modifier: Modifier = Modifier, html: String = "", htmlBody: String? = null, content: String? = null) {
    // htmlBody takes precedence over content, which takes precedence over html. An empty html
    // therefore reaches getHtmlData and produces the placeholder page.
    val html = htmlBody ?: content ?: html
    AndroidView(factory = {
        return@AndroidView DWebView(it).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With LOAD_NO_CACHE, resources the page references are requested from the network
            // each time rather than taken from the cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            // With a null base URL, relative links in the fragment have nothing to resolve
            // against.
            loadDataWithBaseURL(null, getHtmlData(html), "text/html", "utf-8", null)
        }
    }, modifier = modifier, update = {
        it.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        it.settings.domStorageEnabled = true
        it.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "utf-8", null)
    })
}
