/*
 * Expression-bodied do-nothing callback with the same effect as NoOpClickAction.
 */
package com.valsavex.xianlan.page

internal class NoOpInnerClickAction : () -> Unit {
    override fun invoke() = Unit
}
