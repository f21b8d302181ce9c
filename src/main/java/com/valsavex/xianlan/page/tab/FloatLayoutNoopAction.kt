/*
 * An action that does nothing when invoked, handed over as a permission callback.
 */
package com.valsavex.xianlan.page.tab

internal object FloatLayoutNoopAction : () -> Unit {
    override fun invoke() {
    }
}
