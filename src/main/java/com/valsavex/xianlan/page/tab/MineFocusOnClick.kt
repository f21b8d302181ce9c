/*
 * Click handler that opens the focus-on page through YzUniUtil on the current activity.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

object MineFocusOnClick : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/mine-focusOn/mine-focusOn")
    }
}
