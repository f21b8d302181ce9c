/*
 * A string callback that ignores its argument and does nothing.
 */
package com.valsavex.xianlan.page

private object FiltersDialogTextAction : Function1<String, Unit> {
    override fun invoke(string: String) {
    }
}
