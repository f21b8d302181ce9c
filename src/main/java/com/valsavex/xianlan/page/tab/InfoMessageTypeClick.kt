/*
 * Click handler that starts MessageTypeActivity, using the activity from getActivity() as both the
 * launcher and the Intent context.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.ice.compose.getActivity
import com.valsavex.xianlan.page.MessageTypeActivity

object InfoMessageTypeClick : () -> Unit {
    override fun invoke() {
        getActivity().startActivity(Intent(getActivity(), MessageTypeActivity::class.java))
    }
}
