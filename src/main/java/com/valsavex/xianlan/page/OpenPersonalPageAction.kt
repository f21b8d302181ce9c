/*
 * Opens the personal page of a TextMessage's user through YzUniUtil.openPage, with item.userId as
 * the id query parameter.
 */
package com.valsavex.xianlan.page

import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.bean.TextMessage

class OpenPersonalPageAction(private val item: TextMessage) : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/personal-hm/personal-hm?id=${item.userId}")
    }
}
