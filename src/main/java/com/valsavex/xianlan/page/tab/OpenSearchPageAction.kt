/*
 * Opens the fixed search page path through YzUniUtil when invoked.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.activity
import com.valsavex.unimp.YzUniUtil

internal class OpenSearchPageAction : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(activity, "pages/index-srch/index-srch")
    }
}
