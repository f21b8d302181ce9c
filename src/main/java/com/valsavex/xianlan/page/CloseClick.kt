/*
 * Zero-argument callback that finishes the current activity when invoked.
 */
package com.valsavex.xianlan.page

import com.ice.compose.activity

object CloseClick : () ->Unit {
    override fun invoke() {
        activity.finish()
    }
}
