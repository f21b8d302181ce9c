/*
 * An empty click handler, so a tap runs no action.
 */
package com.valsavex.xianlan.page

class MoreDialogNoRippleAction : () -> Unit {
    override fun invoke() = Unit
}
