/*
 * Do-nothing callback for places that need a () -> Unit value.
 */
package com.valsavex.xianlan.page

internal class NoOpClickAction : () -> Unit {
    override fun invoke() {
    }
}
