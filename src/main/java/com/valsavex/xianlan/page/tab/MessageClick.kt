/*
 * Click handler that starts MessageActivity, using the activity from getActivity() as both the
 * launcher and the Intent context.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.ice.compose.getActivity
import com.valsavex.xianlan.page.MessageActivity

object MessageClick : () -> Unit {
    override fun invoke() {
        getActivity().startActivity(Intent(getActivity(), MessageActivity::class.java))
    }
}
