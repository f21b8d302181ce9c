/*
 * Click handler that opens the setting page through YzUniUtil on the current activity.
 */
package com.valsavex.xianlan.page.tab

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

object InfoSettingClick : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/setting/setting")
    }
}
