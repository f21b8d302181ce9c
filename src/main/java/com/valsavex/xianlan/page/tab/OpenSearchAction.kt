/*
 * Starts SearchActivity from the shared activity reference when run as a click handler.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.ice.compose.activity
import com.valsavex.xianlan.page.SearchActivity

// 搜索按钮点击：打开 SearchActivity。
class OpenSearchAction : Function0<Unit> {
    override fun invoke() {
        activity.startActivity(Intent(activity, SearchActivity::class.java))
    }
}
