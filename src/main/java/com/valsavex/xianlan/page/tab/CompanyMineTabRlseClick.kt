/*
 * Click handler that opens the rlse mini-program page from the current activity, passing no query
 * arguments.
 */
package com.valsavex.xianlan.page.tab

import android.content.Context
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

class CompanyMineTabRlseClick: Function0<Unit> {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/rlse/rlse")
    }
}
