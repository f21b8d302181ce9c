/*
 * Click handler that starts SystemMsgListActivity; MineTabClickableModifier creates an instance of
 * it inside its composed block.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.ice.compose.getActivity
import com.valsavex.xianlan.page.SystemMsgListActivity

class SystemMsgClick : () -> Unit {
    override fun invoke() {
        getActivity().startActivity(Intent(getActivity(), SystemMsgListActivity::class.java))
    }
}
