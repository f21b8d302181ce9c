/*
 * Hosts an ERPWebView that fills the screen below a 60 sdp top inset, loading the string the
 * launching intent carries under the "parameter" extra.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.ERPWebView
import com.ice.compose.extend.sdp

class ERPPageActivity : BaseActivity() {

    @Composable
    override fun ColumnScope.content() {
        // When the extra is absent, getStringExtra returns null and toString turns it into the
        // text "null", so ERPWebView always receives a non-null string.
        ERPWebView(
            Modifier
                .fillMaxSize()
                .padding(top = 60.sdp()),
            this@ERPPageActivity.intent.getStringExtra("parameter").toString()
        )
    }
}
