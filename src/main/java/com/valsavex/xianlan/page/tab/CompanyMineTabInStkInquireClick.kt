/*
 * Click handler that opens the inStk-inquire mini-program page from the current activity, passing
 * no query arguments.
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

class CompanyMineTabInStkInquireClick: Function0<Unit> {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/inStk-inquire/inStk-inquire")
    }
}
