/*
 * Shared singleton click callback whose invoke does nothing and returns Unit.
 */
package com.valsavex.xianlan.page

internal object MenuNoOp : () -> Unit {
    override fun invoke() = Unit
}
