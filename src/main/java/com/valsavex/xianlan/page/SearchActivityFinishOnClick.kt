/*
 * Callback that finishes the activity returned by getActivity() when invoked.
 */
package com.valsavex.xianlan.page

import com.ice.compose.getActivity

object SearchActivityFinishOnClick : () -> Unit {
    override fun invoke() {
        getActivity().finish()
    }
}
