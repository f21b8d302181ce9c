/*
 * Click handler that opens the fan page through YzUniUtil on the current activity.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

object MineFanClick : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/mine-fan/mine-fan")
    }
}
