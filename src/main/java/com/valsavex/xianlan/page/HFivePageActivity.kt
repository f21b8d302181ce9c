/*
 * Hosts a full-screen web view in a BaseActivity and loads whatever text the launching intent
 * passed under the "parameter" extra.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzWebView

class HFivePageActivity : BaseActivity() {

    @Composable
    override fun ColumnScope.content() {
        // If the extra is missing, toString() on the null turns it into the text "null", and that
        // string is what the web view receives.
        YzWebView(Modifier.fillMaxSize(),
            intent.getStringExtra("parameter").toString()
        )
    }
}
