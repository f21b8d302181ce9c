/*
 * A single shared no-op callback; invoking it has no effect.
 */
package com.valsavex.xianlan.page

object SearchActivityEmptyClick : () -> Unit {
    override fun invoke() {
    }
}
