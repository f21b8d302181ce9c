package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzWebView

/**
 * 网页: shows the page at the "url" extra in a web view under the status bar.
 */
class WebActivity : BaseActivity() {

    @Composable
    override fun ColumnScope.content() {
        YzStatusBar()
        YzWebView(Modifier.fillMaxSize(), intent.getStringExtra("url") ?: "")
    }

    companion object {
        /**
         * Opens the article at [url], started from [context], or from the screen in front when it
         * is null.
         */
        fun openArticle(context: Context?, url: String) {
            val from = context ?: activity
            from.startActivity(Intent(from, WebActivity::class.java).putExtra("url", url))
        }
    }
}
