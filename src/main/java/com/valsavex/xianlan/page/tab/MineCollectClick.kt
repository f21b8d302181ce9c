/*
 * Opens the collection page through YzUniUtil on the current activity and keeps no state.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

class MineCollectClick : () -> Unit {
    override fun invoke() {
        // 点击去到我的收藏
        YzUniUtil.openPage(getActivity(), "pages/mine-collect/mine-collect")
    }
}
