/*
 * Click handler that starts MessageSearchActivity; MineTabSearchModifier constructs a new instance
 * of it inside its composed block.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.ice.compose.getActivity
import com.valsavex.xianlan.page.MessageSearchActivity

class MessageSearchClick : () -> Unit {
    override fun invoke() {
        getActivity().startActivity(Intent(getActivity(), MessageSearchActivity::class.java))
    }
}
